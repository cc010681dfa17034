package zzbrowsesmoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitra.portal.*;
import com.ralvitra.portal.model.ListItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseSmokeTmpTest {
	static StubServer server;

	@BeforeClass
	public static void up() throws Exception {
		server = StubServer.start(0);
		System.setProperty("portal.server", server.baseUrl());
	}

	@AfterClass
	public static void down() { server.stop(); }

	static void settle(long ms) throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 20));
		}
	}

	static void dump(View v, String ind) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(ind + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
	}

	@Test
	public void splashToPrimary() throws Exception {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		settle(3500);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		System.out.println("NEXT " + next);
		ActivityController<PrimaryActivity> p = Robolectric.buildActivity(PrimaryActivity.class, next).setup();
		settle(2000);
		dump(p.get().getWindow().getDecorView(), "");
		p.get().findViewById(R.id.primary_search_bg).performClick();
		System.out.println("SEARCH " + shadowOf(p.get()).getNextStartedActivity());
	}

	@Test
	public void others() throws Exception {
		Intent i = new Intent(); i.putExtra("id", "1"); i.putExtra("type", 1);
		ActivityController<StarActivity> s = Robolectric.buildActivity(StarActivity.class, i).setup();
		settle(2000);
		dump(s.get().getWindow().getDecorView(), "");
		ListItem item = new ListItem(); item.setId("1"); item.setContent("caption");
		Intent g = new Intent(); g.putExtra("item", item);
		ActivityController<GalleryActivity> ga = Robolectric.buildActivity(GalleryActivity.class, g).setup();
		settle(2000);
		dump(ga.get().getWindow().getDecorView(), "");
		Intent f = new Intent(); f.putExtra("class", "unnamed.RetrievalFragment"); f.putExtra("title", "全部讲师");
		ActivityController<FragmentContainer> fc = Robolectric.buildActivity(FragmentContainer.class, f).setup();
		settle(2000);
		dump(fc.get().getWindow().getDecorView(), "");
		Intent w = new Intent(); w.putExtra("url", server.baseUrl() + "/images/x.png");
		Robolectric.buildActivity(WebActivity.class, w).setup();
		Intent se = new Intent(); se.putExtra("hotsearch", "java");
		ActivityController<SearchActivity> sa = Robolectric.buildActivity(SearchActivity.class, se).setup();
		settle(1000);
		sa.get().findViewById(R.id.searchCommit).performClick();
		settle(1500);
		dump(sa.get().getWindow().getDecorView(), "");
	}
}
