/*
 * Shows the launch screen and starts the app's background work in onCreate: a launcher shortcut
 * installed once, two prefetch requests, a loader thread, a user-info task posted after 600 ms,
 * and an analytics event with the app and SDK versions. All delayed work goes through
 * SplashHandler, which receives message 0 after three seconds, and onDestroy removes anything
 * still queued. The first back release shows a hint, and a later one logs splashExit and falls
 * through.
 */
package com.ralvitra.portal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.upgrade.UpgradeManager;
import com.ralvitra.portal.model.NewestResult;
import com.ralvitra.portal.util.HotSearchResult;

import java.util.HashMap;

import unnamed.ActivityAnalytics;
import unnamed.ApiClient;
import unnamed.NewestFragment;
import unnamed.Prefs;
import unnamed.SplashDataLoader;
import unnamed.SplashHandler;
import unnamed.SplashUserInfoLoader;
import unnamed.UrlBuilder;

public class SplashActivity extends ToolbarActivity {
	/**
	 * Fifteen days in milliseconds: 1000 × 60 × 60 × 24 × 15 = 1,296,000,000. The 1000l literal
	 * keeps the product a long.
	 */
	public static final long CACHE_DURATION = 1000l * 60 * 60 * 24 * 15;
	/**
	 * Shared with PrimaryActivity and SearchActivity, which request the same hot-word endpoint.
	 */
	public static final String HOT_SEARCH_URL = UrlBuilder.build("http://203.0.113.10/mobile/hotsearch/get");
	private Handler handler = new SplashHandler(this, Looper.getMainLooper());
	public boolean exitPrompted = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// A null token removes every pending message and runnable, so the delayed message 0,
			// the user-info runnable and message 2 do not fire after destruction.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_layout);
		setStatusBarColor(Color.TRANSPARENT);
		setContentFullscreen(true);
		installShortcut();
		prefetchHomeData();
		startDataLoader();
		scheduleUserInfoLoad();

		HashMap<String, String> primaryValues = new HashMap<String, String>();
		primaryValues.put("appVersion", UpgradeManager.getVersionName(this));
		primaryValues.put("androidVersion", Build.VERSION.SDK_INT + "");
		ActivityAnalytics.onEvent(this, "appInfor", primaryValues);
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	public void scheduleUserInfoLoad() {
		handler.postDelayed(new SplashUserInfoLoader(this), 600);
	}

	private void startDataLoader() {
		new Thread(new SplashDataLoader(this)).start();
	}

	private void prefetchHomeData() {
		ApiClient requestManager = ApiClient.getInstance(this);
		// Both prefetch callbacks have a null listener, so neither result is handled here. The two
		// requests differ only in endpoint, result type and third argument.
		JsonAjaxCallback caller = new JsonAjaxCallback<NewestResult>(null);
		caller.refresh(true);
		requestManager.request(NewestFragment.RECENT_URL, NewestResult.class, 1800000L, caller);
		caller = new JsonAjaxCallback<HotSearchResult>(null);
		caller.refresh(true);
		requestManager.request(HOT_SEARCH_URL, HotSearchResult.class, Integer.MAX_VALUE, caller);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back release sets the flag, shows the hint and consumes the event. A later
			// release logs splashExit before the default handling.
			if (!exitPrompted) {
				exitPrompted = true;
				Toast.makeText(this, R.string.exitApp, Toast.LENGTH_LONG).show();
				handler.sendEmptyMessageDelayed(2, 2000);
				return true;
			}
			ActivityAnalytics.onEvent(this, "splashExit");
		}
		return super.onKeyUp(keyCode, event);
	}

	private void installShortcut() {
		// The preference flag keeps the shortcut broadcast from going out again once it has been
		// sent.
		if (!Prefs.getBoolean(this, "isShortCutInstalled", false)) {
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClassName(this, SplashActivity.class.getName());
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// 设置相关信息
			Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 是否允许重复创建
			intent.putExtra("duplicate", false);
			// 设置Intent
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			// 设置名字
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 设置图标
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

			// 发送广播
			sendBroadcast(intent);
			// Set after sending, so later launches skip the broadcast.
			Prefs.putBoolean(this, "isShortCutInstalled", true);
		}
	}
}
