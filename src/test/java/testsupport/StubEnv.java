package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The host's part for the tests: the stub server with the settings pointed at it, and the main looper run with the workers. */
public final class StubEnv {
	private StubEnv() {
	}

	/** Starts a fresh stub server (its own data) and points the app's settings at it. */
	public static StubServer start() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("portal.server", server.baseUrl());
		System.setProperty("portal.smtp.host", "127.0.0.1");
		System.setProperty("portal.smtp.port", String.valueOf(server.smtpPort()));
		return server;
	}

	/** Lets the clock run ms while the worker threads get real time to answer. */
	public static void settle(long ms) throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(Math.max(25, ms / 40));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 20));
		}
	}

	/** Runs the main looper until the condition holds; fails after 10 s of real time. */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
