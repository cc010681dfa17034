/*
 * Tests the course player opened from a category list. It also supplies the shared helpers the
 * other test classes call: openFromList, logIn, tap, confirm, delegate and the episode lookups.
 * openFromList builds the category FragmentContainer, taps a course row and builds PlayerActivity
 * from the started intent. It then waits for the course result and the episode rows, so every test
 * begins from a loaded player. The episodes are a nested RecyclerView inside the comment
 * fragment's list, which is why episodes searches that list's children. Off Wi-Fi, every play
 * passes a confirmation dialog that confirm checks and accepts.
 */
package com.ralvitra.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.ListItem;
import com.youku.player.base.MediaPlayerDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import testsupport.ServerTest;
import testsupport.StubEnv;
import unnamed.ClassAnchor;
import unnamed.HistoryFragment;
import unnamed.HistoryStore;
import unnamed.Md5Utils;
import unnamed.NewestFragment;
import unnamed.VideoListFragment;

/** The player, collecting and history, from a course row of the category list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerJobsTest extends ServerTest {
	/** The collect tests need courses 101 and 102 uncollected, whatever earlier classes collected. */
	@Before
	public void clearCollects() {
		StubEnv.clearHistoryStore();
	}

	@Test
	public void courseOpensPlaysTurnsAndShrinksIntoAClosableWindow() throws Exception {
		ActivityController<PlayerActivity> controller = openFromList("Java 入门");
		PlayerActivity player = controller.get();
		RecyclerView list = PlayerActivity.getCommentFragment(player).getRecyclerView();
		// The first rows of the comment list carry the course header and then the episodes, newest
		// first.
		assertTrue(StubEnv.texts(list).containsAll(java.util.Arrays.asList("Java 入门", "张伟",
				"从零开始学习 Java 语言：环境搭建、基本语法和面向对象。", "3. 第3集 面向对象", "2. 第2集 基本语法", "1. 第1集 环境搭建")));
		// Off Wi-Fi a tap on the player area asks first; confirming plays the newest episode, which is marked.
		tap(player.findViewById(R.id.btn_player_pause));
		confirm("在非Wi-Fi下播放视频会消耗大量流量，确认要继续播放吗？");
		assertEquals(View.GONE, player.findViewById(R.id.btn_player_pause).getVisibility());
		assertTrue(delegate(player).isPlaying());
		// Playback starts at the newest episode, so the third episode's row is selected and its
		// video is current.
		assertEquals("3. 第3集 面向对象", selectedEpisode(player));
		assertEquals("yk1013", ReflectionHelpers.getField(player, "currentVideoId"));
		// Another episode plays on tap, from its start.
		StubEnv.settle(3000);
		episodeRow(player, "1. 第1集 环境搭建").performClick();
		confirm("在非Wi-Fi下播放视频会消耗大量流量，确认要继续播放吗？");
		assertEquals("1. 第1集 环境搭建", selectedEpisode(player));
		assertTrue(delegate(player).isPlaying() && delegate(player).getCurrentPosition() == 0);
		// The player follows a short scroll, and its box leaves the course title below it uncovered.
		list.scrollBy(0, 150);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, player.findViewById(R.id.player_layout).getBackground());
		// Turning the device fills the screen with the player; turning back puts it in the list at 16:9.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(player.getResources().getConfiguration());
		ViewGroup.LayoutParams full = player.findViewById(R.id.player_layout).getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.height);
		assertEquals(View.GONE, player.findViewById(R.id.divider).getVisibility());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(player.getResources().getConfiguration());
		int width = player.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, player.findViewById(R.id.player_layout).getLayoutParams().width);
		// 0.5625 is 9/16. For a screen w pixels wide, the player's height is (int)(w * 0.5625),
		// the 16:9 box.
		assertEquals((int) (width * 0.5625), player.findViewById(R.id.player_layout).getLayoutParams().height);
		// Scrolling further shrinks the player into a small window at the right, which closes.
		list.scrollBy(0, 400);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		RelativeLayout.LayoutParams small = (RelativeLayout.LayoutParams) player.findViewById(R.id.player_layout).getLayoutParams();
		// The small window is 0.382 of the screen width.
		assertEquals((int) (width * 0.382), small.width);
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_close).getVisibility());
		player.findViewById(R.id.player_close).performClick();
		// Closing moves the window off screen by giving it a left margin equal to the full width,
		// and stops playback.
		assertEquals(width, ((RelativeLayout.LayoutParams) player.findViewById(R.id.player_layout).getLayoutParams()).leftMargin);
		assertFalse(delegate(player).isPlaying());
	}

	@Test
	public void menuCollectsForTheLoggedInUserAndASecondTapRemoves() throws Exception {
		PlayerActivity player = openFromList("Java 进阶").get();
		logIn(player, "lily", "lily2024");
		// With a saved user, the collect item stores the course on the device and sends it to the
		// server; the server checks below read user 302's collects.
		shadowOf(player).clickMenuItem(R.id.menu_collection);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(HistoryStore.getInstance(player).isCollected("102"));
		// The menu icon's source resource shows whether the course counts as collected.
		assertEquals(R.drawable.menu_toolbar_collectioned, collectIcon(player));
		StubEnv.waitUntil("collected on the server", () -> StubEnv.serverCollects("302").contains("102"));
		shadowOf(player).clickMenuItem(R.id.menu_collection);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(HistoryStore.getInstance(player).isCollected("102"));
		assertEquals(R.drawable.menu_toolbar_collection, collectIcon(player));
		StubEnv.waitUntil("removed on the server", () -> StubEnv.serverCollects("302").isEmpty());
	}

	@Test
	public void leavingSavesEpisodeAndPositionAndTheHistoryRowResumesThere() throws Exception {
		PlayerActivity player = openFromList("Java 入门").get();
		// The prefix picks the second episode's row.
		episodeRow(player, "2. ").performClick();
		confirm("在非Wi-Fi下播放视频会消耗大量流量，确认要继续播放吗？");
		StubEnv.settle(3000);
		// The position counts seconds, as the history row shows them.
		int position = delegate(player).getCurrentPosition();
		// After about 3 s of play the position reads 2 or 3, depending on timing.
		assertTrue(position == 2 || position == 3);
		// The toolbar's back arrow leaves.
		for (int i = 0; i < player.getToolbar().getChildCount(); i++)
			if (player.getToolbar().getChildAt(i) instanceof android.widget.ImageButton) player.getToolbar().getChildAt(i).performClick();
		assertTrue(player.isFinishing());
		// Leaving writes the course to filesDir/cache under md5Short of its id; index holds the
		// chosen episode and curr the position.
		ListItem saved = (ListItem) ClassAnchor.readObject(new File(player.getFilesDir(), "cache/" + Md5Utils.md5Short("101")).getPath());
		assertEquals(2, saved.getIndex());
		assertEquals(position, saved.getCurr());
		// The history list shows the course and the time watched; its row opens the player at that episode and position.
		Intent history = new Intent(RuntimeEnvironment.getApplication(), FragmentContainer.class)
				.putExtra("class", HistoryFragment.class.getName()).putExtra("title", "观看历史");
		FragmentContainer historyList = openList(history, "Java 入门");
		View row = StubEnv.row((RecyclerView) historyList.findViewById(R.id.appRecycle), "Java 入门");
		// The row shows the time as mm:ss, so a position of 2 gives 00:02. Building the text this
		// way holds only for positions under 10.
		assertTrue(StubEnv.texts(row).contains("00:0" + position));
		row.performClick();
		PlayerActivity resumed = Robolectric.buildActivity(PlayerActivity.class, StubEnv.started(historyList, PlayerActivity.class)).setup().get();
		StubEnv.waitUntil("course", () -> PlayerActivity.getCourseResult(resumed) != null && episodeRow(resumed, "1. ") != null);
		assertEquals("2. 第2集 基本语法", selectedEpisode(resumed));
		tap(resumed.findViewById(R.id.btn_player_pause));
		confirm("在非Wi-Fi下播放视频会消耗大量流量，确认要继续播放吗？");
		StubEnv.settle(400);
		assertTrue(delegate(resumed).isPlaying());
		// Playback resumes at or after the saved position, not from the start.
		assertTrue(delegate(resumed).getCurrentPosition() >= position);
	}

	@Test
	public void onWifiATapPlaysWithoutAsking() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With an active, connected Wi-Fi network, the player skips its confirmation dialog.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PlayerActivity player = openFromList("Java 入门").get();
		tap(player.findViewById(R.id.btn_player_pause));
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertTrue(delegate(player).isPlaying());
	}

	@Test
	public void collectingWithoutALoginStaysOnTheDevice() throws Exception {
		PlayerActivity player = openFromList("Java 入门").get();
		shadowOf(player).clickMenuItem(R.id.menu_collection);
		assertTrue(HistoryStore.getInstance(player).isCollected("101"));
		StubEnv.settle(500);
		// Without a login, nothing is sent: user 301's server collects stay as the stub holds
		// them.
		assertEquals(java.util.Arrays.asList("101", "108"), StubEnv.serverCollects("301"));
	}

	@Test
	public void theNewestTabsBlankCellStartsAPlayerWithNoCourseThatJustCloses() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		RecyclerView grid = (RecyclerView) BrowseJobsTest.tab(primary, NewestFragment.class, "编程开发").findViewById(R.id.appRecycle);
		// Scrolls to the end so the last section's cells are laid out and can be searched.
		grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The cell beside a section's last course when it has an odd count.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View image = grid.getChildAt(i).findViewById(R.id.channel_right_image);
			// An invisible right image marks the empty cell; clicking its row still starts the
			// player.
			if (image != null && image.getVisibility() == View.INVISIBLE) { grid.getChildAt(i).performClick(); break; }
		}
		// Android goes from a create that finishes straight to destroy.
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, StubEnv.started(primary, PlayerActivity.class)).create();
		assertTrue(controller.get().isFinishing());
		// Destroying straight after create checks that the player copes without start and resume
		// in between.
		controller.destroy();
	}

	// ---- helpers ----

	/** Opens the list screen and waits until a row shows the text. */
	static FragmentContainer openList(Intent listScreen, String text) throws Exception {
		FragmentContainer container = Robolectric.buildActivity(FragmentContainer.class, listScreen).setup().get();
		RecyclerView rows = (RecyclerView) container.findViewById(R.id.appRecycle);
		// The rows arrive from the stub server after setup, so the screen is polled until the text
		// shows.
		StubEnv.waitUntil("rows", () -> StubEnv.texts(rows).contains(text));
		return container;
	}

	/** Opens the list screen, taps the row showing the text and returns the intent it started. */
	static Intent clickRow(Intent listScreen, String text) throws Exception {
		FragmentContainer container = openList(listScreen, text);
		StubEnv.row((RecyclerView) container.findViewById(R.id.appRecycle), text).performClick();
		// Returns the PlayerActivity intent that the row click recorded.
		return StubEnv.started(container, PlayerActivity.class);
	}

	/** Saves the user as the login screen does. */
	static void logIn(android.app.Activity activity, String account, String password) {
		// Fetches the login response from the stub server and saves it as an Anchor, without going
		// through the login screen.
		StubEnv.saveUser(activity, new Gson().fromJson(StubEnv.get("/mobile/member/login?account=" + account + "&password=" + password), Anchor.class));
	}

	private static int collectIcon(PlayerActivity player) {
		// getCreatedFromResId gives the drawable resource the menu icon was built from.
		return shadowOf(player.getToolbar().getMenu().findItem(R.id.menu_collection).getIcon()).getCreatedFromResId();
	}

	/** Opens the category list and taps the course's row, then starts the player it asks for. */
	static ActivityController<PlayerActivity> openFromList(String course) throws Exception {
		Intent category = new Intent(RuntimeEnvironment.getApplication(), FragmentContainer.class)
				.putExtra("class", VideoListFragment.class.getName()).putExtra("title", "编程开发").putExtra("id", "1");
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, clickRow(category, course)).setup();
		PlayerActivity player = controller.get();
		// A first episode row means the nested episode list is bound, which the callers' episode
		// lookups need.
		StubEnv.waitUntil("course", () -> PlayerActivity.getCourseResult(player) != null && episodeRow(player, "1. ") != null);
		return controller;
	}

	/** Taps the screen at the middle of the view, as a finger does: whatever lies on top there gets it. */
	static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre in window coordinates is the view's location plus half its width and height.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down event, at the same point, which makes a short
		// tap.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Confirms the latest dialog, which must show the message. */
	static void confirm(String message) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The latest dialog must still be showing, not merely be the last one created.
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the work posted by the positive button runs before the caller
		// checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static MediaPlayerDelegate delegate(PlayerActivity player) {
		// The player's media delegate answers isPlaying and the current position, which these
		// tests count in seconds.
		return PlayerActivity.getYoukuPlayer(player).mMediaPlayerDelegate;
	}

	static RecyclerView episodes(PlayerActivity player) {
		RecyclerView list = PlayerActivity.getCommentFragment(player).getRecyclerView();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Looks at each row's first child; the row whose first child is a RecyclerView holds
			// the episodes. Returns null while that row is not laid out.
			View c = ((ViewGroup) list.getChildAt(i)).getChildCount() > 0 ? ((ViewGroup) list.getChildAt(i)).getChildAt(0) : null;
			if (c instanceof RecyclerView) return (RecyclerView) c;
		}
		return null;
	}

	static View episodeRow(PlayerActivity player, String prefix) {
		RecyclerView episodes = episodes(player);
		if (episodes != null)
			for (int i = 0; i < episodes.getChildCount(); i++)
				for (String t : StubEnv.texts(episodes.getChildAt(i))) if (t.startsWith(prefix)) return episodes.getChildAt(i);
		return null;
	}

	static String selectedEpisode(PlayerActivity player) {
		RecyclerView episodes = episodes(player);
		String selected = null;
		for (int i = 0; i < episodes.getChildCount(); i++)
			if (episodes.getChildAt(i).isSelected()) {
				// At most one episode row may be selected; a second selected row fails here.
				assertEquals(null, selected);
				// The row's first text is the episode label, such as 3. 第3集 面向对象.
				selected = StubEnv.texts(episodes.getChildAt(i)).get(0);
			}
		return selected;
	}
}
