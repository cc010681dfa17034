/*
 * Robolectric tests that go through the account tab on the main screen: login, registration, QQ
 * login, avatar upload, nickname change, logout and share. They run against the stub server and
 * then check both the UI and what the server and local store hold afterwards. The static helpers
 * here are imported by other test classes. They navigate to the tab, click a view and capture the
 * intent it starts, submit the login form, and bring the stopped main screen back to the front.
 * comeBack depends on the main screen having been paused and stopped first, and it consumes the
 * refresh intent that the screen sends to itself.
 */
package com.ralvitra.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitra.portal.model.Anchor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import testsupport.ServerTest;
import testsupport.StubEnv;
import unnamed.AccountFragment;
import unnamed.CollectionFragment;
import unnamed.HistoryFragment;
import unnamed.OpinionFragment;

/** The account tab, login, profile and share, from the main screen's account tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTest {
	/** The login's collections sync is counted below: start from none, whatever earlier classes left. */
	@Before
	public void clearCollects() {
		// Without this, collections left by an earlier test would break the exact count of 2 that
		// the login test waits for.
		StubEnv.clearHistoryStore();
	}

	@Test
	public void accountTabShowsNoUserAndOpensItsRows() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		View tab = accountTab(primary);
		// Nobody is logged in yet, so the tab shows its logged-out label.
		assertTrue(StubEnv.texts(tab).contains("未登录"));
		// Each row opens FragmentContainer, with the fragment's class name in the "class" extra.
		assertEquals(CollectionFragment.class.getName(), click(tab, R.id.collection, FragmentContainer.class).getStringExtra("class"));
		assertEquals(HistoryFragment.class.getName(), click(tab, R.id.load_history, FragmentContainer.class).getStringExtra("class"));
		assertEquals(OpinionFragment.class.getName(), click(tab, R.id.callUs, FragmentContainer.class).getStringExtra("class"));
		click(tab, R.id.offline, OfflineActivity.class);
		// Profile and my posts ask for a login first.
		click(tab, R.id.anchor_layout, LoginActivity.class);
		click(tab, R.id.my_dynamic, LoginActivity.class);
	}

	@Test
	public void wrongPasswordIsRefusedAndRightOneShowsTheUserOnTheTab() throws Exception {
		ActivityController<PrimaryActivity> main = Robolectric.buildActivity(PrimaryActivity.class).setup();
		LoginActivity login = open(click(accountTab(main.get()), R.id.anchor_layout, LoginActivity.class), LoginActivity.class);
		// Puts the main screen into the state it would be in behind the login screen, which
		// comeBack needs before it can restart it.
		main.pause().stop();
		fill(login, "test", "wrong");
		// The wrong password has to produce the loginError toast before the right password is
		// tried on the same screen.
		StubEnv.waitUntil("login error", () -> login.getString(R.string.loginError).equals(ShadowToast.getTextOfLatestToast()));
		fill(login, "test", "123456");
		// A successful login finishes the login screen.
		StubEnv.waitUntil("login", login::isFinishing);
		comeBack(main);
		View tab = accountTab(main.get());
		assertTrue(StubEnv.texts(tab).contains("测试用户"));
		// The avatar loads asynchronously, and only a BitmapDrawable shows that it has arrived.
		StubEnv.waitUntil("avatar", () -> ((ImageView) tab.findViewById(R.id.archerIcon)).getDrawable() instanceof BitmapDrawable);
		// Logged in, "my posts" opens the user's own page.
		assertEquals("301", click(tab, R.id.my_dynamic, StarActivity.class).getStringExtra("id"));
		// The user's collections were synced and the collections list shows them.
		StubEnv.waitUntil("collections", () -> unnamed.HistoryStore.getInstance(login).getCollects().size() == 2);
		FragmentContainer list = open(click(tab, R.id.collection, FragmentContainer.class), FragmentContainer.class);
		// The list opened from the tab must show the titles of both synced courses.
		assertTrue(StubEnv.texts(list.findViewById(R.id.appRecycle)).containsAll(java.util.Arrays.asList("Java 入门", "UI 设计基础")));
	}

	@Test
	public void registrationRefusesATakenAccountThenCreatesAndLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
		// Switches the form to registration, which also shows the nickname field.
		login.findViewById(R.id.login_switch).performClick();
		// The account "test" already exists, so the server refuses it with registerError.
		fill(login, "test", "secret");
		StubEnv.waitUntil("refused", () -> login.getString(R.string.registerError).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.edit_nickname)).setText("新同学");
		fill(login, "newbie", "secret");
		// A successful registration logs the new account straight in, which finishes the screen.
		StubEnv.waitUntil("registered and logged in", login::isFinishing);
		Anchor user = StubEnv.savedUser(login);
		assertEquals("newbie", user.getAccount());
		assertEquals("新同学", user.getName());
		// The id the app saved must equal the id the server gives for the same account on a fresh
		// login.
		assertEquals(user.getId(), get("/mobile/member/login?account=newbie&password=secret").get("id").getAsString());
	}

	@Test
	public void qqLoginGoesThroughTheStandIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
		login.findViewById(R.id.login_qq).performClick();
		StubEnv.waitUntil("logged in", login::isFinishing);
		Anchor user = StubEnv.savedUser(login);
		assertEquals("qq用户", user.getAccount());
		assertEquals("qq用户", user.getName());
		// The server must know the same user under the QQ openid.
		assertEquals(user.getId(), get("/mobile/member/openlogin?openid=openid-qq").get("id").getAsString());
		assertTrue(unnamed.Prefs.getBoolean(login, "ancherInfo", false));
	}

	@Test
	public void newAvatarIsUploadedAndShown() throws Exception {
		ActivityController<PrimaryActivity> main = loggedInPrimary("lily", "lily2024");
		AncherActivity profile = open(click(accountTab(main.get()), R.id.anchor_layout, AncherActivity.class), AncherActivity.class);
		main.pause().stop();
		profile.findViewById(R.id.archerIcon).performClick();
		// Tapping the avatar starts a GET_CONTENT picker for a result; the test plays the part of
		// that picker.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(profile.getCacheDir(), "picked.png");
		Files.write(picture.toPath(), png());
		// Hands the file back as if it had been picked, which starts the upload.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The upload is complete when the saved user's image URL points at the media-bucket host.
		StubEnv.waitUntil("uploaded", () -> StubEnv.savedUser(profile).getImageUrl().startsWith("http://media-bucket.example/"));
		String url = StubEnv.savedUser(profile).getImageUrl();
		// The media-bucket host maps to the stub server's /media/ path, the same mapping
		// UrlBuilder uses, so the stored bytes can be read back.
		try (InputStream in = new URL(server.baseUrl() + "/media/" + url.substring("http://media-bucket.example/".length())).openStream()) {
			assertArrayEquals(png(), in.readAllBytes());
		}
		StubEnv.waitUntil("server keeps it", () -> url.equals(get("/mobile/member/login?account=lily&password=lily2024").get("imageUrl").getAsString()));
		StubEnv.waitUntil("shown", () -> ((ImageView) profile.findViewById(R.id.archerIcon)).getDrawable() instanceof BitmapDrawable);
		// Back on the main screen, the account tab shows the new picture.
		comeBack(main);
		ImageView tabIcon = (ImageView) accountTab(main.get()).findViewById(R.id.archerIcon);
		// The bitmap must be non-null before getPixel is called; the && conditions are checked in
		// this order to ensure that.
		StubEnv.waitUntil("the new picture on the tab", () -> tabIcon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) tabIcon.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) tabIcon.getDrawable()).getBitmap().getPixel(0, 0) == 0xff455a64);
	}

	@Test
	public void takenNicknameIsRefusedFreeOneSavedAndLogoutForgetsTheUser() throws Exception {
		ActivityController<PrimaryActivity> main = loggedInPrimary("lily", "lily2024");
		AncherActivity profile = open(click(accountTab(main.get()), R.id.anchor_layout, AncherActivity.class), AncherActivity.class);
		main.pause().stop();
		// Tapping the name switches the profile into its edit mode.
		profile.findViewById(R.id.anchor_name).performClick();
		EditText edit = (EditText) profile.findViewById(R.id.anchor_name_edit);
		// This nickname already belongs to another user, so the save is refused with nicknameUsed.
		edit.setText("测试用户");
		profile.findViewById(R.id.anchor_name_save).performClick();
		StubEnv.waitUntil("refused", () -> profile.getString(R.string.nicknameUsed).equals(ShadowToast.getTextOfLatestToast()));
		edit.setText("莉莉2");
		profile.findViewById(R.id.anchor_name_save).performClick();
		// The name view becomes visible again once the edit mode ends after a successful save.
		StubEnv.waitUntil("saved", () -> profile.findViewById(R.id.anchor_name).getVisibility() == View.VISIBLE);
		assertTrue(StubEnv.texts(profile.findViewById(android.R.id.content)).contains("莉莉2"));
		assertEquals("莉莉2", StubEnv.savedUser(profile).getName());
		// The server's name check is called directly and must answer status "1" after the save.
		assertEquals("1", get("/mobile/member/check/name/%E8%8E%89%E8%8E%892").get("status").getAsString());
		// Back on the main screen, the account tab shows the new name.
		comeBack(main);
		assertTrue(StubEnv.texts(accountTab(main.get())).contains("莉莉2"));

		// Logout finishes the profile, forgets the saved user and starts PrimaryActivity.
		profile.findViewById(R.id.logout).performClick();
		assertTrue(profile.isFinishing());
		assertNull(StubEnv.savedUser(profile));
		Intent back = StubEnv.started(profile, PrimaryActivity.class);
		// The started intent is delivered by hand, because Robolectric does not route it to the
		// existing main screen.
		main.newIntent(back);
		assertTrue(StubEnv.texts(accountTab(main.get())).contains("未登录"));
	}

	@Test
	public void sharePicksAPlatformAndToastsTheResult() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "http://203.0.113.10/share/course/101");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// From the toolbar's own menu, as the user picks it.
		StartJobsTest.menu(web, R.id.menu_share);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.findViewById(R.id.share_qq).performClick();
		StubEnv.waitUntil("share toast", () -> "QQ 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
		// Picking a platform dismisses the picker.
		assertTrue(!picker.isShowing());
	}

	// ---- helpers ----

	static View accountTab(PrimaryActivity primary) throws InterruptedException {
		// The account tab is page 3 of the main pager.
		PrimaryActivity.getViewPager(primary).setCurrentItem(3);
		// The pager creates the tab's fragment later, so the test waits until it exists and has a
		// view.
		StubEnv.waitUntil("account tab", () -> findAccount(primary) != null);
		return findAccount(primary).getView();
	}

	private static AccountFragment findAccount(PrimaryActivity primary) {
		// A fragment without a view is skipped, because its layout cannot be searched.
		for (Fragment f : primary.getSupportFragmentManager().getFragments())
			if (f instanceof AccountFragment && f.getView() != null) return (AccountFragment) f;
		return null;
	}

	/** Clicks the view and returns the intent it started, which must be for the given screen. */
	static Intent click(View root, int id, Class<? extends Activity> screen) {
		root.findViewById(id).performClick();
		// Fails unless the click started the given screen, and returns that screen's intent.
		return StubEnv.started((Activity) root.getContext(), screen);
	}

	static <T extends Activity> T open(Intent intent, Class<T> screen) {
		// Runs the full setup lifecycle, so the returned screen is resumed and visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void fill(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.edit_user)).setText(account);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		// Validation happens only on submit, so the fields must be filled before the click.
		login.findViewById(R.id.login_submit).performClick();
	}

	static Intent loginIntent() {
		// successBack false is the normal login path; loginAskedBySuccessBackReturnsOk covers
		// true.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("successBack", false);
	}

	/** Logs in through the account tab's login screen. */
	static void logIn(PrimaryActivity primary, String account, String password) throws Exception {
		LoginActivity login = open(click(accountTab(primary), R.id.anchor_layout, LoginActivity.class), LoginActivity.class);
		fill(login, account, password);
		StubEnv.waitUntil("login", login::isFinishing);
	}

	/** The main screen after a login from its account tab, back in front and showing the user. */
	static ActivityController<PrimaryActivity> loggedInPrimary(String account, String password) throws Exception {
		ActivityController<PrimaryActivity> main = Robolectric.buildActivity(PrimaryActivity.class).setup();
		logIn(main.get(), account, password);
		// Must come before comeBack, which expects a stopped screen to restart.
		main.pause().stop();
		comeBack(main);
		return main;
	}

	/** The stopped main screen comes back to the front: it asks itself to refresh the account (request 101). */
	static void comeBack(ActivityController<PrimaryActivity> main) {
		main.restart().resume();
		// On resume the main screen starts an intent to itself; the test fails here if none was
		// started.
		Intent refresh = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(101, refresh.getIntExtra("request", 0));
		// Delivered by hand, because Robolectric only records started intents and does not
		// dispatch them.
		main.newIntent(refresh);
	}

	static JsonObject get(String path) {
		// Fetches the raw body from the stub server and requires it to be a JSON object.
		return JsonParser.parseString(StubEnv.get(path)).getAsJsonObject();
	}

	/** A picture other than lily's own (#455A64), so that the new avatar can be told from the old one. */
	private static byte[] png() throws Exception {
		// The stub server serves this file under /images/, and its bytes are written out as the
		// picked picture.
		try (InputStream in = new URL(server.baseUrl() + "/images/u301.png").openStream()) {
			return in.readAllBytes();
		}
	}
}
