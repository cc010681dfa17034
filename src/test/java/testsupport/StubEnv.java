/*
 * Static helpers the Robolectric tests share. start() launches a stub server and publishes its
 * address through system properties. get() and the app read the same property, so they follow
 * whichever server started last. Time is driven two ways: settle() advances the paused main looper
 * in slices while sleeping so that worker threads can post back. waitUntil() runs due main-thread
 * work without moving the clock until a condition holds. texts() and row() read the view tree as a
 * user would see it.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralvitra.portal.model.Anchor;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import unnamed.ClassAnchor;
import unnamed.HistoryStore;
import unnamed.Md5Utils;

/** The host's part for the tests: the stub server with the settings pointed at it, and the main looper run with the workers. */
public final class StubEnv {
	private StubEnv() {
	}

	/** Starts a fresh stub server (its own data) and points the app's settings at it. */
	public static StubServer start() throws Exception {
		StubServer server = StubServer.start(0);
		// Each later start overwrites these properties, so the newest server is the one used for
		// the rest of the JVM.
		System.setProperty("portal.server", server.baseUrl());
		System.setProperty("portal.smtp.host", "127.0.0.1");
		// Mail goes to the stub server's SMTP port on loopback.
		System.setProperty("portal.smtp.port", String.valueOf(server.smtpPort()));
		return server;
	}

	/**
	 * Empties the search history and the collects. HistoryStore keeps the database of the first test
	 * that opened it for the whole JVM, so without this a test sees what earlier test classes left.
	 */
	public static void clearHistoryStore() {
		HistoryStore store = HistoryStore.getInstance(RuntimeEnvironment.getApplication());
		store.clearTable(HistoryStore.TABLE_HISTORY);
		store.clearTable(HistoryStore.TABLE_COLLECTS);
	}

	/** GET on the stub server, as text. */
	public static String get(String path) {
		// Before any start() the property is null, the URL becomes "null" plus the path, and the
		// constructor throws.
		try (InputStream in = new URL(System.getProperty("portal.server") + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any I/O or URL failure becomes an AssertionError, so callers need no throws clause
			// and the test fails with the cause attached.
			throw new AssertionError(e);
		}
	}

	/** The ids of the courses the server keeps as the user's collects. */
	public static List<String> serverCollects(String userId) {
		// Each array entry keeps its id under courseInfo.courseId; an answer that is not a JSON
		// array fails here.
		JsonArray array = JsonParser.parseString(get("/mobile/member/concern/" + userId)).getAsJsonArray();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < array.size(); i++)
			ids.add(array.get(i).getAsJsonObject().getAsJsonObject("courseInfo").get("courseId").getAsString());
		return ids;
	}

	/** The user saved as the login screen saves one (the token file), or null. */
	public static Anchor savedUser(Context context) {
		return (Anchor) ClassAnchor.readObject(tokenFile(context));
	}

	/** Saves the user as the login screen does. */
	public static void saveUser(Context context, Anchor user) {
		ClassAnchor.writeObject(tokenFile(context), user);
	}

	private static String tokenFile(Context context) {
		// The file lies in the app's files dir, named by Md5Utils.md5Short of the fixed key
		// "token".
		return context.getFilesDir().getAbsolutePath() + "/" + Md5Utils.md5Short("token");
	}

	/** The screen the activity started last, checked to be of the given class. */
	public static Intent started(Activity from, Class<? extends Activity> type) {
		// getNextStartedActivity removes the intent it returns, so a second call gives the next
		// started screen or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("no screen started; expected " + type.getSimpleName());
		// Only the class name of the component is compared.
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The row (a direct child of the list) whose texts include the text, or null. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		return null;
	}

	/** Lets the clock run ms while the worker threads get real time to answer. */
	public static void settle(long ms) throws InterruptedException {
		// 20 rounds each sleep max(25, ms/40) real ms and advance ms/20 of clock. For example,
		// settle(100) sleeps 25 ms and advances 5 ms per round: 100 ms of clock over 500 ms of
		// real time, while settle(3000) advances 150 ms per round after 75 ms sleeps. Below 20 ms,
		// the integer division advances nothing.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(Math.max(25, ms / 40));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 20));
		}
	}

	/**
	 * How long a wait on real threads may take before it fails. Generous: a passing wait ends as soon
	 * as its condition holds, and on two busy cores a first TLS mail or a first download can take
	 * over 10 s.
	 */
	public static final long PATIENCE_MS = 30000;

	/** Runs the main looper until the condition holds; fails after PATIENCE_MS of real time. */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time. idle() runs only tasks already due and never moves the
		// looper clock, so tasks waiting on a delay need settle() instead.
		long end = System.currentTimeMillis() + PATIENCE_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The check follows the idle, so a condition that already holds returns without any
			// sleep.
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** The texts of the visible text views under the root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An invisible or gone view hides its whole subtree; unlike StartApp.print, views clipped
		// off screen still count.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Puts the answer in the app's cache for the URL, as an earlier day's request left it. */
	public static File cache(String url, String answer) throws Exception {
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http");
		cache.mkdirs();
		// Named by Md5Utils.md5 of the URL under cache/http, the same layout the splash's warm-up
		// check and ApiClientTest read; its modification time is now, so it counts as fresh.
		return Files.write(new File(cache, Md5Utils.md5(url)).toPath(), answer.getBytes(StandardCharsets.UTF_8)).toFile();
	}
}
