/*
 * Builds the newest-courses page, a two-column grid of recent courses. Once data arrives, the grid
 * is topped by a focus banner and a strip of up to five star lecturers with a lab view. Each
 * result, through onSuccess, goes to applyResult. That method creates each header the first time
 * it has data and afterwards refills its list in place, hiding a header whose data comes back
 * empty. Null entries and courses without a course list are dropped before display. The banner's
 * fling is started on resume and stopped on pause, and onDestroyView drops the header views so a
 * rebuilt view gets fresh ones.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dralaza.v14.widget.CircleTabLayout;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.dralaza.v14.widget.ViewFling;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.NewestResult;
import com.ralvitra.portal.model.RecentItem;
import com.ralvitra.portal.widget.NewestAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the course adapter's click and long-click listener and as the title switcher's view
 * factory.
 */
public class NewestFragment extends BaseListFragment implements
		SectionAdapter.OnItemLongClickListener, SectionAdapter.OnItemClickListener, ViewSwitcher.ViewFactory {
	public static final String RECENT_URL = UrlBuilder
			.build("http://203.0.113.18/mobile/course/get/recentCourseUnderCategory");

	private FocusPagerAdapter focusAdapter;
	private BindingListAdapter starAdapter;
	NewestAdapter adapter;
	/**
	 * Backing list of the star adapter, also read by StarItemClickListener. It is filled in place
	 * and never replaced, so both keep seeing the same list, and it holds at most five lecturers.
	 */
	ArrayList<Anchor> anchors = new ArrayList<Anchor>();
	/**
	 * Stays null until the first non-empty banner data arrives; updateFocus uses it to choose
	 * between building the header and refilling it.
	 */
	private View focusView;
	/**
	 * Stays null until the first non-empty lecturer data arrives; updateStars uses it to choose
	 * between building the strip and refilling it.
	 */
	private View starView;

	@Override
	public void onSuccess(Object data) {
		applyResult((NewestResult) data);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HeaderSpacers.applyRefreshOffsets(activity, this, 42, 56, Color.RED);
		setFooterEnabled(false);
		setCacheTime(134217727L);
		return buildLayout(inflater, container);
	}

	private View buildLayout(LayoutInflater inflater, ViewGroup container) {
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.abc_base_recycler_layout,
				container, false);
		HeaderRecyclerView recyclerView = (HeaderRecyclerView) contentView
				.findViewById(R.id.appRecycle);

		adapter = new NewestAdapter(activity);
		adapter.setOnItemLongClickListener(this);
		adapter.setOnItemClickListener(this);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
		// Rows of view type 0 span both grid columns; other rows take one.
		gridLayoutManager.setSpanSizeLookup(new NewestSpanSizeLookup(this));
		recyclerView.setLayoutManager(gridLayoutManager);

		HeaderSpacers.addFooterSpacerDp(activity, recyclerView, 5);
		recyclerView.setAdapter(adapter);
		// A top spacer of toolbar height keeps the first row clear of the toolbar.
		HeaderSpacers.addHeaderSpacerAtRes(activity, 0,
				R.dimen.toolbar_height, recyclerView);

		return contentView;
	}

	/**
	 * 创建明星讲师区域，最多显示5位讲师
	 * 
	 * @param items
	 *            讲师列表
	 */
	private void setupStarHeader(List<Anchor> items) {
		// Appends to anchors rather than replacing it, so it relies on anchors being empty, as it
		// is at first and after onDestroyView.
		removeNulls(items);
		// Keeps at most five lecturers: with 8 items, indexes 0 to 4 are added.
		if (items.size() > 5) {
			anchors.addAll(items.subList(0, 5));
		} else {
			anchors.addAll(items);
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.abc_newest_star_layout,
				null);
		starView = view;
		view.findViewById(R.id.lab_view).setOnClickListener(new LabClickListener(this));
		HeaderRecyclerView horizontalGrid = (HeaderRecyclerView) view
				.findViewById(R.id.lecturer_recycle);

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		horizontalGrid.setLayoutManager(layoutManager);

		starAdapter = new BindingListAdapter(
				activity,
				anchors,
				R.layout.abc_newest_star_item,
				new String[] { "image_url", "name" },
				new int[] { R.id.lecturer_image, R.id.user });
		
		horizontalGrid.setAdapter(starAdapter);
		horizontalGrid.setOnItemClickListener(new StarItemClickListener(this));
		
		// Pads both ends of the horizontal strip by 10 dp.
		HeaderSpacers.addHeaderSpacerDp(activity, horizontalGrid, 10);
		HeaderSpacers.addFooterSpacerDp(activity, horizontalGrid, 10);
	}

	private View createLabView() {
		return LayoutInflater.from(activity).inflate(
				R.layout.abc_newest_lab_view, null);
	}

	/**
	 * Needs at least one non-null item, because the first title is shown at once through get(0).
	 */
	private View setupFocusHeader(ArrayList<ListItem> imageItems) {
		removeNulls(imageItems);
		focusView = LayoutInflater.from(activity).inflate(R.layout.abc_newest_focus_layout, null);

		ViewFling viewPager = (ViewFling) focusView.findViewById(R.id.vFling);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();

		int width = getResources().getDisplayMetrics().widthPixels;
		// Banner height is 48% of screen width, e.g. 1080 px wide gives 518 px.
		params.height = (int) (width * 0.48d);
		viewPager.setLayoutParams(params);

		// 初始化图片切换适配器
		focusAdapter = new FocusPagerAdapter();
		// setItems copies into the adapter's own list, which is the list the page listener below
		// is given.
		focusAdapter.setItems(imageItems);
		viewPager.setAdapter(focusAdapter);

		int count = imageItems.size();
		// 初始化标题
		TextSwitcher titleSwitcher = (TextSwitcher) focusView
				.findViewById(R.id.titleSwitcher);
		// The factory must be set before setText so that the switcher has text views to show.
		titleSwitcher.setFactory(this);
		titleSwitcher.setText(imageItems.get(0).getTitle());

		CircleTabLayout tabLayout = (CircleTabLayout) focusView
				.findViewById(R.id.pagerIndicator);

		tabLayout.setViewPager(viewPager);
		tabLayout.setPageCount(count);

		// The listener reads the adapter's own list, which every later result refills.
		viewPager
				.addOnPageChangeListener(new FocusPageChangeListener(this, titleSwitcher,
						focusAdapter.items));

		return focusView;
	}

	@Override
	protected String getRequestUrl() {
		return RECENT_URL;
	}

	@Override
	protected Class<NewestResult> getModelClass() {
		return NewestResult.class;
	}

	public void applyResult(NewestResult result) {
		// A result arriving after the fragment is detached is dropped.
		if (isDetached()) {
			return;
		}

		ArrayList<ListItem> focusImages = result.getFocusImage();
		// Empty banner data hides an existing header instead of removing it, so a later non-empty
		// result can show it again.
		if (focusImages == null || focusImages.isEmpty()) {
			if (focusView != null) {
				focusView.setVisibility(View.GONE);
			}
		} else {
			// 更新焦点图区域
			updateFocus(focusImages);
		}

		// This local shadows the anchors field; updateStars copies from it into the field.
		ArrayList<Anchor> anchors = result.getNew_teacher();
		if (anchors == null || anchors.isEmpty()) {
			if (starView != null) {
				starView.setVisibility(View.GONE);
			}
		} else {
			// 更新明星讲师区
			updateStars(anchors);
		}

		ArrayList<RecentItem> recentItems = result.getRecent();
		// Drops null entries and courses whose course list is null or empty before the adapter
		// sees them.
		removeInvalidRecent(recentItems);
		adapter.setItems(recentItems);

		// The base class's success handling runs only after every section has been filled.
		super.onSuccess(result);
	}

	@Override
	public View makeView() {
		// The title switcher calls this for each view it creates: single-line, centred, white 14sp
		// text filling the frame.
		TextView textView = new TextView(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(params);
		textView.setSingleLine(true);
		textView.setTextSize(14);
		textView.setTextColor(Color.WHITE);
		return textView;
	}

	@Override
	public void onPause() {
		// The pager is looked up from the banner each time; with no banner yet there is nothing to
		// stop, and onResume restarts it.
		if (focusView != null) {
			ViewFling viewFling = (ViewFling) focusView
					.findViewById(R.id.vFling);
			viewFling.stopFling();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (focusView != null) {
			ViewFling viewFling = (ViewFling) focusView
					.findViewById(R.id.vFling);
			viewFling.startFling();
		}
		super.onResume();
	}

	/**
	 * 去除列表中的空项，避免空指针
	 * 
	 * @param list
	 *            列表
	 */
	private void removeNulls(List<?> list) {
		if (list != null) {
			// Walks backwards so that removing an index doesn't shift entries still to be checked.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i) == null) {
					list.remove(i);
				}
			}
		}
	}

	/**
	 * 清理非法的课程
	 * 
	 * @param items
	 */
	private void removeInvalidRecent(ArrayList<RecentItem> items) {
		if (items != null) {
			for (int i = items.size() - 1; i >= 0; i--) {
				RecentItem item = items.get(i);
				// A course row is kept only if it is non-null and its course list is non-null and
				// non-empty.
				if (item == null || item.getCourse() == null
						|| item.getCourse().isEmpty()) {
					items.remove(i);
				}
			}
		}
	}

	/**
	 * 更新最新页面的明星讲师区
	 * 
	 * @param anchors
	 *            根据服务器的返回结构，取出的讲师对象List
	 */
	private void updateStars(ArrayList<Anchor> anchors) {
		// An existing strip is refilled in place and the adapter notified, so the adapter and
		// click listener both see the new lecturers.
		if (starView != null) {
			removeNulls(anchors);
			this.anchors.clear();
			// Copies at most five, e.g. 3 lecturers give 3 and 9 give the first 5.
			for (int i = 0; i < 5 && i < anchors.size(); i++) {
				this.anchors.add(anchors.get(i));
			}
			starAdapter.notifyDataSetChanged();
		} else {
			// 首次展示讲师列表，加入控件到列表的头部
			setupStarHeader(anchors);
			// Both header views are added only on this first pass; later results only refill the
			// strip.
			getRecyclerView().addHeaderView(starView);
			getRecyclerView().addHeaderView(createLabView());
		}
		// Re-shows a strip that an earlier empty result hid.
		starView.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新焦点图区域的内容
	 * 
	 * @param imageItems
	 *            根据服务器的返回结构，取出的ListItem对象List
	 */
	private void updateFocus(ArrayList<ListItem> imageItems) {
		// On the first call this builds and adds the banner header. Later calls refill the adapter
		// and indicator and move the pager back to a page showing item 0.
		if (focusView == null) {
			// 首次展示焦点图，加入空间到列表的头部
			setupFocusHeader(imageItems);
			getRecyclerView().addHeaderView(focusView);
			// onResume ran before the banner existed, so its auto-flip starts here.
			if (isResumed())
				((ViewFling) focusView.findViewById(R.id.vFling)).startFling();
		} else {
			// applyResult only calls here with a non-empty list, so size is at least 1 and the
			// modulo below can't divide by zero.
			int size = imageItems.size();

			ViewFling viewPager = (ViewFling) focusView
					.findViewById(R.id.vFling);
			CircleTabLayout indicator = (CircleTabLayout) focusView
					.findViewById(R.id.pagerIndicator);
			// The indicator's dot count must follow the new item count.
			indicator.setPageCount(size);

			focusAdapter.setItems(imageItems);
			focusAdapter.notifyDataSetChanged();

			// 将当前位置切换到最左边
			int item = viewPager.getCurrentItem();
			// Rounds the current page down to a multiple of the item count, e.g. page 2 with 3
			// items gives 2 - 2 = 0.
			item -= item % size;
			// Passing false jumps to the page without the smooth-scroll animation.
			viewPager.setCurrentItem(item, false);
		}

		focusView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		// Empties the adapter's list, which the page listener also holds, before dropping the
		// adapter.
		if (focusAdapter != null) {
			focusAdapter.clear();
			focusAdapter = null;
		}
		// A view made again (back stack) gets new headers with the next result.
		focusView = null;
		starView = null;
		// Cleared so that the next first-time star setup starts from an empty list.
		anchors.clear();
		super.onDestroyView();
	}

	/**
	 * 点击最新课程列表中分组里的课程项。
	 */
	@Override
	public void onItemLongClick(RecyclerView recyclerView, View view,
			int section, int position, long id) {
		// A long press opens the player directly with the child course at that section and
		// position.
		Navigator.openPlayer(activity, adapter.getChild(section, position));
	}

	@Override
	public void onItemClick(RecyclerView recyclerView, View view, int position,
			long id) {
		// A plain click resolves the row to its recent item and opens its video list, titled with
		// the item's name and carrying its id.
		RecentItem item = adapter.resolveItem(position);
		Bundle args = new Bundle();
		args.putString("id", item.getId());
		Navigator.openFragment(activity, VideoListFragment.class, item.getName(), args);
	}

	/**
	 * 焦点图翻页适配器。
	 * 
	 */
	class FocusPagerAdapter extends PagerAdapter {
		final NewestFragment fragment = NewestFragment.this;
		private int imageWidth = 0;
		private ArrayList<ListItem> items = new ArrayList<ListItem>();

		public FocusPagerAdapter() {
			// Each page's image is requested at 80% of screen width, e.g. 1080 px gives 864.
			imageWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
		}

		/**
		 * Copies into this adapter's own list instead of keeping the caller's, so the list shared
		 * with FocusPageChangeListener stays the one the pager reads.
		 */
		public void setItems(ArrayList<ListItem> items) {
			this.items.clear();
			this.items.addAll(items);
		}

		public void clear() {
			items.clear();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page inflates its own view and adds it to the container; isViewFromObject then
			// matches it by identity, and destroyItem removes it.
			View view = getLayoutInflater(null).inflate(
					R.layout.abc_newest_focus_item, null);

			container.addView(view);

			ListItem item = items.get(position);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.channel_right_image);
			apiClient.loadImage(imageView, item.getImageUrl(), true, true,
					imageWidth, 0);

			// The click listener is given the page's item.
			view.setOnClickListener(new NewestFocusItemClickListener(this, item));

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return items.size();
		}
	}

}
