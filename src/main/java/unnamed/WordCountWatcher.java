/*
 * Shows how many characters remain in the activity's count view only when the text nears
 * MAX_CONTENT_LENGTH. The count is grey while under the limit and red at or beyond it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ralvitra.portal.WriteActivity;

public class WordCountWatcher implements TextWatcher {
	final WriteActivity activity;

	public WordCountWatcher(WriteActivity writeActivity) {
		this.activity = writeActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			WriteActivity.getCountView(activity).setText(null);
			return;
		}
		int i = s.length();
		// the remaining count is only shown once 10 or fewer characters are left
		if ((WriteActivity.MAX_CONTENT_LENGTH - i) > 10) {
			WriteActivity.getCountView(activity).setText(null);
			return;
		}
		WriteActivity.getCountView(activity).setText(WriteActivity.MAX_CONTENT_LENGTH - i + "");
		// Reaching the limit shows "0" in red; going past it shows a negative count such as "-3".
		if (i < WriteActivity.MAX_CONTENT_LENGTH) {
			WriteActivity.getCountView(activity).setTextColor(0xff737373);
		} else {
			WriteActivity.getCountView(activity).setTextColor(0xffff303b);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
}
