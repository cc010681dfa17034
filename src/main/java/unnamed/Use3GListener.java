/*
 * Writes each change of the 3G-download checkbox straight to the DownloadManager singleton, so it
 * takes effect without a separate save.
 */
package unnamed;

import android.widget.CompoundButton;

import com.youku.service.download.DownloadManager;

class Use3GListener implements CompoundButton.OnCheckedChangeListener {
	
	final SettingsFragment fragment;
	
	Use3GListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DownloadManager.getInstance().setCanUse3GDownload(isChecked);
	}
}
