/*
 * Builds the settings screen in code around an inflated layout and wires each row: cache clearing
 * with a loading dialog, the about page, the version check, and the 3G-download and push toggles,
 * whose listeners write the new value straight through. The cache size is read by a posted
 * CacheSizeUpdater and reset when ApiClient reports the cache cleared. The version check sends the
 * installed version code; UpgradeCallback then picks a dialog or a toast, and confirming starts
 * UpgradeService with the download URL.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.upgrade.UpgradeManager;
import com.dralaza.v14.upgrade.UpgradeService;
import com.ralvitra.portal.R;
import com.ralvitra.portal.widget.CheckBoxPreference;
import com.youku.service.download.DownloadManager;

public class SettingsFragment extends Fragment implements View.OnClickListener, ApiClient.OnClearListener, CommentPageListener {

	/**
	 * Set in onCreateView. The listener classes reach it through this field, so they need the view
	 * to be created first.
	 */
	ToolbarActivity activity;
	
	TextView cacheSizeText;
	
	private ScrollView rootView;
	private AlertDialog loadingDialog;
	private ApiClient dataManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (ToolbarActivity) getActivity();
		dataManager = ApiClient.getInstance(activity);
		
		rootView = new ScrollView(activity);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(lp);
		
		initViews();
		// initViews must run first, because it sets cacheSizeText, which the update posts to.
		updateCacheSize();
		return rootView;
	}
	
	/**
	 * Does nothing before rootView exists. Every id must be present in the inflated layout, or
	 * findViewById returns null and the call throws.
	 */
	void setClickListeners(int... ids) {
		if(rootView == null) {
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			rootView.findViewById(ids[i]).setOnClickListener(this);
		}
	}
	
	private void initViews() {
		View scrollContainer = LayoutInflater.from(activity).inflate(R.layout.fragment_setting_layout, rootView, false);
		rootView.addView(scrollContainer);
		// Only clear_cache, about_app and version_check have cases in onClick.
		setClickListeners(R.id.clear_cache, R.id.about_app, R.id.autoDownload, R.id.version_check);
		
		// cache size
		cacheSizeText = (TextView) rootView.findViewById(R.id.cache_size);
		
		// version name
		TextView versionNameV = (TextView) rootView.findViewById(R.id.versionName);
		versionNameV.setText("V" + UpgradeManager.getVersionName(activity));
		
		// downloader over 3G
		CheckBoxPreference autoDownloadItem = (CheckBoxPreference) rootView.findViewById(R.id.autoDownload);
		autoDownloadItem.setOnCheckedChangeListener(new Use3GListener(this));
		// The checkbox is only ever set to true here; when 3G download is off, it keeps its layout
		// default.
		boolean use3G = DownloadManager.getInstance().canUse3GDownload();
		if(use3G)
			autoDownloadItem.setChecked(true);
		
		// push enabled
		CheckBoxPreference pushMessageItem = (CheckBoxPreference) rootView.findViewById(R.id.pushMessage);
		pushMessageItem.setOnCheckedChangeListener(new PushMessageListener(this));
	}
	
	private void updateCacheSize() {
		// Posted to the view, so the read runs later on the UI thread instead of inside
		// onCreateView.
		cacheSizeText.post(new CacheSizeUpdater(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_cache: // show dialog and clear cache
			// One dialog is made lazily and reused across clicks; onCacheCleared cancels it.
			if (loadingDialog == null) {
				loadingDialog = DialogUtil.createLoadingDialog(activity, getString(com.dralaza.v14.R.string.login_loading));
			}
			loadingDialog.show();
			ApiClient.clearCache(activity, this);
			UpgradeManager.deleteTempApk(activity);
			ActivityAnalytics.onEvent(activity, "clear_cache");
			break;
		case R.id.about_app:
			Navigator.openFragment(activity, AboutFragment.class, getString(R.string.about_ower));
			break;
		case R.id.version_check:
			checkUpgrade();
			break;
		}
	}
	
	public static final String versionUrl = UrlBuilder.build("https://203.0.113.18/mobile/android_up_version/%s");

	@Override
	public void onCacheCleared(boolean result) {
		// The text is reset only on success; on failure, the old size stays shown.
		loadingDialog.cancel();
		if(result)
			cacheSizeText.setText(R.string.cache_size);
	}

	@Override
	public boolean isLoadingMore() {
		return false;
	}

	private void checkUpgrade() {
		// The installed version code fills the URL's %s.
		String url = String.format(versionUrl, UpgradeManager.getVersionCode(activity));
		dataManager.request(url, VersionInfo.class, new JsonAjaxCallback(new UpgradeCallback(this, activity)));
	}
	
	/**
	 * Static and takes the Activity, so it needs no fragment instance. The message shows the new
	 * versionName, and confirming starts the download.
	 */
	public static void showUpgradeDialog(VersionInfo version, Activity ctx) {
		String content = ctx.getString(R.string.vertionMsg, version.versionName);
		DialogUtil.showConfirmDialog(ctx, version.title, content, new UpgradeConfirmListener(version, ctx));
	}
	
	/**
	 * UpgradeService gets the download link as the "url" extra.
	 */
	public static void startUpgrade(VersionInfo version, Activity ctx) {
		ActivityAnalytics.onEvent(ctx, "upgrade");
		Intent intent = new Intent(ctx, UpgradeService.class);
		intent.putExtra("url", version.downloadUrl);
		ctx.startService(intent);
	}

	@Override
	public void onRequestResult(Intent data) {
		
	}
}
