/*
 * Sends the opinion form when the keyboard's send action fires in a contact field; returning false
 * leaves the editor's default handling of the action in place.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class OpinionEditorActionListener implements TextView.OnEditorActionListener {
	final OpinionFragment fragment;

	OpinionEditorActionListener(OpinionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			fragment.submitOpinion();
		}
		return false;
	}
}
