/*
 * Robolectric tests of the shared sectioned list widget with header and footer views, as used by
 * three tabs of PrimaryActivity, each run against the stub server from ServerTest. Two of the
 * tests first put an edited copy of a server answer in the cache through StubEnv.cache. They then
 * open PrimaryActivity so the tab shows that stale copy, call the fragment's onRefresh, and wait
 * for the fresh answer before checking what a row or the banner shows. The posts test pages to the
 * end with scrolls, pulls, pages again, and checks the footer's progress view after a pull.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitra.portal.GalleryActivity;
import com.ralvitra.portal.PrimaryActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** The list part of the library (SectionAdapter, FooterLoader, banners) run in the tabs that use it. */
@RunWith(RobolectricTestRunner.class)
public class ListSlipsTest extends ServerTest {
	@Test
	public void newestTabShowsTheServersNewRowsAfterAPull() throws Exception {
		// Yesterday's answer in the cache: the first category had two courses; the server now has four.
		JsonObject answer = JsonParser.parseString(StubEnv.get("/mobile/course/get/recentCourseUnderCategory")).getAsJsonObject();
		// The course array of the first category, edited in place inside answer, so the cached
		// string below carries the change.
		JsonArray courses = answer.getAsJsonArray("recent").get(0).getAsJsonObject().getAsJsonArray("course");
		// Index 3 is removed before index 2 so both indexes stay valid; removing 2 first would
		// shift the fourth course down to index 2 and drop the wrong one, leaving the first two of
		// four courses.
		courses.remove(3);
		courses.remove(2);
		StubEnv.cache(NewestFragment.RECENT_URL, answer.toString());

		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		StubEnv.waitUntil("the newest tab", () -> StubEnv.texts(primary.getWindow().getDecorView()).contains("编程开发"));
		NewestFragment newest = (NewestFragment) primary.getSupportFragmentManager().getFragments().get(0);
		HeaderRecyclerView list = newest.getRecyclerView();
		// Header views come before the list's own rows, so their count is added to offset 3 to
		// reach the row checked after the refresh.
		int thirdCourse = list.getHeaderViewsCount() + 3;
		list.scrollToPosition(thirdCourse);
		StubEnv.settle(200);

		newest.onRefresh();
		// Four items in section 0 means the server's four-course answer has replaced the cached
		// two-course copy.
		StubEnv.waitUntil("the fresh answer", () -> newest.adapter.getItemCountInSection(0) == 4);
		StubEnv.settle(200);
		// The row at the same position is looked up again after the refresh; its first text must
		// be the course from the server's answer, not stale content.
		assertEquals("安卓开发基础", StubEnv.texts(list.findViewHolderForAdapterPosition(thirdCourse).itemView).get(0));
	}

	@Test
	public void postsTabPagesAgainAfterAPullFromTheLastPage() throws Exception {
		DynamicListFragment list = PostsScreens.openPostsTab();
		RecyclerView recycler = list.getRecyclerView();
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		// Scrolling to the last adapter position makes the list ask for the next page; 8 items
		// means a second page of 3 was appended to the first 5.
		StubEnv.waitUntil("the second page", () -> list.items.size() == 8);
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		// The third page is empty, so the fragment reports that it is on its last page.
		StubEnv.waitUntil("the empty third page", list::isLastPage);

		list.onRefresh();
		// After a pull from the last page, only the reloaded first page of 5 is left.
		StubEnv.waitUntil("the reloaded first page", () -> list.items.size() == 5);
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		// Paging works again after the pull, so the last-page state must have been reset by
		// onRefresh.
		StubEnv.waitUntil("the second page again", () -> list.items.size() == 8);

		// A pull while more pages are to come: once the first page is in, nothing is loading.
		list.onRefresh();
		StubEnv.waitUntil("the first page once more", () -> list.items.size() == 5);
		// The last footer view holds the loading indicator; pb_update must be GONE once the
		// refreshed first page is in.
		View footer = list.getRecyclerView().getFooterView(list.getRecyclerView().getFooterViewsCount() - 1);
		assertEquals(View.GONE, footer.findViewById(com.dralaza.v14.R.id.pb_update).getVisibility());
	}

	@Test
	public void albumsTabShowsTheServersNewBannerAfterAPull() throws Exception {
		// Yesterday's answer in the cache had the banner's albums the other way round.
		JsonObject answer = JsonParser.parseString(StubEnv.get("/mobile/album/get/1")).getAsJsonObject();
		JsonArray focus = new JsonArray();
		for (int i = answer.getAsJsonArray("focus").size() - 1; i >= 0; i--) focus.add(answer.getAsJsonArray("focus").get(i));
		answer.add("focus", focus);
		// The returned file is the cache entry for the albums answer.
		File cached = StubEnv.cache(HomeFragment.ALBUM_URL, answer.toString());

		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		StubEnv.waitUntil("the albums tab", () -> StubEnv.texts(primary.getWindow().getDecorView()).contains("摄影作品"));
		HomeFragment albums = (HomeFragment) primary.getSupportFragmentManager().getFragments().get(2);
		// Deleting the entry before the pull and then waiting for it to exist again tells the test
		// that the fresh answer was fetched and stored.
		cached.delete();
		albums.onRefresh();
		StubEnv.waitUntil("the fresh answer", cached::exists);
		StubEnv.settle(200);
		((ViewPager) albums.getView().findViewById(R.id.vPager)).getChildAt(0).performClick();
		// The gallery must receive the first banner album in the server's order, not in the
		// reversed order of the cached copy.
		assertEquals("401", ((ListItem) StubEnv.started(primary, GalleryActivity.class).getSerializableExtra("item")).getId());
	}
}
