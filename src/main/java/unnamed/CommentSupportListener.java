/*
 * Adapter item hook that, when a row's support_num view is bound, passes it to the fragment's
 * support handler with type 2 and that row's comment id.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.R;
import com.ralvitra.portal.fragment.CommentFragment;

public class CommentSupportListener implements BindingListAdapter.ItemListener {

	final CommentFragment fragment;

	public CommentSupportListener(CommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBound(View view, Object value, int position) {
	}

	@Override
	public boolean interceptBind(View view, Object value, int position) {
		// The row position indexes the fragment's comment list directly, so it must match that
		// list's order.
		if (R.id.support_num == view.getId()) {
			String commentId = CommentFragment.getComments(fragment).get(position).getId();
			CommentFragment.getSupportHandler(fragment).bindSupport(view, 2, commentId,
					R.drawable.abc_comment_support);
		}
		// Returning false leaves every view, support_num included, to the adapter's default
		// binding as well.
		return false;
	}
}
