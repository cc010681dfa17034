/*
 * Static helpers shared by the posts tests, which drive the app as a user would. openPostsTab
 * builds PrimaryActivity, turns its pager to page 1, and hands off to shownList, which finds the
 * DynamicListFragment and waits for its first page. row, the sign-in flow and the pull gesture all
 * start from the list that shownList returns. Sign-in follows the login intent, fills the form and
 * feeds the login result back to the host by hand.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.LoginActivity;
import com.ralvitra.portal.PrimaryActivity;
import com.ralvitra.portal.R;

import org.robolectric.Robolectric;

import testsupport.StubEnv;

/** The posts tests' walk through the app: the posts tab, a row of it, signing in. */
final class PostsScreens {
	private PostsScreens() {
	}

	/** The main screen with the posts tab chosen and its first page shown. */
	static DynamicListFragment openPostsTab() throws InterruptedException {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		((ViewPager) primary.findViewById(R.id.vPager)).setCurrentItem(1);
		return shownList(primary);
	}

	/** The posts list hosted by the activity, once its first page is in. */
	static DynamicListFragment shownList(FragmentActivity host) throws InterruptedException {
		// Any earlier match is overwritten, so the last DynamicListFragment found is the one used.
		DynamicListFragment list = null;
		for (Fragment f : host.getSupportFragmentManager().getFragments())
			if (f instanceof DynamicListFragment) list = (DynamicListFragment) f;
		// Copied into a final local so the lambda below can read it.
		final DynamicListFragment f = list;
		StubEnv.waitUntil("the first page of posts", () -> f.items != null && !f.items.isEmpty());
		// Gives the list time to show the rows before callers look them up.
		StubEnv.settle(200);
		return f;
	}

	/** The row of the i-th post, scrolled into view. */
	static View row(DynamicListFragment list, int i) throws InterruptedException {
		HeaderRecyclerView recycler = list.getRecyclerView();
		// Header views come before the posts, so post i sits at the header count plus i.
		int position = recycler.getHeaderViewsCount() + i;
		recycler.scrollToPosition(position);
		StubEnv.settle(200);
		// findViewHolderForAdapterPosition only finds a laid-out row, which is why the scroll and
		// settle come first.
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Taps the float button: signs in as test/123456 on the login page it opens. */
	static void signInFromFloatButton(DynamicListFragment list) throws InterruptedException {
		Activity host = list.getActivity();
		floatButton(list).performClick();
		// Signed out, the float button starts LoginActivity; the intent is kept so its result can
		// be returned to the host.
		Intent loginIntent = StubEnv.started(host, LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.edit_user)).setText("test");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.login_submit).performClick();
		StubEnv.waitUntil("the login page to close", login::isFinishing);
		// Robolectric doesn't pass results between activities, so the login's result code and
		// intent are handed to the host by hand, as onActivityResult would receive them.
		shadowOf(host).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		StubEnv.settle(200);
	}

	/** The round "new post" button over the list. */
	static View floatButton(DynamicListFragment list) {
		// The button is found by the drawable resource its image was created from.
		return find(list.getView(), R.drawable.abc_dynamic_newact);
	}

	/**
	 * Depth-first search for the first ImageView whose drawable was created from the given
	 * resource; returns null when no view matches, and an ImageView without a drawable is skipped.
	 */
	private static View find(View v, int drawable) {
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), drawable);
				if (found != null) return found;
			}
		return null;
	}

	/** A finger pulling the list down from its top. */
	static void pullDown(DynamicListFragment list) throws InterruptedException {
		// The recycler's parent is taken as the refresh layout that reads the gesture.
		View layout = (View) list.getRecyclerView().getParent();
		long t = SystemClock.uptimeMillis();
		// A down at y 100, then 14 moves every 60 px from 120 to 900, then an up at 900; each
		// event's time grows with its y, so the up comes at t + 1000.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 900; y += 60)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
	}
}
