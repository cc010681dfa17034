/*
 * Click handler that restarts a CommentFragment's comment list from page one, but only while the
 * fragment is not detached.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.fragment.CommentFragment;

public class CommentRefreshListener implements View.OnClickListener {

	final CommentFragment fragment;

	public CommentRefreshListener(CommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (!fragment.isDetached()) {
			fragment.prepareReload();
			fragment.loadData();
			// Switches the flipper to its second child (index 1) once the reload has been started.
			CommentFragment.getViewFlipper(fragment).setDisplayedChild(1);
		}
	}
}
