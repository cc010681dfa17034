/*
 * Receives the parsed VersionInfo from the version request and, unless the fragment is detached,
 * compares it with the installed build.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.R;
import com.dralaza.v14.upgrade.UpgradeManager;

class UpgradeCallback extends JsonAjaxCallback.BaseResponesListenerImpl<VersionInfo> {
	
	final SettingsFragment fragment;

	UpgradeCallback(SettingsFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(VersionInfo version) {
		handleVersion(version);
	}
	
	public void handleVersion(VersionInfo version) {
		if(fragment.isDetached()) {
			return ;
		}
		// Only a strictly newer version offers the upgrade. With 12 installed, a server value of
		// 13 shows the dialog, while 12 or lower shows the no-update toast.
		if (version.versionCode > UpgradeManager.getVersionCode(fragment.activity)) {
			SettingsFragment.showUpgradeDialog(version, fragment.activity);
		} else {
			Toast.makeText(fragment.activity, R.string.noUpdate, Toast.LENGTH_SHORT).show();
		}
	}
}
