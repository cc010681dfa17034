/*
 * Shows the page named by the "url" extra in a WebView, and finishes at once when the intent or
 * the URL is missing. The toolbar's share item opens a share sheet for that URL when the network
 * is connected and logs a "share" event. Results are forwarded to the UMeng share API. If
 * EMediaApplication.primaryAlive is false, finish first starts PrimaryActivity. Touches go to the
 * gesture helper before normal dispatch.
 */
package com.ralvitra.portal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.dralaza.v14.ToolbarActivity;
import com.umeng.socialize.UMShareAPI;

import unnamed.ActivityAnalytics;
import unnamed.ActionCallback;
import unnamed.GestureHelper;
import unnamed.NetworkState;
import unnamed.Navigator;
import unnamed.ShareHelper;
import unnamed.UrlBuilder;
import unnamed.WebLinkClient;
import unnamed.WebTitleClient;

public class WebActivity extends ToolbarActivity implements ActionCallback {
	private GestureHelper gestureHelper;
	private String url;
	private WebView webView;
	private String shareTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// After an early finish, gestureHelper and webView stay null, which is why onResume,
		// onPause and dispatchTouchEvent check them.
		if (intent == null)
			finish();
		else {
			setTranslucentEnabled(false);
			url = intent.getStringExtra("url");
			if (TextUtils.isEmpty(url))
				finish();
			else {
				gestureHelper = GestureHelper.create(this, this);
				setContentView(R.layout.activity_web_layout);
				setSubtitleTextColor(getResources().getColor(R.color.ff353535));
				setStatusBarColor(getResources().getColor(R.color.dkblue));
				initWebView();
			}
		}
	}

	/**
	 * Lets code outside the class set the title used when sharing; until then shareTitle is null.
	 */
	public static void setShareTitle(WebActivity activity, String title) {
		activity.shareTitle = title;
	}

	@Override
	protected int getMenuResId() {
		return R.menu.abc_share_toolbar;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);
		WebSettings webSettings = webView.getSettings();
		// JavaScript and DOM storage are on; app cache, zoom and multiple windows are off, and
		// pages use a single-column layout.
		webSettings.setAppCacheEnabled(false);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setBuiltInZoomControls(false);
		webView.setWebViewClient(new WebLinkClient(this));
		webView.setWebChromeClient(new WebTitleClient(this));
		// The raw extra goes through UrlBuilder.resolve before it is loaded.
		webView.loadUrl(UrlBuilder.resolve(url));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = false;
		switch (item.getItemId()) {
		case R.id.menu_share:
			consume = true;
			// Shares the page URL with an empty description and no image.
			share(shareTitle, "", url, null);
			break;
		default:
			consume = super.onOptionsItemSelected(item);
			break;
		}
		return consume;
	}

	public void share(String title, String desc, String targetUrl, String image) {
		// When offline, a toast appears instead of the share sheet, and no analytics event is
		// logged.
		if (NetworkState.getInstance().isConnected()) {
			new ShareHelper(this, targetUrl, title, desc, image).show(this);
			ActivityAnalytics.onEvent(this, "share");
		} else
			Toast.makeText(this, R.string.network_err_title, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.webView != null)
			this.webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.webView != null)
			this.webView.onPause();
	}

	@Override
	public void finish() {
		// Starts PrimaryActivity first, so closing this page still leads to it when the flag says
		// it is not running.
		if (!EMediaApplication.primaryAlive) {
			Navigator.startActivity(this, PrimaryActivity.class);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share API is handed every activity result so it can complete its share flows.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureHelper != null)
			return (gestureHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev));
		else
			return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onActionSelected(int actionId) {
		boolean consume = false;
		// Action 2 finishes the screen; other actions are left unconsumed.
		if (actionId == 2) {
			consume = true;
			finish();
		}
		return consume;
	}
}
