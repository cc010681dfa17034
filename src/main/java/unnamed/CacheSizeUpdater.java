/*
 * Runs on the UI thread, posted by SettingsFragment, to read the cache size and show it; under
 * 1024 bytes shows 0KB, and nothing is written once the fragment is detached.
 */
package unnamed;

import android.text.format.Formatter;

class CacheSizeUpdater implements Runnable {
	
	final SettingsFragment fragment;
	
	CacheSizeUpdater(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if(fragment.getActivity() == null) {
			return ;
		}
		long size = ApiClient.getCacheSize(fragment.getActivity());
		String s = "0KB";
		if (size >= 1024) {
			s = Formatter.formatFileSize(fragment.getActivity(), size);
		}
		if(fragment.isAdded()) {
			fragment.cacheSizeText.setText(s);
		}
	}
}
