/*
 * Calls the controller's submit when the keyboard's send action fires; returning false still lets
 * the TextView run its default handling afterwards.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CommentEditorActionListener implements TextView.OnEditorActionListener {
	final CommentController controller;

	CommentEditorActionListener(CommentController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			controller.submit();
		}
		return false;
	}
}
