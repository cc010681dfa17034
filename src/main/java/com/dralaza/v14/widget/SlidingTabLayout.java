package com.dralaza.v14.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dralaza.v14.R;

import unnamed.PageIndicator;

/**
 * Horizontal scroller holding one tab per ViewPager page. Tabs follow page scrolling and select
 * their page when clicked.
 */
public class SlidingTabLayout extends HorizontalScrollView implements
		PageIndicator {

	/**
	 * Allows control over the colors drawn in the tab layout. Set with
	 * {@link #setCustomTabColorizer(TabColorizer)}.
	 */
	public interface TabColorizer {

		/**
		 * @return the divider color for {@code position}.
		 */
		int getDividerColor(int position);

		/**
		 * @return the indicator color for {@code position}.
		 */
		int getIndicatorColor(int position);

	}

	private static final int TAB_PADDING_DP = 24;
	private int tabViewLayoutId;
	private int tabViewTextId;
	private ViewPager viewPager;
	private final SlidingTabStrip tabStrip;
	private int[] pageSelectors;
	private int scrollState;
	private boolean smoothScroll = true;
	private int drawGravity = Gravity.TOP;

	public int getDrawGravity() {
		return this.drawGravity;
	}

	public void setDrawGravity(final int drawGravity) {
		this.drawGravity = drawGravity;
	}

	private int scrollOffset;

	public SlidingTabLayout(final Context context) {
		this(context, null);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		this.setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		this.setFillViewport(true);
		// Gap kept to the left of the selected tab, e.g. 24dp at density 2 is 48px.
		this.scrollOffset = (int) (TAB_PADDING_DP * this.getResources()
				.getDisplayMetrics().density);

		this.tabStrip = new SlidingTabStrip(context);

		this.addView(this.tabStrip, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

	}

	/**
	 * Set the custom {@link TabColorizer} to be used.
	 * 
	 * If you only require simple custmisation then you can use
	 * {@link #setSelectedIndicatorColors(int...)} and
	 * {@link #setDividerColors(int...)} to achieve similar effects.
	 */
	public void setCustomTabColorizer(final TabColorizer tabColorizer) {
		this.tabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * Sets the colors to be used for indicating the selected tab. These colors
	 * are treated as a circular array. Providing one color will mean that all
	 * tabs are indicated with the same color.
	 */
	public void setSelectedIndicatorColors(final int... colors) {
		this.tabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * Sets the colors to be used for tab dividers. These colors are treated as
	 * a circular array. Providing one color will mean that all tabs are
	 * indicated with the same color.
	 */
	public void setDividerColors(final int... colors) {
		this.tabStrip.setDividerColors(colors);
	}

	public void setDividerPadding(final float padding) {
		this.tabStrip.setDividerPadding(padding);
	}

	public void setDividerWidth(final int tabDivider) {
		this.tabStrip.setDividerWidth(tabDivider);
	}

	/**
	 * Sets the tab views resource layout and text view id to be used.
	 */
	public void setTabViewResources(final int tabViewLayoutId,
			final int tabViewTextId) {
		this.tabViewLayoutId = tabViewLayoutId;
		this.tabViewTextId = tabViewTextId;
	}

	/**
	 * Binds this layout to the given {@link ViewPager}, builds one tab per
	 * page and listens for its page changes.
	 */
	@Override
	public void setViewPager(final ViewPager viewPager) {
		// A null pager or the one already bound is ignored, so the tabs are not rebuilt and the
		// listener is not added to it twice. A pager bound before loses the listener.
		if (viewPager == null || viewPager == this.viewPager) {
			return;
		}
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(this);
		}
		this.viewPager = viewPager;
		// Tab layout, text id, draw gravity and page selectors are read here, so set them before
		// binding the pager.
		this.populateTabStrip();
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * Create one tab for each page in the adapter. Each tab will have the page
	 * title as it's label.
	 */
	private void populateTabStrip() {
		// Tabs are rebuilt from scratch. With no adapter the strip stays empty.
		this.tabStrip.removeAllViews();
		final PagerAdapter adapter = this.viewPager.getAdapter();
		final OnClickListener tabClickListener = new TabClickListener();

		if (adapter != null) {
			// 0 means no resource was set, so the built-in tab layout and text id are used.
			if (this.tabViewLayoutId == 0) {
				this.tabViewLayoutId = R.layout.abc_tab_item;
			}
			if (this.tabViewTextId == 0) {
				this.tabViewTextId = R.id.item_name;
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				final View tabView = LayoutInflater.from(this.getContext())
						.inflate(this.tabViewLayoutId, this.tabStrip, false);
				// The inflated layout must contain a TextView with this id, or setText fails.
				final TextView title = (TextView) tabView
						.findViewById(this.tabViewTextId);
				title.setText(adapter.getPageTitle(i));
				tabView.setOnClickListener(tabClickListener);
				this.tabStrip.addView(tabView);
				// icons are only set when page selectors were given
				if (this.pageSelectors != null) {
					// Selectors repeat when there are fewer of them than pages, e.g. 2 selectors
					// over 5 tabs give 0,1,0,1,0. Only an exact TOP, RIGHT, BOTTOM or LEFT gravity
					// places an icon; other values leave the tab without one.
					switch (this.drawGravity) {
					case Gravity.TOP:
						title.setCompoundDrawablesWithIntrinsicBounds(0,
								this.pageSelectors[i % this.pageSelectors.length], 0,
								0);
						break;
					case Gravity.RIGHT:
						title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								this.pageSelectors[i % this.pageSelectors.length],
								0);
						break;
					case Gravity.BOTTOM:
						title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
								this.pageSelectors[i % this.pageSelectors.length]);
						break;
					case Gravity.LEFT:
						title.setCompoundDrawablesWithIntrinsicBounds(
								this.pageSelectors[i % this.pageSelectors.length], 0, 0,
								0);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (this.viewPager != null) {
			// Tabs may be built before the view is attached, so the strip is scrolled to the
			// current page once attached.
			this.scrollToTab(this.viewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Set the scroll position of the tab view.
	 * 
	 * @param position
	 *            - the tab position.
	 * @param positionOffset
	 *            - offset in pixels from the left edge of the tab at
	 *            {@code position}
	 */
	private void scrollToTab(final int position, final int positionOffset) {
		final int tabStripChildCount = this.tabStrip.getChildCount();
		// Out-of-range positions are ignored, e.g. while the strip is empty.
		if ((tabStripChildCount == 0) || (position < 0)
				|| (position >= tabStripChildCount)) {
			return;
		}

		final View selectedChild = this.tabStrip.getChildAt(position);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			// The offset is skipped only at the very start, so the first tab can sit flush at the
			// left edge.
			if (position > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll,
				// make sure
				// we obey the offset
				targetScrollX -= this.scrollOffset;
			}
			this.scrollTo(targetScrollX, 0);
		}
		// Exactly one tab is marked selected.
		for (int i = 0; i < tabStripChildCount; i++) {
			this.tabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset,
			final int positionOffsetPixel) {
		final int tabStripChildCount = this.tabStrip.getChildCount();
		if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
			return;
		}

		this.tabStrip.onViewPagerPageChanged(position, positionOffset);

		final View selectedTitle = this.tabStrip.getChildAt(position);
		// positionOffset is the fraction, 0 to 1, of the way to the next page. E.g. 0.5 over a
		// 200px tab scrolls 100px past its left edge.
		this.scrollToTab(
				position,
				selectedTitle != null ? (int) (positionOffset * selectedTitle
						.getWidth()) : 0);

	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		this.scrollState = state;

	}

	@Override
	public void onPageSelected(final int position) {
		// While dragging or settling, onPageScrolled already moves the strip. Only a selection
		// made while idle needs the jump here.
		if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
			this.tabStrip.onViewPagerPageChanged(position, 0.0f);
			this.scrollToTab(position, 0);
		}
	}

	public boolean isSmoothScroll() {
		return this.smoothScroll;
	}

	public void setPagerSmoothScroll(final boolean pagerSmoothScroll) {
		this.smoothScroll = pagerSmoothScroll;
	}

	private class TabClickListener implements OnClickListener {

		@Override
		public void onClick(final View v) {
			// Read at click time, so changing the flag affects later clicks.
			final boolean smoothScroll = SlidingTabLayout.this.smoothScroll;
			for (int i = 0; i < SlidingTabLayout.this.tabStrip.getChildCount(); i++) {
				// Tabs are matched by identity to find the page index.
				if (v == SlidingTabLayout.this.tabStrip.getChildAt(i)) {
					SlidingTabLayout.this.viewPager.setCurrentItem(i,
							smoothScroll);

					return;
				}
			}
		}
	}

	@Override
	public void setPageCount(final int count) {

	}

	/**
	 * Drawable resource ids for tab icons. They are applied only when the tabs are built.
	 */
	public void setPageSelector(final int... resIds) {
		this.pageSelectors = resIds;
	}

}
