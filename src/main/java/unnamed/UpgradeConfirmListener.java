/*
 * Starts the upgrade download for the given version when the confirm dialog reports a click; the
 * button index is not checked, so every click delivered here starts it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

class UpgradeConfirmListener implements android.content.DialogInterface.OnClickListener {
	
	private final VersionInfo version;
	private final Activity activity;

	UpgradeConfirmListener(VersionInfo version, Activity activity) {
		this.version = version;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsFragment.startUpgrade(version, activity);
	}
}
