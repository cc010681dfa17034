/*
 * Saves the push-message checkbox state through EMediaApplication.setPushEnabled on each change,
 * using the fragment's activity, which onCreateView sets before this listener is attached.
 */
package unnamed;

import android.widget.CompoundButton;

import com.ralvitra.portal.EMediaApplication;

class PushMessageListener implements CompoundButton.OnCheckedChangeListener {
	
	private final SettingsFragment fragment;

	PushMessageListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		EMediaApplication.setPushEnabled(fragment.activity, isChecked);
	}
}
