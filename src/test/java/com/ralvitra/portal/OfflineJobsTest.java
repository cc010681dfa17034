/*
 * Follows downloads through their whole life. Episodes are queued from the player's menu in
 * BatchDownloadActivity, then shown on OfflineActivity's downloading tab, where one is paused and
 * resumed. Finished ones move to the cached tab, one is played from its file, and all are deleted
 * in edit mode. The download manager works apart from the screen, which polls it, so tick advances
 * Robolectric's main looper in small steps instead of idling once. On timeout, tick reports each
 * download's state. The helpers find the running row by its percentage text, and the cached list
 * as the pager page whose list is not the downloading one.
 */
package com.ralvitra.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** Episodes downloaded from the player's menu, watched and deleted in the offline screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OfflineJobsTest extends ServerTest {
	@Test
	public void chosenEpisodesDownloadPauseMoveToCachedPlayAndAreDeleted() throws Exception {
		PlayerActivity player = PlayerJobsTest.openFromList("Java 入门").get();
		// The download menu item starts BatchDownloadActivity; getNextStartedActivity hands back
		// that intent so Robolectric can build the screen.
		shadowOf(player).clickMenuItem(R.id.menu_download);
		BatchDownloadActivity batch = Robolectric.buildActivity(BatchDownloadActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
		batch.findViewById(R.id.allSelected).performClick();
		// With all three episodes chosen, the count label reads (3).
		assertEquals("(3)", ((android.widget.TextView) batch.findViewById(R.id.count)).getText().toString());
		batch.findViewById(R.id.downloadBtn).performClick();
		// Off Wi-Fi the batch screen asks first; confirm checks the message and accepts it.
		PlayerJobsTest.confirm("在非Wi-Fi下缓存视频会消耗大量流量，确认要继续吗？");
		assertEquals("已加入离线缓存", ShadowToast.getTextOfLatestToast());
		// Once the downloads are queued, the batch screen closes itself.
		assertTrue(batch.isFinishing());

		// The offline screen shows the downloads with moving progress; a tap pauses one and resumes it.
		ActivityController<OfflineActivity> controller = Robolectric.buildActivity(OfflineActivity.class).setup();
		OfflineActivity offline = controller.get();
		RecyclerView downloading = OfflineActivity.getRecyclerView(offline);
		// The upper bound matters as much as the lower one: the row must show real progress but
		// stay far from done, so the later steps still see it running.
		tick("progress shown", () -> percent(downloading) > 0 && percent(downloading) < 50);
		// Kept so the next wait proves that the percentage rises, not just that it is above zero.
		int seen = percent(downloading);
		// Caught well before its end, so the tap finds it still running.
		tick("progress moves", () -> percent(downloading) > seen && percent(downloading) < 75);
		View running = runningRow(downloading);
		String title = textsOf(running).get(0);
		// Tapping the progress area toggles pause; a paused row shows the | | text. The row is
		// looked up again by title because the list may rebind it.
		running.findViewById(R.id.progressLayout).performClick();
		tick("paused", () -> StubEnv.row(downloading, title) != null && textsOf(StubEnv.row(downloading, title)).contains("| |"));
		StubEnv.row(downloading, title).findViewById(R.id.progressLayout).performClick();
		tick("resumed", () -> StubEnv.row(downloading, title) != null && !textsOf(StubEnv.row(downloading, title)).contains("| |"));

		// Finished ones move to the cached tab. (The screen follows only rows that were running at its
		// last reload, so after a quick pause and resume it may show the rest only once it comes back.)
		tick("all finished", () -> DownloadManager.getInstance().getDownloadingData().isEmpty());
		// Pausing and resuming the controller makes the screen reload, which clears the
		// downloading tab of the finished rows.
		controller.pause().resume();
		assertTrue(OfflineActivity.getDownloadingItems(offline).isEmpty());
		// With nothing left downloading, the pager shows page 1, the cached tab.
		assertEquals(1, OfflineActivity.getViewPager(offline).getCurrentItem());
		RecyclerView cached = cachedList(offline);
		// The cached rows list the episodes newest first.
		tick("cached rows", () -> StubEnv.texts(cached).containsAll(java.util.Arrays.asList("3. 第3集 面向对象", "2. 第2集 基本语法", "1. 第1集 环境搭建")));

		// A cached video plays from its file.
		StubEnv.row(cached, "2. 第2集 基本语法").performClick();
		Intent play = shadowOf(offline).getNextStartedActivity();
		// The started player is given the cached video's id as video_id.
		assertEquals("yk1012", play.getStringExtra("video_id"));
		PlayerActivity local = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		// When playing from a file, the player hides its toolbar.
		assertEquals(View.GONE, local.getToolbar().getVisibility());
		assertTrue(PlayerJobsTest.delegate(local).isPlaying());

		// Edit mode deletes one chosen row, then all the rest, with their files.
		File folder = new File(Environment.getExternalStorageDirectory(), "youku/offlinedata");
		// Each cached video sits in a folder named by its id under youku/offlinedata; deleting the
		// row removes the whole folder.
		assertTrue(new File(folder, "yk1012/yk1012.mp4").isFile());
		StubEnv.row(cached, "2. 第2集 基本语法").performLongClick();
		StubEnv.row(cached, "2. 第2集 基本语法").performClick();
		// With one row chosen, the count reads (1).
		assertEquals("(1)", OfflineActivity.getCountText(offline).getText().toString());
		offline.findViewById(R.id.downloadBtn).performClick();
		PlayerJobsTest.confirm("要删除所选内容吗？");
		tick("one deleted", () -> OfflineActivity.getDownloadedItems(offline).size() == 2);
		assertFalse(new File(folder, "yk1012").exists());
		assertTrue(new File(folder, "yk1013/yk1013.mp4").isFile());
		StubEnv.row(cached, "1. 第1集 环境搭建").performLongClick();
		// allSelectedView selects every remaining row, two after the first deletion.
		offline.allSelectedView.performClick();
		assertEquals("(2)", OfflineActivity.getCountText(offline).getText().toString());
		offline.findViewById(R.id.downloadBtn).performClick();
		PlayerJobsTest.confirm("要删除所选内容吗？");
		tick("all deleted", () -> OfflineActivity.getDownloadedItems(offline).isEmpty());
		// The last deletion leaves the folder empty and clears the manager's downloaded data as
		// well.
		assertEquals(0, folder.list().length);
		assertTrue(DownloadManager.getInstance().getDownloadedData().isEmpty());
	}

	// ---- helpers ----

	/** Runs the clock in small steps (the screen polls every 300 ms) until the condition holds. */
	static void tick(String what, BooleanSupplier condition) throws InterruptedException {
		// PATIENCE_MS bounds the wait in wall-clock time, not in the looper's simulated time.
		long end = System.currentTimeMillis() + StubEnv.PATIENCE_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				StringBuilder states = new StringBuilder();
				// Lists each still-downloading video as id=state, to show where the wait stalled.
				for (DownloadInfo info : DownloadManager.getInstance().getDownloadingData().values()) states.append(info.videoid).append('=').append(info.state).append(' ');
				throw new AssertionError("timed out waiting for " + what + "; downloading " + states);
			}
			// The short real sleep lets the download work progress; idleFor then moves the looper
			// by 100 ms, about a third of the screen's 300 ms poll.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static java.util.List<String> textsOf(View row) {
		// A null row gives an empty list, so callers can test its contents without a null check.
		return row == null ? java.util.Collections.emptyList() : StubEnv.texts(row);
	}

	/** The percentage shown on the running row, or -1. */
	static int percent(RecyclerView downloading) {
		View row = runningRow(downloading);
		if (row == null) return -1;
		// For example, a row showing 42% gives 42. A row without a text ending in % gives -1,
		// which the callers' > 0 checks read as not yet shown.
		for (String t : textsOf(row)) if (t.endsWith("%")) return Integer.parseInt(t.substring(0, t.length() - 1));
		return -1;
	}

	static View runningRow(RecyclerView downloading) {
		for (int i = 0; i < downloading.getChildCount(); i++)
			for (String t : textsOf(downloading.getChildAt(i))) if (t.endsWith("%")) return downloading.getChildAt(i);
		return null;
	}

	static RecyclerView cachedList(OfflineActivity offline) {
		for (int i = 0; i < OfflineActivity.getViewPager(offline).getChildCount(); i++) {
			RecyclerView list = (RecyclerView) OfflineActivity.getViewPager(offline).getChildAt(i).findViewById(R.id.appRecycle);
			// Each pager page holds an appRecycle list; the one that is not the downloading list
			// is taken as the cached list. Returns null if no other page is laid out yet.
			if (list != OfflineActivity.getRecyclerView(offline)) return list;
		}
		return null;
	}
}
