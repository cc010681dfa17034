/*
 * Handles the server response to new comments sent by the controller's sendComment. On success it
 * hides the input module, empties the text, hides the keyboard, shows the write bar and notifies
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Status;

class ReplySendCallback extends JsonAjaxCallback.BaseResponesListenerImpl<Status> {
	final CommentController controller;

	ReplySendCallback(CommentController commentController, Context activity) {
		super(activity);
		this.controller=commentController;
	}
	@Override
	public Status filter(Status data) {
		// Cleared first so the next submit is not refused with the wait toast.
		controller.sending = false;
		return super.filter(data);
	}
	@Override
	public void onSuccess(Status status) {
		if (controller.activity == null || controller.activity.isFinishing())
			return;
		Toast.makeText(controller.activity, R.string.commentSuccess, Toast.LENGTH_LONG).show();
		if (controller.commentModule != null) {
			controller.commentModule.setVisibility(View.GONE);
		}
		// Unlike the reply callback, this leaves the hint and focus as they are.
		if (controller.editText != null)
			controller.editText.setText("");
		controller.activity.hideKeyboard();
		if (controller.writeView != null)
			controller.writeView.setVisibility(View.VISIBLE);
		if (controller.listener != null)
			controller.listener.onCommentSent();
	}
}
