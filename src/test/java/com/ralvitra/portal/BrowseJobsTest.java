/*
 * Robolectric tests for the browsing screens on the main pager and the screens they open: the
 * newest tab's banner and lists, category paging, the A to Z lecturer index, lecturer pages,
 * albums and the gallery. They read the UI by its visible texts and tap views the way a user does;
 * the test checks the intent that was started instead of following it. The screen size is fixed by
 * qualifiers, so rows, paging and scrolling land where the asserts expect. The static helpers are
 * shared with this package's other job tests. tab waits for a text to appear, click walks up to
 * the nearest view that has a click listener, and cover and popBackStackImmediate tear down a
 * fragment's view and rebuild it.
 */
package com.ralvitra.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubEnv.started;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.dralaza.v14.widget.ViewFling;
import com.ralvitra.portal.model.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.ServerTest;
import testsupport.StubEnv;
import unnamed.CourseListFragment;
import unnamed.DynamicListFragment;
import unnamed.HomeFragment;
import unnamed.Md5Utils;
import unnamed.Navigator;
import unnamed.NewestFragment;
import unnamed.RetrievalFragment;
import unnamed.VideoListFragment;

/** The newest tab, the category list, lecturers A-Z, the lecturer page, albums and the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class BrowseJobsTest extends ServerTest {
	@Test
	public void newestTabFlipsItsBannerAndOpensLecturersCategoriesAndCourses() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		View tab = tab(primary, NewestFragment.class, "编程开发");
		List<String> texts = StubEnv.texts(tab);
		assertTrue(texts.containsAll(Arrays.asList("张伟", "李娜", "王芳", "陈静", "刘洋", "Java 入门", "Java 进阶")));
		// The tab shows at most five lecturers, so a sixth lecturer must not appear.
		assertFalse("five lecturers at most", texts.contains("安琪"));

		ViewFling banner = (ViewFling) tab.findViewById(R.id.vFling);
		TextSwitcher title = (TextSwitcher) tab.findViewById(R.id.titleSwitcher);
		assertTrue(switcherTexts(title).contains("Java 入门全新上线"));
		// 5.2 s of clock is enough for the banner to flip once, from item 0 to item 1, and the
		// title switcher to follow.
		StubEnv.settle(5200);
		assertEquals(1, banner.getCurrentItem());
		assertTrue(switcherTexts(title).contains("UI 设计基础"));
		// A banner item opens either a web page or the player, depending on the item.
		banner.getChildAt(1).performClick();
		assertEquals("http://203.0.113.10/share/course/108", started(primary, WebActivity.class).getStringExtra("url"));
		banner.getChildAt(0).performClick();
		assertEquals("101", ((ListItem) started(primary, PlayerActivity.class).getSerializableExtra("item")).getId());
		// After the last picture it starts again at the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, banner.getCurrentItem());

		click(tab, "张伟");
		Intent star = started(primary, StarActivity.class);
		assertEquals("201", star.getStringExtra("id"));
		// Type 1 is the extra that StarActivity receives when it is opened from the lecturer list.
		assertEquals(1, star.getIntExtra("type", 0));
		click(tab, "全部");
		Intent all = started(primary, FragmentContainer.class);
		assertEquals(RetrievalFragment.class.getName(), all.getStringExtra("class"));
		assertEquals("全部讲师", all.getCharSequenceExtra("title").toString());
		click(tab, "编程开发");
		Intent category = started(primary, FragmentContainer.class);
		assertEquals(VideoListFragment.class.getName(), category.getStringExtra("class"));
		// The category's id is passed on, so the list can load that category's courses.
		assertEquals("1", category.getStringExtra("id"));
		click(tab, "Java 进阶");
		assertEquals("102", ((ListItem) started(primary, PlayerActivity.class).getSerializableExtra("item")).getId());
	}

	@Test
	@Config(qualifiers = "w360dp-h480dp")
	public void categoryListPagesOnScrollAndOpensTheCourse() throws Exception {
		Bundle args = new Bundle();
		args.putString("id", "1");
		FragmentContainer list = open(VideoListFragment.class, "编程开发", args);
		HeaderRecyclerView recycler = (HeaderRecyclerView) list.findViewById(R.id.appRecycle);
		StubEnv.waitUntil("page 1", () -> rows(recycler) == 5);
		assertEquals("编程开发", list.getToolbar().getTitle().toString());
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		// Page 2 adds 2 rows, giving 7 in all.
		StubEnv.waitUntil("page 2", () -> rows(recycler) == 7);
		// Lets the paging settle before the test scrolls back to the top to tap a row.
		StubEnv.settle(200);
		recycler.scrollToPosition(0);
		StubEnv.settle(200);
		click(recycler, "Java 进阶");
		assertEquals("102", ((ListItem) started(list, PlayerActivity.class).getSerializableExtra("item")).getId());
	}

	@Test
	public void listsComeBackWholeFromTheBackStack() throws Exception {
		// A pull on the category list, which another screen covers before the answer lands.
		Bundle args = new Bundle();
		args.putString("id", "1");
		FragmentContainer list = open(VideoListFragment.class, "编程开发", args);
		StubEnv.waitUntil("both pages", () -> rows((HeaderRecyclerView) list.findViewById(R.id.appRecycle)) == 7);
		// The on-disk cache file for page 1; its reappearance after the delete shows that the
		// refresh answer has been written.
		File page = new File(list.getCacheDir(), "http/" + Md5Utils.md5(String.format(VideoListFragment.courseListUrl, "1", 1)));
		page.delete();
		((VideoListFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).onRefresh();
		// Covers the list right after the refresh starts, so the answer arrives while the fragment
		// has no view.
		cover(list, R.id.fragmentContainer);
		StubEnv.waitUntil("the answer", page::exists);
		StubEnv.settle(200);
		list.getSupportFragmentManager().popBackStackImmediate();
		// When the list comes back it must show both pages, not just the refreshed first page.
		StubEnv.waitUntil("both pages again", () -> rows((HeaderRecyclerView) list.findViewById(R.id.appRecycle)) == 7);

		// The main screen's tabs and the lecturer's pages come back with their headers and rows.
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		tab(primary, NewestFragment.class, "Java 入门全新上线");
		tab(primary, HomeFragment.class, "摄影作品");
		tab(primary, DynamicListFragment.class, "这门摄影课很实用。");
		cover(primary, R.id.vPager);
		primary.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(StubEnv.texts(tab(primary, NewestFragment.class, "张伟")).contains("Java 入门全新上线"));
		// After coming back, the albums tab's inner pager must again have its 3 pages.
		assertEquals(3, ((ViewPager) tab(primary, HomeFragment.class, "摄影作品").findViewById(R.id.vPager)).getAdapter().getCount());
		tab(primary, DynamicListFragment.class, "这门摄影课很实用。");
		StarActivity star = star("201");
		tab(star, CourseListFragment.class, "算法与数据结构");
		cover(star, R.id.vPager);
		star.getSupportFragmentManager().popBackStackImmediate();
		tab(star, CourseListFragment.class, "算法与数据结构");
		tab(star, DynamicListFragment.class, "今天的课堂笔记分享给大家。");
	}

	@Test
	@Config(qualifiers = "w360dp-h320dp")
	public void lecturersAreGroupedByPinyinAndTheIndexJumps() throws Exception {
		FragmentContainer list = open(RetrievalFragment.class, "全部讲师", null);
		HeaderRecyclerView recycler = (HeaderRecyclerView) list.findViewById(R.id.appRecycle);
		StubEnv.waitUntil("lecturers", () -> rows(recycler) > 0);
		List<String> order = new ArrayList<>();
		// The "更多" text is not part of the lecturer order being checked, so it is skipped.
		for (String text : StubEnv.texts(recycler)) if (!text.equals("更多")) order.add(text);
		// Each initial letter is a header row placed before the lecturers filed under it.
		assertEquals(Arrays.asList("A", "安琪", "C", "陈静", "H", "黄磊"), order.subList(0, 6));

		View index = list.findViewById(R.id.qiv_main);
		TextView letter = (TextView) list.findViewById(R.id.indexText);
		// The index cells: "#", A to Z; H is the 9th.
		int cell = (index.getHeight() - index.getPaddingTop() - index.getPaddingBottom()) / 27;
		touch(index, MotionEvent.ACTION_DOWN, cell * 8 + cell / 2);
		StubEnv.settle(200);
		assertEquals("H", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		int first = ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition();
		// The jump brings the H header to the top of the list.
		assertEquals("H", StubEnv.texts(recycler.getLayoutManager().findViewByPosition(first)).get(0));
		touch(index, MotionEvent.ACTION_UP, cell * 8 + cell / 2);
		// Lifting the finger hides the letter overlay.
		assertEquals(View.GONE, letter.getVisibility());

		click(recycler, "黄磊");
		assertEquals("207", started(list, StarActivity.class).getStringExtra("id"));
	}

	@Test
	public void lecturerWithoutANameIsListedUnderHash() throws Exception {
		// The list's answer as the cache kept it, with a lecturer whose name is not set yet.
		StubEnv.cache(RetrievalFragment.RETRIEVAL_URL, "{\"data\":[{\"id\":\"208\",\"name\":\"\"},{\"id\":\"206\",\"name\":\"安琪\"}]}");
		FragmentContainer list = open(RetrievalFragment.class, "全部讲师", null);
		HeaderRecyclerView recycler = (HeaderRecyclerView) list.findViewById(R.id.appRecycle);
		StubEnv.waitUntil("lecturers", () -> rows(recycler) > 0);
		// The lecturer with an empty name goes under "#", which is ordered before A.
		assertEquals(Arrays.asList("#", "A", "安琪"), StubEnv.texts(recycler));
	}

	@Test
	public void lecturerPageShowsHeaderPostsAndCoursesAndCollapses() throws Exception {
		StarActivity star = star("201");
		StubEnv.waitUntil("the lecturer", () -> "张伟".equals(text(star, R.id.anchorName)));
		assertEquals("十年 Java 开发经验，专注后端架构与算法教学。", text(star, R.id.desc));
		// The lecturer has both posts and courses, so the page shows two tabs.
		assertEquals(Arrays.asList("动态", "课程"), StubEnv.texts(star.findViewById(R.id.tabs)));
		ViewPager pager = (ViewPager) star.findViewById(R.id.vPager);
		StubEnv.waitUntil("the posts", () -> StubEnv.texts(pager.getChildAt(0)).contains("今天的课堂笔记分享给大家。"));
		// Only this lecturer's posts are shown, not posts by others.
		assertFalse(StubEnv.texts(pager.getChildAt(0)).contains("这门摄影课很实用。"));

		pager.setCurrentItem(1);
		StubEnv.settle(300);
		HeaderRecyclerView courses = (HeaderRecyclerView) pager.getChildAt(1).findViewById(R.id.appRecycle);
		StubEnv.waitUntil("the courses", () -> StubEnv.texts(courses).contains("算法与数据结构"));
		assertTrue("a course row shows its duration", StubEnv.texts(courses).contains("4800"));
		View header = star.findViewById(R.id.header);
		courses.scrollBy(0, 200);
		StubEnv.settle(200);
		// Scrolling the course list moves the header up and shrinks the avatar.
		assertTrue(header.getTranslationY() < 0);
		assertTrue(header.findViewById(R.id.archerIcon).getScaleX() < 1);
		click(courses, "Java 进阶");
		assertEquals("102", ((ListItem) started(star, PlayerActivity.class).getSerializableExtra("item")).getId());
	}

	@Test
	public void lecturerWithoutCoursesGetsOneTab() throws Exception {
		StarActivity star = star("207");
		StubEnv.waitUntil("the lecturer", () -> "黄磊".equals(text(star, R.id.anchorName)));
		// The tab strip goes when the empty course list answers, on its own worker.
		StubEnv.waitUntil("the tab strip gone", () -> star.findViewById(R.id.tabs).getVisibility() == View.GONE);
		// A lecturer without courses keeps only the posts page.
		assertEquals(1, ((ViewPager) star.findViewById(R.id.vPager)).getAdapter().getCount());
	}

	@Test
	public void albumsTabOpensTheGalleryWithItsPicturesAndCounter() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		((ViewPager) primary.findViewById(R.id.vPager)).setCurrentItem(2);
		View tab = tab(primary, HomeFragment.class, "摄影作品");
		assertTrue(StubEnv.texts(tab).containsAll(Arrays.asList("生活记录", "城市夜景", "美食记录")));
		// A group that has no albums gets no page, which leaves 3 pages.
		assertFalse("a group without albums is left out", StubEnv.texts(tab).contains("待整理"));
		assertEquals(3, ((ViewPager) tab.findViewById(R.id.vPager)).getAdapter().getCount());

		click(tab, "城市夜景");
		Activity gallery = Robolectric.buildActivity(GalleryActivity.class, started(primary, GalleryActivity.class)).setup().get();
		// The counter reads "1/3" once the pictures have loaded.
		StubEnv.waitUntil("the pictures", () -> "1/3".equals(text(gallery, R.id.galleryIndex)));
		assertEquals("城市夜景", text(gallery, R.id.galleryContent));
		ViewPager pictures = (ViewPager) gallery.findViewById(R.id.galleryPager);
		pictures.setCurrentItem(2);
		// The counter follows the pager straight away.
		assertEquals("3/3", text(gallery, R.id.galleryIndex));
	}

	// ---- helpers, shared with the other job tests of this package ----

	/** The view of the main screen's tab holding fragment type, once it shows the text. */
	static View tab(FragmentActivity activity, Class<? extends Fragment> type, String text) throws Exception {
		// Takes the first fragment of the given type that is found; it must already have a view.
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) {
				View view = f.getView();
				StubEnv.waitUntil(text, () -> StubEnv.texts(view).contains(text));
				return view;
			}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Taps the row, cell or button that shows the text, as the user does. */
	static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) throw new AssertionError("\"" + text + "\" is not shown");
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
	}

	private static View find(View view, String text) {
		// An invisible view hides its whole subtree, so hidden texts are never matched.
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts the banner's title switcher holds (its two views, shown or not). */
	private static List<String> switcherTexts(TextSwitcher switcher) {
		List<String> texts = new ArrayList<>();
		// The switcher keeps two views, and both are read because the visible one changes during
		// the flip animation.
		for (int i = 0; i < switcher.getChildCount(); i++) texts.add(((TextView) switcher.getChildAt(i)).getText().toString());
		return texts;
	}

	private static int rows(HeaderRecyclerView list) {
		// Counts only the inner adapter's rows, leaving out the header and footer that the wrapper
		// adds.
		return HeaderRecyclerView.getWrapperAdapter(list).getInnerAdapter().getItemCount();
	}

	/** Another screen takes the container's place on the back stack: the fragments there lose their views. */
	private static void cover(FragmentActivity host, int container) {
		// Replacing the container with an empty fragment on the back stack destroys the views of
		// the fragments it held.
		host.getSupportFragmentManager().beginTransaction().replace(container, new Fragment()).addToBackStack(null).commit();
		// Runs the transaction now, so the views are gone before the test continues.
		host.getSupportFragmentManager().executePendingTransactions();
	}

	/** Opens the fragment in FragmentContainer as Navigator.openFragment does. */
	private static FragmentContainer open(Class<? extends Fragment> type, String title, Bundle args) {
		// A plain Activity is used only to start the intent from; the container screen is then
		// built from that intent.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Navigator.openFragment(from, type, title, args);
		return Robolectric.buildActivity(FragmentContainer.class, started(from, FragmentContainer.class)).setup().get();
	}

	/** Opens a lecturer's page as the newest tab and the A-Z list do. */
	private static StarActivity star(String id) {
		Intent intent = new Intent().putExtra("id", id).putExtra("type", 1);
		return Robolectric.buildActivity(StarActivity.class, intent).setup().get();
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// A single touch event at the view's horizontal centre and the given y, with no meta keys.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
	}
}
