/*
 * Shows a profile screen for an Anchor: a header with avatar, name and description, above a tabbed
 * pager of list fragments. onCreate reads the tab titles, sets the layout, finds the views, then
 * measures the status bar before sizing the header, because the header height includes it.
 * HeaderHelper owns the header and calls back into onScroll, which uses the header's translation
 * to move the avatar and name into the toolbar. Touches go first to the gesture helper (first page
 * only), then to HeaderHelper, and only then to normal dispatch. keepFirstTabOnly shrinks
 * tabTitles to one entry, and the pager count follows, because the adapter reads that array on
 * each call.
 */
package com.ralvitra.portal;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.SlidingTabLayout;
import com.ralvitra.portal.model.Anchor;

import unnamed.ActionCallback;
import unnamed.ApiClient;
import unnamed.CourseListFragment;
import unnamed.DynamicListFragment;
import unnamed.GestureHelper;
import unnamed.HeaderHelper;
import unnamed.HeaderSpacers;
import unnamed.Md5Utils;
import unnamed.StarPageChangeListener;
import unnamed.StarTouchListener;

public class StarActivity extends ToolbarActivity implements HeaderHelper.ScrollCallback, ActionCallback {
	private View headerView;
	private ViewPager viewPager;
	private TextView anchorNameView;
	private TextView descView;
	private TextView toolbarTitleView;
	private LinearLayout toolbarTitleLayout;
	private View archerIconView;
	/**
	 * Supplies both the pager's page count and its tab labels; keepFirstTabOnly replaces it with a
	 * one-element array.
	 */
	private String[] tabTitles;
	private SlidingTabLayout tabLayout;
	public HeaderHelper headerHelper;
	/**
	 * Its bottom edge is reported to HeaderHelper as the header bottom, and onScroll uses it as
	 * the end of the collapse distance.
	 */
	private View tabsCopy;
	private GestureHelper gestureHelper;
	private ImageView refreshView;
	/**
	 * Stays 0 below KitKat, since only applyStatusBarPadding sets it; setupHeader and onScroll
	 * both read it.
	 */
	private int statusBarHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabTitles = getResources().getStringArray(R.array.star_tabs);
		gestureHelper = GestureHelper.create(this, this);
		setContentView(R.layout.activity_star_layout);
		setContentFullscreen(true);
		findViews();
		// Must come before setupHeader, which adds statusBarHeight to the header height.
		applyStatusBarPadding();
		setupHeader();
		initPager();
	}

	private void findViews() {
		toolbarTitleLayout = (LinearLayout) findViewById(R.id.toolbarTitleLayout);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		anchorNameView = (TextView) findViewById(R.id.anchorName);
		refreshView = (ImageView) findViewById(R.id.reflashView);
		toolbarTitleView = (TextView) findViewById(R.id.toolbarTitle);
		headerView = findViewById(R.id.header);
		descView = (TextView) findViewById(R.id.desc);
		archerIconView = findViewById(R.id.archerIcon);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
		tabsCopy = findViewById(R.id.tabsCopy);
	}

	private void initPager() {
		StarPagerAdapter adapter = new StarPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// A limit equal to the tab count keeps every page alive; with two titles, both fragments
		// stay created while the user swipes.
		viewPager.setOffscreenPageLimit(tabTitles.length);
		configureTabs(tabLayout);
		tabLayout.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new StarPageChangeListener(this));
		LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
		for (int i = 0; i < tabTitles.length; i++)
			ll.getChildAt(i).setOnTouchListener(new StarTouchListener(this));
	}

	private void setupHeader() {
		headerHelper = new HeaderHelper(headerView, this);
		// The image area is 0.679 of the screen width; at 1080 px wide that is 733 px (733.32
		// truncated), and with a 63 px status bar the header becomes 796 px.
		int imgHeight = (int) (getResources().getDisplayMetrics().widthPixels * 0.679);
		int headerHeight = statusBarHeight + imgHeight;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		lp.height = headerHeight;
		headerView.setLayoutParams(lp);
	}

	/** Drops every tab but the first and shrinks the header by the tab strip's height. */
	public void keepFirstTabOnly() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		// Uses the strip's measured height, so this gives a real reduction only after a layout
		// pass has measured the tabs.
		lp.height = lp.height - tabLayout.getMeasuredHeight();
		RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) descView.getLayoutParams();
		descParams.bottomMargin -= tabLayout.getMeasuredHeight();
		RelativeLayout.LayoutParams tabsCopyParams = (RelativeLayout.LayoutParams) tabsCopy.getLayoutParams();
		tabsCopyParams.height = 0;
		tabTitles = new String[] { tabTitles[0] };
		tabLayout.setVisibility(View.GONE);
		// Makes the adapter re-read getCount, which is now 1, so the pager drops the other pages.
		viewPager.getAdapter().notifyDataSetChanged();
		headerHelper.setHeight(lp.height);
	}

	public void showAnchor(Anchor anchor) {
		if (anchor == null)
			return;
		ApiClient client = ApiClient.getInstance(this);
		String url = anchor.getImageUrl();
		client.loadImage(archerIconView, url, true, true, HeaderSpacers.dpToPx(this, 85), 0);
		View archerBg = findViewById(R.id.archerBg);
		client.loadImage(archerBg, url, true, true, HeaderSpacers.dpToPx(this, 160), 0);
		String name = anchor.getName();
		if (name == null)
			name = Md5Utils.md5(String.valueOf(System.currentTimeMillis()));
		anchorNameView.setText(name);
		toolbarTitleView.setText(name);
		String desc = anchor.getDesc();
		String emptyDesc = getString(R.string.emptyDesc);
		// The anchor's own description is used only when it is non-empty and not the literal text
		// "null"; otherwise the emptyDesc resource is shown.
		if (!TextUtils.isEmpty(desc) && !TextUtils.equals(desc, "null"))
			emptyDesc = desc;
		descView.setText(emptyDesc);
	}

	private void configureTabs(SlidingTabLayout tabs) {
		tabs.setTabViewResources(R.layout.abc_star_tabs_item, R.id.item_name);
		tabs.setSelectedIndicatorColors(0xFFFF6060);
		tabs.setDividerColors(0xFFE5E5E5);
		tabs.setDividerPadding(0.2F);
		tabs.setPageSelector(R.drawable.abc_primary_dynamic_tab_selector, R.drawable.abc_star_video_tab_selector);
		tabs.setDrawGravity(Gravity.LEFT);
	}

	class StarPagerAdapter extends FragmentStatePagerAdapter {
		public StarPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Read on every call, so shrinking tabTitles in keepFirstTabOnly also shrinks the pager.
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Only positions 0 and 1 create a fragment; any other position returns null.
			switch (position) {
			case 0:
				fragment = Fragment.instantiate(StarActivity.this, DynamicListFragment.class.getName());
				break;
			case 1:
				fragment = Fragment.instantiate(StarActivity.this, CourseListFragment.class.getName());
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}

	/** Moves and scales the avatar and name into the toolbar as the header scrolls away. */
	@Override
	public void onScroll(RecyclerView recyclerView, int dy) {
		// Once finish has started, the scroll is ignored and no views are moved.
		if (isFinishing())
			return;
		float headerHeight = headerView.getMeasuredHeight();
		float headerTy = headerView.getTranslationY();
		float distance = headerHeight - tabsCopy.getBottom();
		// The ratio is how far the header has scrolled up, clamped to 0..1. With an 796 px header,
		// a tabsCopy bottom at 700 (distance 96) and translationY -48, ratio = 0.5.
		float ratio = Math.min(1, Math.max(0, -headerTy / distance));
		View titleChild = toolbarTitleLayout.getChildAt(0);
		int titleWidth = titleChild.getWidth();
		int layoutWidth = toolbarTitleLayout.getWidth();
		// The bracketed width difference is an int divided by 2 before it is scaled by the ratio,
		// so at ratio 1 the avatar has moved by that full half-difference.
		float tx = (archerIconView.getWidth() - layoutWidth - titleWidth) / 2 * ratio;
		archerIconView.setTranslationX(tx);
		// The -headerTy term cancels the header's own translation, so the avatar moves only by the
		// ratio-driven offset toward the toolbar.
		float ty = -headerTy - (archerIconView.getTop() - statusBarHeight + titleChild.getTop() * 1.1f) * ratio;
		archerIconView.setTranslationY(ty);
		// Scale goes from 1 at ratio 0 to 0.455 at ratio 1; at ratio 0.5 it is 0.7275.
		float scale = 0.545f * (1 - ratio) + 0.455f;
		archerIconView.setScaleX(scale);
		archerIconView.setScaleY(scale);
		anchorNameView.setTranslationX((layoutWidth - anchorNameView.getWidth()) / 2 * ratio);
		float nameTy = -headerTy - (anchorNameView.getTop() - statusBarHeight - toolbarTitleView.getTop()) * ratio;
		anchorNameView.setTranslationY(nameTy);
		// The name shrinks only slightly, from 1 at ratio 0 down to 0.9 at ratio 1.
		float nameScale = 0.9f + 0.1f * (1 - ratio);
		anchorNameView.setScaleX(nameScale);
		anchorNameView.setScaleY(nameScale);
		// Squaring makes the description fade faster than the ratio grows: ratio 0.5 gives alpha
		// 0.25.
		descView.setAlpha((1 - ratio) * (1 - ratio));
	}

	private void applyStatusBarPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarHeight = getStatusBarHeight();
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getToolbar().getLayoutParams();
			mlp.topMargin = statusBarHeight;
			getToolbar().setLayoutParams(mlp);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarTitleLayout.getLayoutParams();
			params.topMargin = statusBarHeight;
			toolbarTitleLayout.setLayoutParams(params);
		}
	}

	@Override
	public void finish() {
		// Releases the header helper before the activity finishes; headerHelper is set in
		// onCreate, so it must exist by this point.
		headerHelper.release();
		super.finish();
	}

	@Override
	public int getHeaderBottom() {
		// Tells HeaderHelper where the header content ends, measured at the bottom of the
		// tab-strip copy.
		return tabsCopy.getBottom();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture helper is asked only while the first page is showing; if it consumes the
		// event, HeaderHelper and normal dispatch never see it.
		if (!(gestureHelper != null && viewPager != null && viewPager.getCurrentItem() == 0 && gestureHelper.onTouchEvent(ev))) {
			// Normal dispatch runs only when neither helper consumed the event; otherwise the
			// method reports the event as handled.
			if (!headerHelper.handleTouch(ev))
				return super.dispatchTouchEvent(ev);
		}
		return true;
	}

	@Override
	public boolean onActionSelected(int actionId) {
		boolean consume = false;
		// Action 2 finishes the screen; any other action is left unconsumed.
		if (actionId == 2) {
			consume = true;
			finish();
		}
		return consume;
	}

	@Override
	public void onStateChanged(int emptyState) {
	}
}
