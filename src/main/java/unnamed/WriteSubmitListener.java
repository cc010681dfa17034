/*
 * Submits the activity's text when the keyboard's send action fires; returning false also leaves
 * the action to the TextView's default handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralvitra.portal.WriteActivity;

public class WriteSubmitListener implements TextView.OnEditorActionListener {
	final WriteActivity activity;

	public WriteSubmitListener(WriteActivity writeActivity) {
		this.activity = writeActivity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			WriteActivity.submitFor(activity);
		}
		return false;
	}
}
