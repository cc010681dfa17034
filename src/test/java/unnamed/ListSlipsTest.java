package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitra.portal.PrimaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** The list part of the library (SectionAdapter, FooterLoader) run in the tabs that use it. */
@RunWith(RobolectricTestRunner.class)
public class ListSlipsTest extends ServerTest {
	@Test
	public void newestTabShowsTheServersNewRowsAfterAPull() throws Exception {
		// Yesterday's answer in the cache: the first category had two courses; the server now has four.
		JsonObject answer = JsonParser.parseString(StubEnv.get("/mobile/course/get/recentCourseUnderCategory")).getAsJsonObject();
		JsonArray courses = answer.getAsJsonArray("recent").get(0).getAsJsonObject().getAsJsonArray("course");
		courses.remove(3);
		courses.remove(2);
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http");
		cache.mkdirs();
		Files.write(new File(cache, Md5Utils.md5(NewestFragment.RECENT_URL)).toPath(), answer.toString().getBytes(StandardCharsets.UTF_8));

		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		StubEnv.waitUntil("the newest tab", () -> StubEnv.texts(primary.getWindow().getDecorView()).contains("编程开发"));
		NewestFragment newest = (NewestFragment) primary.getSupportFragmentManager().getFragments().get(0);
		HeaderRecyclerView list = newest.getRecyclerView();
		int thirdCourse = list.getHeaderViewsCount() + 3;
		list.scrollToPosition(thirdCourse);
		StubEnv.settle(200);

		newest.onRefresh();
		StubEnv.waitUntil("the fresh answer", () -> newest.adapter.getItemCountInSection(0) == 4);
		StubEnv.settle(200);
		assertEquals("安卓开发基础", StubEnv.texts(list.findViewHolderForAdapterPosition(thirdCourse).itemView).get(0));
	}

	@Test
	public void postsTabPagesAgainAfterAPullFromTheLastPage() throws Exception {
		DynamicListFragment list = PostsScreens.openPostsTab();
		RecyclerView recycler = list.getRecyclerView();
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		StubEnv.waitUntil("the second page", () -> list.items.size() == 8);
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		StubEnv.waitUntil("the empty third page", list::isLastPage);

		list.onRefresh();
		StubEnv.waitUntil("the reloaded first page", () -> list.items.size() == 5);
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		StubEnv.waitUntil("the second page again", () -> list.items.size() == 8);
	}
}
