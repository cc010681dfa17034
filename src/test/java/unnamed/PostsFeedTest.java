/*
 * Robolectric tests of the posts feed against the stub server. The first test checks how video and
 * picture rows are laid out, pages to the empty third page, then pulls to reload a first page that
 * carries a post just sent to the server. The second test taps parts of rows and checks which
 * activity or dialog each tap opens; for a like, it checks the new count on the row and on the
 * server, and it ends on a lecturer page that lists only that user's posts. The private helpers
 * find a post by its text and send a form straight to the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PostsScreens.row;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ralvitra.portal.FragmentContainer;
import com.ralvitra.portal.GalleryActivity;
import com.ralvitra.portal.PlayerActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.StarActivity;
import com.ralvitra.portal.fragment.CommentFragment;
import com.ralvitra.portal.model.DynamicItem;
import com.ralvitra.portal.model.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** The posts tab and a lecturer's posts page. */
@RunWith(RobolectricTestRunner.class)
public class PostsFeedTest extends ServerTest {
	/**
	 * Returns the index of the first loaded post with exactly this content, so the tests don't
	 * depend on the server's order; when none matches it throws an AssertionError, failing the
	 * test.
	 */
	private static int indexOf(DynamicListFragment list, String content) {
		for (int i = 0; i < list.items.size(); i++)
			if (content.equals(list.items.get(i).getContent())) return i;
		throw new AssertionError("no post " + content);
	}

