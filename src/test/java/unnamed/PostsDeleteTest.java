/*
 * Robolectric test that signs in through the posts tab's float button, reopens the tab, and
 * deletes the signed-in user's own post through its row's popup menu. It checks that only the
 * user's own row shows the menu button, that the list shrinks from 5 to 4, and that the stub
 * server's first page no longer holds the post.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.ralvitra.portal.R;
import com.ralvitra.portal.model.DynamicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** Deleting one's own post from the posts tab. */
@RunWith(RobolectricTestRunner.class)
public class PostsDeleteTest extends ServerTest {
	@Test
	public void ownPostIsDeletedFromItsMenu() throws Exception {
		PostsScreens.signInFromFloatButton(PostsScreens.openPostsTab());
		// Signed in as user 301, the posts tab again: the first post is his, the second someone else's.
		DynamicListFragment list = PostsScreens.openPostsTab();
		View own = PostsScreens.row(list, 0);
		assertEquals("这门摄影课很实用。", list.items.get(0).getContent());
		assertEquals(View.VISIBLE, own.findViewById(R.id.action_menu).getVisibility());
		assertEquals(View.INVISIBLE, PostsScreens.row(list, 1).findViewById(R.id.action_menu).getVisibility());

		// The row is fetched again because row(list, 1) scrolled the list, and the earlier view
		// may since be bound to another position.
		own = PostsScreens.row(list, 0);
		own.findViewById(R.id.action_menu).performClick();
		// Robolectric records the last popup window the app showed; that is the menu the click
		// just opened.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.action_delete).performClick();
		// Four left out of the first page's five means exactly one post was removed.
		StubEnv.waitUntil("the post to leave the list", () -> list.items.size() == 4);
		for (DynamicItem item : list.items) assertFalse("这门摄影课很实用。".equals(item.getContent()));
		// The stub server is asked directly, so a row that was removed only locally fails here.
		assertFalse(StubEnv.get("/mobile/recent/get/1/-1").contains("这门摄影课很实用。"));
	}
}
