/*
 * Drives the real start sequence with the stub server's data. The splash is built, the clock is
 * run past its hand-off, and the intent it started is replayed into a PrimaryActivity, because
 * Robolectric records started activities instead of launching them. show() draws each screen's
 * decor view into a PNG at the configured size with native graphics, then prints what print()
 * finds on screen. The server is stopped in finally, so it stops even when a wait fails.
 */
package com.ralvitra.portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;
import testsupport.StubEnv;

/**
 * The start command (not a test: surefire's default includes leave it out). Starts the stub server,
 * launches the splash under Robolectric, runs the clock into the main screen, saves a picture of each
 * screen under target/start/ and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = StubEnv.start();
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
			// Half a second of clock with real sleeps lets the splash's workers fill in its views
			// before the picture.
			StubEnv.settle(500);
			show("splash", splash);
			// Carries the clock past the point where the splash starts the main screen; before
			// that, getNextStartedActivity gives null.
			StubEnv.settle(3000);
			Intent next = shadowOf(splash).getNextStartedActivity();
			Activity primary = Robolectric.buildActivity(PrimaryActivity.class, next).setup().get();
			// Waits until the newest tab shows the expected category text, meaning its list has
			// arrived from the server.
			StubEnv.waitUntil("the newest tab", () -> StubEnv.texts(primary.getWindow().getDecorView()).contains("编程开发"));
			StubEnv.settle(1000);
			show("primary", primary);
		} finally {
			server.stop();
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// setup() has laid out the decor view at the @Config size, so width and height are not
		// zero; createBitmap throws for a zero size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
		print(root);
	}

	/** The texts of the text views that lie on the screen (not those of the pages beside it). */
	private static void print(View view) {
		// getGlobalVisibleRect is false for a view lying wholly off screen, which drops the
		// ViewPager's neighbouring pages; an invisible view cuts off its whole subtree.
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
