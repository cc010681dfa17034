/*
 * Hosts the app's main four-tab screen: a ViewPager of fragments tied to a SlidingTabLayout, a
 * search bar shown only on the first tab, and a title and download badge above the pages. onCreate
 * builds the pager, then the tabs, then the search bar, whose hot-word request hands this activity
 * to PrimaryHotSearchCallback. Page changes decide which header views show, which options menu is
 * chosen, and whether the handler gets a refresh message. Static accessors expose private fields
 * to code outside the class, and EMediaApplication flags record whether this screen is alive.
 */
package com.ralvitra.portal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.SlidingTabLayout;
import com.ralvitra.portal.util.HotSearchResult;

import java.util.List;

import unnamed.AccountFragment;
import unnamed.ApiClient;
import unnamed.CommentPageListener;
import unnamed.DynamicListFragment;
import unnamed.HistoryFragment;
import unnamed.HomeFragment;
import unnamed.ImageFileLoader;
import unnamed.Navigator;
import unnamed.NewestFragment;
import unnamed.PrimaryDownloadBadgeHandler;
import unnamed.PrimaryHotSearchCallback;
import unnamed.SettingsFragment;
import unnamed.SupportClickListener;

public class PrimaryActivity extends ToolbarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Message code sent to the handler on resume and when any tab except index 3 is selected, and
	 * removed from its queue on pause.
	 */
	public static final int MSG_REFRESH = 1;

	private ViewPager viewPager;
	private TextView searchText, titleText, downloadTasksText;
	private String[] tabTitles;
	private View searchBg;
	/**
	 * Bound to the main looper, so its messages are handled on the UI thread.
	 */
	private Handler handler = new PrimaryDownloadBadgeHandler(this, Looper.getMainLooper());
	/**
	 * Set by the first back-key release; while it is true, a later back release goes to the
	 * default handling instead of being consumed.
	 */
	private boolean exitPending;
	/**
	 * Stays null until setHotWords is called; startSearch forwards it only when it is non-null.
	 */
	private String[] hotWords;

	/**
	 * These static accessors give code outside the class access to private fields. They do no
	 * checks, so a null activity throws NullPointerException.
	 */
	public static void setExitPending(PrimaryActivity activity, boolean exitPending) {
		activity.exitPending = exitPending;
	}

	public static ViewPager getViewPager(PrimaryActivity activity) {
		return activity.viewPager;
	}

	public static TextView getSearchText(PrimaryActivity activity) {
		return activity.searchText;
	}

	public static void setDownloadTasksText(PrimaryActivity activity, TextView downloadTasksText) {
		activity.downloadTasksText = downloadTasksText;
	}

	public static TextView getDownloadTasksText(PrimaryActivity activity) {
		return activity.downloadTasksText;
	}

	public static void setHotWords(PrimaryActivity activity, String[] hotWords) {
		activity.hotWords = hotWords;
	}

	public static String[] getHotWords(PrimaryActivity activity) {
		return activity.hotWords;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EMediaApplication.currentActivity = this;
		EMediaApplication.primaryAlive = true;
		setTranslucentEnabled(false);
		setContentView(R.layout.activity_tabs_layout);

		// initViewPager must run before initTabs, which hands viewPager to the tab
		// layout. In the other order the tab layout would receive null.
		initViewPager();
		initTabs();
		initSearchBar();
	}

	private void initSearchBar() {
		searchBg = findViewById(R.id.primary_search_bg);
		searchText = (TextView) findViewById(R.id.primary_search_text);
		titleText = (TextView) findViewById(R.id.primary_title);
		downloadTasksText = (TextView) findViewById(R.id.downloadTasks);

		searchBg.setOnClickListener(this);

		// Runs once per creation; the response is handled by PrimaryHotSearchCallback, which
		// receives this activity.
		ApiClient.getInstance(this).request(SplashActivity.HOT_SEARCH_URL, HotSearchResult.class,
				new JsonAjaxCallback(new PrimaryHotSearchCallback(this, this)));
	}

	private void initViewPager() {
		// The array length sets the page count and each entry is a page title. getItem covers
		// positions 0 to 3 and initTabs supplies four selectors, so four entries are expected.
		tabTitles = getResources().getStringArray(R.array.tab_entries);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// With four pages, a limit of 3 keeps every other page alive beside the one shown, so
		// switching tabs does not rebuild fragments.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(this);
	}

	private void initTabs() {
		SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.appTabs);
		tabLayout.setTabViewResources(R.layout.abc_primary_tabs_item, R.id.item_name);
		// One selector per tab position, in the same order as the pages built by getItem.
		tabLayout.setPageSelector(R.drawable.abc_primary_home_tab_selector,
				R.drawable.abc_primary_dynamic_tab_selector, R.drawable.abc_primary_camera_tab_selector,
				R.drawable.abc_primary_account_tab_selector);
		tabLayout.setViewPager(viewPager);
		tabLayout.setDividerColors(0);
		tabLayout.setPagerSmoothScroll(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_offline:
			Navigator.startActivity(this, OfflineActivity.class);
			return true;
		case R.id.action_search:
			startSearch(null);
			return true;
		case R.id.action_setting:
			Navigator.openFragment(this, SettingsFragment.class, item.getTitle());
			return true;
		case R.id.action_history:
			Navigator.openFragment(this, HistoryFragment.class, getString(R.string.history));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected int getMenuResId() {
		// Tab 0 keeps the offline menu, tabs 1 and 2 share the search menu, and tab 3 gets the
		// settings menu. For example, moving to tab 2 yields abc_search_toolbar.
		int resId = R.menu.abc_offline_toolbar;
		switch (viewPager.getCurrentItem()) {
		case 1:
		case 2:
			resId = R.menu.abc_search_toolbar;
			break;
		case 3:
			resId = R.menu.abc_setting_toolbar;
			break;
		}
		return resId;
	}

	/**
	 * A null or empty word is left out of the bundle, and hot words are added only once loaded, so
	 * SearchActivity may receive neither extra.
	 */
	private void startSearch(String hotsearch) {
		Bundle data = new Bundle();
		if (!TextUtils.isEmpty(hotsearch))
			data.putString("hotsearch", hotsearch);
		if (hotWords != null)
			data.putStringArray("hotwords", hotWords);
		Navigator.startActivity(this, SearchActivity.class, data);
	}

	class TabPagerAdapter extends FragmentStatePagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 3 map to NewestFragment, DynamicListFragment, HomeFragment and
			// AccountFragment, each built by class name through Fragment.instantiate.
			Fragment result = null;
			switch (position) {
			case 0:
				result = Fragment.instantiate(PrimaryActivity.this, NewestFragment.class.getName());
				break;
			case 1:
				result = Fragment.instantiate(PrimaryActivity.this, DynamicListFragment.class.getName());
				break;
			case 2:
				result = Fragment.instantiate(PrimaryActivity.this, HomeFragment.class.getName());
				break;
			case 3:
				result = Fragment.instantiate(PrimaryActivity.this, AccountFragment.class.getName());
				break;
			}
			return result;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int index) {
			return tabTitles[index];
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the application flag asks for a reload, the primary screen is reopened through
		// Navigator on return to this activity.
		if (EMediaApplication.primaryNeedsReload) {
			Navigator.openPrimary(PrimaryActivity.this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentManager manager = getSupportFragmentManager();
		// getFragments can return null when no fragment was ever added, hence the early return.
		// Otherwise the new intent goes to every attached fragment that implements
		// CommentPageListener.
		List<Fragment> fragments = manager.getFragments();
		if (fragments == null)
			return;
		Fragment fragment;
		for (int i = 0, len = fragments.size(); i < len; i++) {
			fragment = fragments.get(i);
			if (fragment instanceof CommentPageListener) {
				((CommentPageListener) fragment).onRequestResult(intent);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The first back release sets exitPending, shows the exit hint, consumes the event and
		// posts message 2 to the handler two seconds later. Any release while exitPending is true
		// goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && !exitPending) {
			exitPending = true;
			Toast.makeText(this, R.string.exitApp, Toast.LENGTH_LONG).show();
			handler.sendEmptyMessageDelayed(2, 2000);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		EMediaApplication.primaryAlive = false;
		// supportedIds is static and outlives this activity, so it is emptied here; the image
		// memory cache is dropped as well.
		if (SupportClickListener.supportedIds != null) {
			SupportClickListener.supportedIds.clear();
		}
		ImageFileLoader.getInstance().clearMemory();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A refresh is requested on every return to the foreground. onPause removes pending
		// refreshes so none run while the screen is hidden.
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	protected void onPause() {
		handler.removeMessages(MSG_REFRESH);
		super.onPause();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
		// Cleared here as well as in onDestroy, so the flag is false as soon as finishing starts.
		EMediaApplication.primaryAlive = false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the first tab shows the search box; the other tabs swap it for the title. Example:
		// selecting tab 2 hides the search views, shows tabTitles[2] as the title and sends
		// MSG_REFRESH.
		if (position == 0) {
			searchBg.setVisibility(View.VISIBLE);
			searchText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.INVISIBLE);
		} else {
			searchBg.setVisibility(View.INVISIBLE);
			searchText.setVisibility(View.INVISIBLE);
			titleText.setVisibility(View.VISIBLE);
		}
		// On tab 3 the download-task text is removed with GONE; every other tab sends the handler
		// a refresh message instead.
		if (position == 3) {
			downloadTasksText.setVisibility(View.GONE);
		} else {
			handler.sendEmptyMessage(MSG_REFRESH);
		}
		titleText.setText(tabTitles[position]);
		// invalidateOptionsMenu has the options menu recreated for the newly selected tab.
		invalidateOptionsMenu();
	}

	@Override
	public void onClick(View v) {
		// The search bar's current text becomes the hotsearch extra. Null text is passed on as
		// null, and startSearch drops it.
		CharSequence text = searchText.getText();
		startSearch(text == null ? null : text.toString());
	}

}
