package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Keyboard Send submits the same way as the submit button.
 */
class CommentEditorActionListener implements TextView.OnEditorActionListener {
	final CommentController c;

	CommentEditorActionListener(CommentController commentController) {
		c = commentController;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			c.submit();
		}
		// False keeps the editor's default action handling.
		return false;
	}
}
