/*
 * Robolectric tests that build tiny DrawerActivity and AlphaRecyclerActivity subclasses in code,
 * then drive them through clicks, back presses, scrolls and a manually advanced main-looper clock.
 * Drawer tests check the drawer's open state, the navigation arrow's progress and the open
 * callback. The banner test draws the pager indicator into a recording Canvas to check where the
 * dots land. The scroll test compares the toolbar background's alpha with the distance the list
 * has scrolled under it.
 */
package com.dralaza.v14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralvitra.portal.PrimaryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerTest;
import testsupport.StubEnv;

/**
 * The library's DrawerActivity and AlphaRecyclerActivity, each opened as a small screen of its own,
 * and its widgets on the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UiLibraryJobsTest extends ServerTest {

	/** A screen with a toolbar and a start drawer, as a DrawerActivity needs. */
	public static class DrawerScreen extends DrawerActivity {
		/**
		 * Counts open callbacks, so the test can check that one toolbar click opens the drawer
		 * exactly once.
		 */
		int opened;

		@Override
		public void onDrawerOpened(View drawerView) {
			opened++;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The first child is the full-size content, and the second child, 200 px wide with
			// START gravity, is the DrawerLayout's start drawer.
			DrawerLayout drawer = new DrawerLayout(this);
			drawer.setId(R.id.appDrawer);
			drawer.addView(toolbarRow(this), new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			drawer.addView(new FrameLayout(this), new DrawerLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
			setContentView(drawer);
		}
	}

	/** A screen with a toolbar and no drawer. */
	public static class PlainScreen extends DrawerActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// This content has no DrawerLayout, so a back press has no drawer to close.
			setContentView(toolbarRow(this));
		}
	}

	/** The screens' content: a row holding the toolbar. */
	static LinearLayout toolbarRow(Activity screen) {
		LinearLayout content = new LinearLayout(screen);
		Toolbar toolbar = new Toolbar(screen);
		toolbar.setId(R.id.toolbar);
		// The toolbar is 56 px tall and spans the row's full width.
		content.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56));
		return content;
	}

	/** A screen whose list scrolls under a toolbar: a 300 px header row, then 20 rows of 100 px. */
	public static class AlphaScreen extends AlphaRecyclerActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			RecyclerView list = new RecyclerView(this);
			list.setId(R.id.appRecycle);
			list.setLayoutManager(new LinearLayoutManager(this));
			list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
					View row = new View(parent.getContext());
					// Type 0 is the 300 px header and every other type is a 100 px row, which
					// gives the header height used in the alpha test.
					row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, type == 0 ? 300 : 100));
					return new RecyclerView.ViewHolder(row) {
					};
				}

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				}

				@Override
				public int getItemViewType(int position) {
					return position == 0 ? 0 : 1;
				}

				@Override
				public int getItemCount() {
					// One header plus 20 rows. At 100 px each, the rows give enough height to
					// scroll the header fully out of view.
					return 21;
				}
			});
			root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			Toolbar toolbar = new Toolbar(this);
			toolbar.setId(R.id.toolbar);
			// Added after the list in a FrameLayout, so the 50 px toolbar is drawn on top of the
			// list's first pixels.
			root.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
			setContentView(root);
		}
	}

	@Test
	public void drawerTogglesFromTheToolbarAndTheArrowFollows() {
		DrawerScreen screen = Robolectric.buildActivity(DrawerScreen.class).setup().get();
		// The test requires the toolbar's navigation icon to be a DrawerArrowDrawable; its
		// progress goes from 0 when the drawer is closed to 1 when it is open.
		DrawerArrowDrawable arrow = (DrawerArrowDrawable) screen.getToolbar().getNavigationIcon();
		navigationButton(screen.getToolbar()).performClick();
		// The click only starts the slide, so the drawer is not open until enough frames have been
		// run.
		frames(screen);
		assertTrue(screen.isDrawerOpen(Gravity.START));
		assertEquals(1f, arrow.getProgress(), 0.01f);
		assertEquals(1, screen.opened);

		// While the drawer is open, back closes the drawer and does not finish the screen.
		screen.handleBackPress();
		frames(screen);
		assertFalse(screen.isDrawerOpen(Gravity.START));
		assertEquals(0f, arrow.getProgress(), 0.01f);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void withoutADrawerBackClosesTheScreen() {
		PlainScreen screen = Robolectric.buildActivity(PlainScreen.class).setup().get();
		screen.handleBackPress();
		assertTrue(screen.isFinishing());
	}

	/** The newest tab's banner: its dots are drawn inside the indicator's padding, as it was measured. */
	@Test
	public void bannerDotsFitTheirIndicator() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		// The banner arrives after a server answer, so the test waits for the pager to appear
		// before looking for its indicator.
		StubEnv.waitUntil("banner", () -> primary.findViewById(R.id.vFling) != null);
		View indicator = ((View) primary.findViewById(R.id.vFling).getParent()).findViewById(R.id.pagerIndicator);
		StubEnv.waitUntil("banner laid out", () -> indicator.getWidth() > 0);
		List<float[]> dots = new ArrayList<>();
		// Only drawCircle is recorded, as each dot's left and right edges; every other draw call
		// goes to a bare Canvas.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				dots.add(new float[] {cx - radius, cx + radius});
			}
		});
		assertFalse(dots.isEmpty());
		for (float[] dot : dots) {
			assertTrue(dot[0] + " < left padding", dot[0] >= indicator.getPaddingLeft());
			assertTrue(dot[1] + " > right padding", dot[1] <= indicator.getWidth() - indicator.getPaddingRight());
		}
	}

	@Test
	public void toolbarFadesInAsTheHeaderScrollsAway() {
		AlphaScreen screen = Robolectric.buildActivity(AlphaScreen.class).setup().get();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.appRecycle);
		// Travel is the scroll distance over which the toolbar fades in. For example, with a 50 px
		// toolbar and an offset of 24, travel is 226, so a 113 px scroll should give alpha 127
		// give or take 2.
		int travel = 300 - screen.getToolbar().getMeasuredHeight() - screen.getStatusBarOffset();

		list.scrollBy(0, travel / 2);
		assertEquals(255 / 2, toolbarAlpha(screen), 2);

		// 400 px more takes the scroll past the full travel, so alpha must stay clamped at 255
		// rather than run over it.
		list.scrollBy(0, 400);
		assertEquals(255, toolbarAlpha(screen));
	}

	private static int toolbarAlpha(AlphaRecyclerActivity screen) {
		// The test requires the toolbar's background to be a ColorDrawable whose alpha is the
		// fade.
		return ((ColorDrawable) screen.getToolbar().getBackground()).getAlpha();
	}

	private static View navigationButton(Toolbar toolbar) {
		// Toolbar adds its navigation button as an ImageButton child, and the first one found is
		// taken.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
		throw new AssertionError("no navigation button");
	}

	/** Runs the clock and draws a frame every 16 ms for a second, as the screen would while the drawer slides. */
	private static void frames(Activity screen) {
		// An offscreen 320 by 480 bitmap, used only so that the view tree goes through a real draw
		// pass.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			// Advances the paused main looper's clock by 16 ms and runs every task that comes due;
			// 60 steps cover about 960 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// DrawerLayout moves its sliding drawer from computeScroll, which runs during draw, so
			// without this call the drawer would not move.
			screen.getWindow().getDecorView().draw(canvas);
		}
	}
}
