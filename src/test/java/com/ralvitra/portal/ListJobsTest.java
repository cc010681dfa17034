/*
 * Tests the two lists the account tab opens, collections and watch history, each hosted in a
 * FragmentContainer. Both follow the same flow: wait for the rows, tap one and check that the
 * player intent carries the right ListItem id. They then enter edit mode, select a row and confirm
 * the deletion through deleteSelected. The collections test also checks that the deletion reaches
 * the server. The history test seeds its rows as serialized files and checks that the deleted
 * row's file goes with it.
 */
package com.ralvitra.portal;

import static com.ralvitra.portal.AccountJobsTest.accountTab;
import static com.ralvitra.portal.AccountJobsTest.click;
import static com.ralvitra.portal.AccountJobsTest.loggedInPrimary;
import static com.ralvitra.portal.AccountJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubEnv.started;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitra.portal.model.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import testsupport.ServerTest;
import testsupport.StubEnv;
import unnamed.ClassAnchor;
import unnamed.Md5Utils;

/** The collections and the history list, opened from the account tab. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest extends ServerTest {
	/** The collections list shows the device's collects: start from none, whatever earlier classes left. */
	@Before
	public void clearCollects() {
		StubEnv.clearHistoryStore();
	}

	@Test
	public void collectionsOpenThePlayerAndEditModeDeletesOnTheServerToo() throws Exception {
		PrimaryActivity primary = loggedInPrimary("test", "123456").get();
		// Logging in syncs the server's collects into the local store; the two collects must be
		// there before the list opens, or its rows would be incomplete.
		StubEnv.waitUntil("synced", () -> unnamed.HistoryStore.getInstance(primary).getCollects().size() == 2);
		// click taps the account entry and returns the intent it started; open builds the
		// FragmentContainer from that intent.
		FragmentContainer list = open(click(accountTab(primary), R.id.collection, FragmentContainer.class), FragmentContainer.class);
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.appRecycle);
		row(rows, "Java 入门").performClick();
		assertEquals("101", ((ListItem) started(list, PlayerActivity.class).getSerializableExtra("item")).getId());

		// The long press enters edit mode, and the tap that follows chooses the row to delete; the
		// other row must stay.
		row(rows, "UI 设计基础").performLongClick();
		row(rows, "Java 入门").performClick();
		deleteSelected(list);
		StubEnv.waitUntil("row gone", () -> !StubEnv.texts(rows).contains("Java 入门"));
		assertTrue(StubEnv.texts(rows).contains("UI 设计基础"));
		// The server's collects for user 301 end as only 108, so the removal of course 101 was
		// sent.
		StubEnv.waitUntil("server told", () -> StubEnv.serverCollects("301").equals(Arrays.asList("108")));
	}

	@Test
	public void historyListsNewestFirstOpensThePlayerAndDeletesSelectedRowsWithTheirFiles() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		// The lastModified values set the order: 2000 is newer than 1000, so 手机摄影 must list above
		// Java 入门.
		File older = watched(primary, "101", "Java 入门", 1000L);
		File newer = watched(primary, "109", "手机摄影", 2000L);
		FragmentContainer list = open(click(accountTab(primary), R.id.load_history, FragmentContainer.class), FragmentContainer.class);
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.appRecycle);
		List<String> texts = StubEnv.texts(rows);
		// The >= 0 check guards against a missing row, whose indexOf of -1 would otherwise pass
		// the order test.
		assertTrue(texts.indexOf("手机摄影") >= 0 && texts.indexOf("手机摄影") < texts.indexOf("Java 入门"));
		row(rows, "手机摄影").performClick();
		assertEquals("109", ((ListItem) started(list, PlayerActivity.class).getSerializableExtra("item")).getId());

		// Here edit mode is entered through the action_others menu item rather than a long press.
		shadowOf(list).clickMenuItem(R.id.action_others);
		row(rows, "Java 入门").performClick();
		deleteSelected(list);
		StubEnv.waitUntil("row gone", () -> !StubEnv.texts(rows).contains("Java 入门"));
		// Deleting a history row removes its cache file too, while the unselected row keeps both
		// its file and its row.
		assertFalse(older.exists());
		assertTrue(newer.exists() && StubEnv.texts(rows).contains("手机摄影"));
	}

	// ---- helpers ----

	private static View row(ViewGroup rows, String title) throws InterruptedException {
		// Rows are bound after the data arrives, so the lookup waits until the row exists before
		// returning it.
		StubEnv.waitUntil("row " + title, () -> StubEnv.row(rows, title) != null);
		return StubEnv.row(rows, title);
	}

	/** The batch bar's delete button asks first; confirming deletes. */
	private static void deleteSelected(FragmentContainer list) {
		// In these list screens, the downloadBtn id is the batch bar's delete button.
		list.findViewById(R.id.downloadBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted on the main looper before the caller starts
		// waiting on the rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A course the player saved on leaving: filesDir/cache/<md5Short(id)>. */
	private static File watched(PrimaryActivity primary, String id, String name, long when) {
		ListItem item = new ListItem();
		item.setId(id);
		item.setName(name);
		item.setLastModified(when);
		// The path must match the one the player writes on leaving, or the history fragment would
		// not find these files.
		File file = new File(primary.getFilesDir(), "cache/" + Md5Utils.md5Short(id));
		ClassAnchor.writeObject(file.getPath(), item);
		return file;
	}
}
