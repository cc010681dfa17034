/*
 * Click handler that asks the CommentFragment's loader to reload, without resetting paging through
 * prepareReload, and does nothing once the fragment is detached.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.fragment.CommentFragment;

public class CommentRetryListener implements View.OnClickListener {

    final CommentFragment fragment;

    public CommentRetryListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.isDetached()) {
            CommentFragment.getLoader(fragment).reload();
        }
    }
}
