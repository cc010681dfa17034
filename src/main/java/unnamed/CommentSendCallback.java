/*
 * Handles the server response to replies posted by the controller's sendReply. It clears the
 * sending flag, and on success collapses the input back to the write bar and notifies the
 * listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Status;

class CommentSendCallback extends
		JsonAjaxCallback.BaseResponesListenerImpl<Status> {
	final CommentController controller;

	CommentSendCallback(CommentController commentController, Context activity) {
		super(activity);
		this.controller = commentController;
	}

	@Override
	public Status filter(Status data) {
		// Reset before the parent filter runs, so a new submit is accepted once the response is
		// filtered.
		controller.sending = false;
		return super.filter(data);
	}

	@Override
	public void onSuccess(Status status) {
		// After release or while the activity is finishing, a success changes nothing.
		if (controller.activity == null || controller.activity.isFinishing())
			return;
		Toast.makeText(controller.activity, R.string.commentSuccess,
				Toast.LENGTH_LONG).show();
		if (controller.commentModule != null) {
			controller.commentModule.setVisibility(View.GONE);
		}
		if (controller.editText != null) {
			controller.editText.requestFocus();
			controller.editText.setText("");
			controller.editText.setHint(R.string.repeatHint);
		}
		controller.activity.hideKeyboard();
		if (controller.writeView != null)
			controller.writeView.setVisibility(View.VISIBLE);
		if (controller.listener != null)
			controller.listener.onCommentSent();
	}
}
