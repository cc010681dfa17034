/*
 * Robolectric tests of the start path and the main screen against the class's stub server. The
 * first test prepares state before any splash exists: a saved user in the token file, plus two
 * cache files, one aged past SplashActivity.CACHE_DURATION. It then checks the greeting, avatar,
 * shortcut broadcast, warmed cache files named by Md5Utils.md5 of their URLs, and the hand-off to
 * PrimaryActivity. The other tests cover the one-time shortcut, the double-Back exit on both
 * screens, and the main screen's tabs, hot word, menu intents and download badge. menu() is
 * package-visible so other test classes can pick toolbar items the same way.
 */
package com.ralvitra.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dralaza.v14.ToolbarActivity;
import com.ralvitra.portal.model.Anchor;
import com.youku.service.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import testsupport.ServerTest;
import testsupport.StubEnv;
import unnamed.HistoryFragment;
import unnamed.Md5Utils;
import unnamed.NewestFragment;
import unnamed.SettingsFragment;

/** The start (splash into the main screen) and the main screen's tabs, toolbar and menu. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends ServerTest {
	@Test
	public void splashGreetsSavedUserWarmsAndCleansCacheThenOpensMainScreen() throws Exception {
		// A bare activity gives a Context for the files and cache dirs before the splash is built.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		Anchor user = new com.google.gson.Gson().fromJson("{\"id\":\"301\",\"name\":\"测试用户\",\"imageUrl\":\"http://images.example/u301.png\"}", Anchor.class);
		StubEnv.saveUser(app, user);
		File cache = new File(app.getCacheDir(), "http");
		cache.mkdirs();
		File stale = new File(cache, "stale"), fresh = new File(cache, "fresh");
		stale.createNewFile();
		fresh.createNewFile();
		// stale is made a minute older than CACHE_DURATION, so the splash's cleanup must remove
		// it, while fresh was just created and must stay.
		stale.setLastModified(System.currentTimeMillis() - SplashActivity.CACHE_DURATION - 60000);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		StubEnv.settle(1000);
		// The workers get real time to answer; the clock stays before the 3 s.
		StubEnv.waitUntil("the user", () -> StubEnv.texts(splash.getWindow().getDecorView()).contains("测试用户"));
		StubEnv.waitUntil("the avatar", () -> ((android.widget.ImageView) splash.findViewById(R.id.archerIcon)).getDrawable() != null);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The splash's first broadcast is the launcher's install-shortcut request.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
		StubEnv.waitUntil("the warmed cache", () -> new File(cache, Md5Utils.md5(NewestFragment.RECENT_URL)).exists()
				&& new File(cache, Md5Utils.md5(SplashActivity.HOT_SEARCH_URL)).exists());
		StubEnv.waitUntil("the stale file removed", () -> !stale.exists());
		assertTrue(fresh.exists());
		// The clock stands at about 1 s, before the splash's hand-off, so no screen has been
		// started yet.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Another 2200 ms brings the clock past 3 s; the splash then starts PrimaryActivity and
		// finishes itself.
		StubEnv.settle(2200);
		StubEnv.started(splash, PrimaryActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void shortcutIsInstalledOnce() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Two launches in the same application give one broadcast, so the second splash sees the
		// shortcut as already installed.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void backOnceWarnsAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
		// Both screens keep the same double-Back rule, so the same steps run on each.
		for (Class<? extends Activity> screen : Arrays.asList(SplashActivity.class, PrimaryActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			back(activity);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			// After 2 s the warning is forgotten: the next Back warns again.
			StubEnv.settle(2100);
			// Reset so the next assertion reads a new toast and not the one from before.
			ShadowToast.reset();
			back(activity);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			back(activity);
			// A second Back within the window finishes the activity instead of warning.
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void mainScreenShowsTabsHotWordMenusAndDownloadBadge() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		assertEquals(Arrays.asList("最新", "动态", "图集", "我的"), StubEnv.texts(primary.findViewById(R.id.appTabs)));
		TextView search = (TextView) primary.findViewById(R.id.primary_search_text);
		StubEnv.waitUntil("a hot word", () -> search.getText().length() > 0);
		// The test accepts any of the server's hot words, because which one is shown is not fixed.
		assertTrue(Arrays.asList("Java", "设计", "Excel", "摄影", "英语").contains(search.getText().toString()));

		primary.findViewById(R.id.primary_search_bg).performClick();
		Intent searching = StubEnv.started(primary, SearchActivity.class);
		// Tapping the search bar passes the shown word as the "hotsearch" extra that
		// SearchActivity reads.
		assertEquals(search.getText().toString(), searching.getStringExtra("hotsearch"));
		// History is started with its fragment's class name in a "class" extra, while offline is
		// started as its own activity.
		assertEquals(HistoryFragment.class.getName(), menu(primary, R.id.action_history).getStringExtra("class"));
		assertEquals(OfflineActivity.class.getName(), menu(primary, R.id.action_offline).getComponent().getClassName());

		ViewPager pager = (ViewPager) primary.findViewById(R.id.vPager);
		pager.setCurrentItem(2);
		StubEnv.settle(200);
		TextView title = (TextView) primary.findViewById(R.id.primary_title);
		// On the third tab the title replaces the search bar, and the toolbar's search item opens
		// SearchActivity instead.
		assertEquals("图集", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		assertFalse(search.isShown());
		assertEquals(SearchActivity.class.getName(), menu(primary, R.id.action_search).getComponent().getClassName());
		pager.setCurrentItem(3);
		StubEnv.settle(200);
		Intent settings = menu(primary, R.id.action_setting);
		assertEquals(SettingsFragment.class.getName(), settings.getStringExtra("class"));
		// The fourth tab's setting item passes both the fragment class and a title extra.
		assertEquals("设置", settings.getCharSequenceExtra("title").toString());

		pager.setCurrentItem(0);
		TextView badge = (TextView) primary.findViewById(R.id.downloadTasks);
		assertEquals(View.GONE, badge.getVisibility());
		DownloadManager downloads = DownloadManager.getInstance();
		String task;
		// Held, so the pause comes before the worker starts: the task stays unfinished.
		synchronized (downloads) {
			downloads.createDownload("yk1011", "第1集 环境搭建");
			// The only downloading entry's key names the task for the pause and the later delete.
			task = downloads.getDownloadingData().keySet().iterator().next();
			downloads.pauseDownload(task);
		}
		// The badge is read only after more than 3 s of clock, both when it appears and when it
		// hides, so its update comes within that time.
		StubEnv.settle(3200);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		downloads.deleteDownloading(task);
		StubEnv.settle(3200);
		// Deleting the only unfinished task hides the badge again.
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** Picks the toolbar menu item as the user does and returns the screen it starts. */
	static Intent menu(ToolbarActivity activity, int id) {
		// Runs pending main-thread work first so the toolbar's menu is in place;
		// performIdentifierAction returns false for a missing id, which fails the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getToolbar().getMenu().performIdentifierAction(id, 0));
		// Pops the recorded intent; null when the item started no screen.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
