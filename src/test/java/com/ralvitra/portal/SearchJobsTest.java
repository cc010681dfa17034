/*
 * Robolectric tests of the search screen and the in-app web page, run against the stub server that
 * ServerTest starts for the class. Each search test builds SearchActivity, with or without a
 * "hotsearch" extra, and drives it through the box, the commit button, the hot-word flow layout or
 * the history list. titles() reads result rows only after the loading dialog closes. back()
 * finishes the activity and runs the clock, and the same instance is then read again as the
 * history list. The history assertions depend on clearHistory() emptying the shared store before
 * every test.
 */
package com.ralvitra.portal;

import static com.ralvitra.portal.BrowseJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubEnv.started;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvitra.portal.model.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** Search and the web page. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends ServerTest {
	/** The history lists below are exact: start each test without the searches of others. */
	@Before
	public void clearHistory() {
		StubEnv.clearHistoryStore();
	}

	@Test
	public void searchByBoxHotWordAndHistoryListsCoursesThatOpenThePlayer() throws Exception {
		// As the main screen's search box opens it, with the hot word it shows.
		SearchActivity search = open("Java");
		ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.flowlayout);
		// The hot words come from the server on a worker thread, so this waits in real time until
		// all five the test expects are laid out.
		StubEnv.waitUntil("the hot words", () -> hotWords.getChildCount() == 5);
		// The history group stays hidden while the store is empty, which clearHistory guarantees
		// here.
		assertEquals(View.GONE, search.findViewById(R.id.historyGroup).getVisibility());

		// Nothing was typed, so the commit searches the hot word passed in the intent, as the two
		// results show.
		search.findViewById(R.id.searchCommit).performClick();
		assertEquals(Arrays.asList("Java 入门", "Java 进阶"), titles(search));
		click(list(search), "Java 进阶");
		// Tapping a result starts PlayerActivity with the row's ListItem as the serializable
		// "item" extra; its id tells which row was tapped.
		assertEquals("102", ((ListItem) started(search, PlayerActivity.class).getSerializableExtra("item")).getId());

		back(search);
		// Back on the same screen, the list holds history rather than results: one single-text row
		// for the one search made so far.
		assertEquals(Arrays.asList("Java"), StubEnv.texts(list(search)));
		click(hotWords, "设计");
		assertEquals(Arrays.asList("UI 设计基础", "平面设计入门"), titles(search));
		back(search);
		// The newest search is listed first.
		assertEquals(Arrays.asList("设计", "Java"), StubEnv.texts(list(search)));
		// Tapping a history row runs that search again and gives the same results as the first
		// time.
		click(list(search), "Java");
		assertEquals(Arrays.asList("Java 入门", "Java 进阶"), titles(search));

		back(search);
		search.findViewById(R.id.all_clear_text).performClick();
		// Runs the clock so the clear reaches both the view and the store before they are read.
		StubEnv.settle(100);
		assertEquals(View.GONE, search.findViewById(R.id.historyGroup).getVisibility());
		assertTrue(StubEnv.texts(list(search)).isEmpty());
		// A new screen with no hot word also shows no history, so the clear emptied the stored
		// table and not only the list on screen.
		assertTrue(StubEnv.texts(list(open(null))).isEmpty());
	}

	@Test
	public void noMatchShowsTheEmptyViewAndAnEmptyBoxSearchesNothing() throws Exception {
		SearchActivity search = open(null);
		EditText box = (EditText) search.findViewById(R.id.search);
		// Signs in a word reach the server as they are typed.
		box.setText("C++");
		// The editor action with IME_ACTION_SEARCH does what the keyboard's search key does.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(titles(search).isEmpty());
		// No results: the searchEmpty view is shown instead of rows.
		assertEquals(View.VISIBLE, search.findViewById(R.id.searchEmpty).getVisibility());
		back(search);
		box.setText("张伟 数据");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A query of two words separated by a space gets three matching courses.
		assertEquals(3, titles(search).size());

		back(search);
		// With the box empty and no hot word in the intent, neither the editor action nor the
		// commit button adds a search.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		search.findViewById(R.id.searchCommit).performClick();
		StubEnv.settle(300);
		assertEquals(View.GONE, search.findViewById(R.id.searchEmpty).getVisibility());
		// After time has passed, the empty view is still hidden and the history holds only the two
		// earlier queries, newest first.
		assertEquals(Arrays.asList("张伟 数据", "C++"), StubEnv.texts(list(search)));
	}

	@Test
	public void turningWhileASearchLoadsKeepsTheNewScreen() throws Exception {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
				new Intent().putExtra("hotsearch", "Java")).setup();
		controller.get().findViewById(R.id.searchCommit).performClick();
		// recreate() replaces the activity as a rotation would, while the request started by the
		// first instance is still under way.
		controller.recreate();
		// The answer comes to the screen that asked, now gone.
		StubEnv.settle(1000);
		// The new instance shows its history with the query recorded, and not results.
		assertEquals(Arrays.asList("Java"), StubEnv.texts(list(controller.get())));
	}

	@Test
	public void webPageLoadsInsideThroughTheSettingAndTakesItsTitle() throws Exception {
		String url = "http://203.0.113.10/share/course/108";
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
		WebView page = (WebView) web.findViewById(R.id.webView);
		// The host given in the extra is replaced by the stub server's base URL; only the path is
		// kept.
		assertEquals(server.baseUrl() + "/share/course/108", shadowOf(page).getLastLoadedUrl());
		// The host's WebView reports the page's <title>.
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "UI 设计基础");
		// The toolbar title follows the title the page reports through onReceivedTitle.
		assertEquals("UI 设计基础", web.getToolbar().getTitle().toString());
		// Its share menu is tested in AccountJobsTest.sharePicksAPlatformAndToastsTheResult.
	}

	private static SearchActivity open(String hotsearch) {
		Intent intent = new Intent();
		if (hotsearch != null) intent.putExtra("hotsearch", hotsearch);
		// setup() runs the activity through create, start and resume, so its views can be found as
		// soon as this returns.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Back from the results to the history list. */
	private static void back(SearchActivity search) throws Exception {
		// The tests keep using this instance after finish() and expect its history list back;
		// settle lets the switch happen.
		search.finish();
		StubEnv.settle(100);
	}

	private static View list(SearchActivity search) {
		return search.findViewById(R.id.list);
	}

	/** The course names of the results, once the loading dialog has gone. */
	private static List<String> titles(SearchActivity search) throws Exception {
		// The loading dialog is the latest dialog, and once it closes the rows are bound; an empty
		// result gives an empty list.
		StubEnv.waitUntil("the results", () -> !ShadowDialog.getLatestDialog().isShowing());
		ViewGroup rows = (ViewGroup) list(search);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.title);
			// Rows with no R.id.title view are skipped rather than failing the cast.
			if (name != null) names.add(name.getText().toString());
		}
		return names;
	}
}
