/*
 * Lets the support counter in a comment reply row be bound by the fragment's support helper, using
 * the comment at the same list position; other views in the row are left alone.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Comment;

class CommentChildListener implements BindingListAdapter.ItemListener {
	final CommentRepliesFragment fragment;

	CommentChildListener(CommentRepliesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean interceptBind(View v, Object data, int position) {
		if (R.id.support_num == v.getId()) {
			Comment comment = fragment.comments.get(position);
			// The position indexes the fragment's comments list, so that list must line up with
			// the adapter's rows.
			fragment.supportHelper.bindSupport(v, 2, comment.getId(), R.drawable.abc_comment_support);
		}
		return false;
	}

	@Override
	public void onBound(View v, Object data, int position) {
	}
}