	@Test
	public void postsTabShowsPagesAndReloadsOnPull() throws Exception {
		DynamicListFragment list = PostsScreens.openPostsTab();
		// The stub server's first page holds five posts.
		assertEquals(5, list.items.size());

		View video = row(list, indexOf(list, "这门摄影课很实用。"));
		assertTrue(StubEnv.texts(video).containsAll(java.util.Arrays.asList("测试用户",
				TimeFormatter.format(1717200000000L), "这门摄影课很实用。", "手机摄影")));
		assertEquals(View.VISIBLE, video.findViewById(R.id.video).getVisibility());
		// A video post shows its video view and hides the picture gallery.
		assertEquals(View.GONE, video.findViewById(R.id.gallery).getVisibility());
		View pictures = row(list, indexOf(list, "周末去拍了些风景。"));
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.gallery).getVisibility());
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.image2).getVisibility());
		// With two pictures, the second image slot is visible and the third is INVISIBLE, which
		// keeps its space rather than collapsing it as GONE would.
		assertEquals(View.INVISIBLE, pictures.findViewById(R.id.image3).getVisibility());

		// Scrolling to the end loads the next page, and the empty one after it ends paging.
		RecyclerView recycler = list.getRecyclerView();
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		// The second page appends three posts, so index 7 is the last of them.
		StubEnv.waitUntil("the second page", () -> list.items.size() == 8);
		assertEquals("今天的课堂笔记分享给大家。", list.items.get(7).getContent());
		recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
		StubEnv.waitUntil("the empty third page", list::isLastPage);

		// A new user, who has no picture, posts meanwhile; pulling the list down shows it on top of a fresh
		// first page, without the avatar the row showed before.
		String newcomer = JsonParser.parseString(StubEnv.get("/mobile/member/register?account=newbie&password=secret")).getAsJsonObject().get("id").getAsString();
		// The content is URL-encoded because the form body goes out as UTF-8 bytes; type -1 is the
		// type that composerRules sees on text-only posts.
		send("id=" + newcomer + "&type=-1&content=" + java.net.URLEncoder.encode("刚刚发的", "UTF-8"));
		// Scrolling back to the top first, so the pull gesture starts where the refresh layout
		// will take it.
		recycler.scrollToPosition(0);
		StubEnv.settle(200);
		PostsScreens.pullDown(list);
		// The gesture alone must have put the spinner into its refreshing state.
		assertTrue(((SwipeRefreshLayout) recycler.getParent()).isRefreshing());
		// The spinner calls its listener when its animation ends; views are not drawn here, so call it.
		list.onRefresh();
		// The reload replaces all loaded pages with a fresh first page of five, with the new post
		// first.
		StubEnv.waitUntil("the reloaded first page", () -> list.items.size() == 5);
		assertEquals("刚刚发的", list.items.get(0).getContent());
		// A null drawable shows the avatar was cleared when the row was rebound for a user without
		// a picture, rather than kept from the holder's earlier post.
		assertEquals(null, ((ImageView) row(list, 0).findViewById(R.id.archerIcon)).getDrawable());
	}

	@Test
	public void tapsOnARowOpenTheirScreens() throws Exception {
		DynamicListFragment list = PostsScreens.openPostsTab();
		Activity host = list.getActivity();

		// A like counts, on the row and on the server.
		View text = row(list, indexOf(list, "大家好，我是黄磊，以后会在这里分享摄影心得。"));
		// The like count is the first child of the ding group.
		TextView likes = (TextView) ((ViewGroup) text.findViewById(R.id.ding)).getChildAt(0);
		assertEquals("6", likes.getText().toString());
		text.findViewById(R.id.ding).performClick();
		StubEnv.settle(600);
		// The row's count goes from 6 to 7 locally; the server's count is awaited separately
		// below.
		assertEquals("7", likes.getText().toString());
		// The field name suportCounts is matched exactly as the server's JSON spells it.
		StubEnv.waitUntil("counted on the server", () -> StubEnv.get("/mobile/recent/get/1/-1").contains("\"suportCounts\":\"7\""));

		// The comment count of a text post opens its comment page.
		View lecturer = row(list, indexOf(list, "下周开始更新算法课，敬请期待。"));
		lecturer.findViewById(R.id.comment).performClick();
		Intent comments = StubEnv.started(host, FragmentContainer.class);
		// FragmentContainer hosts the fragment named in its class extra; the comment page is
		// started this way.
		assertEquals(CommentFragment.class.getName(), comments.getStringExtra("class"));
		// Robolectric only records started intents, so the test builds the activity itself to
		// follow one.
		FragmentContainer page = Robolectric.buildActivity(FragmentContainer.class, comments).setup().get();
		StubEnv.waitUntil("the comment", () -> StubEnv.texts(page.getWindow().getDecorView()).contains("好期待！"));

		// Share opens the platform picker.
		lecturer.findViewById(R.id.share).performClick();
		// Share shows a ShareDialog instead of starting an activity.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// A picture opens the gallery, a video the player.
		row(list, indexOf(list, "新买的相机到了。")).findViewById(R.id.image1).performClick();
		Intent gallery = StubEnv.started(host, GalleryActivity.class);
		// The id checked is the one the stub server holds for this post's picture item.
		assertEquals("703", ((ListItem) gallery.getSerializableExtra("item")).getId());
		row(list, indexOf(list, "这门摄影课很实用。")).findViewById(R.id.video).performClick();
		Intent player = StubEnv.started(host, PlayerActivity.class);
		assertEquals("109", ((ListItem) player.getSerializableExtra("item")).getId());

		// A user opens that user's page, which lists only that lecturer's posts.
		row(list, indexOf(list, "下周开始更新算法课，敬请期待。")).findViewById(R.id.user).performClick();
		Intent star = StubEnv.started(host, StarActivity.class);
		StarActivity lecturerPage = Robolectric.buildActivity(StarActivity.class, star).setup().get();
		// shownList waits for the lecturer page's own list to load its first page.
		DynamicListFragment own = PostsScreens.shownList(lecturerPage);
		assertEquals(2, own.items.size());
		// Every post on the lecturer page carries user id 201.
		for (DynamicItem item : own.items) assertEquals("201", item.getUser().getId());
	}

	/**
	 * Posts a URL-encoded form to the stub server's send endpoint, whose base URL is the
	 * portal.server system property; only a 200 reply passes.
	 */
	private static void send(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("portal.server") + "/mobile/recent/send").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
	}
}
