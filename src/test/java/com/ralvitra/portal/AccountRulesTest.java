/*
 * Robolectric tests for the edge and failure paths behind the account jobs. They cover form
 * validation before any request, focus-triggered registration checks, the successBack result,
 * feedback when SMTP cannot be reached, upgrade without a network, and the history list's edit
 * mode. The SMTP test changes a system property and restores it in finally, so later tests see the
 * original port.
 */
package com.ralvitra.portal;

import static com.ralvitra.portal.AccountJobsTest.fill;
import static com.ralvitra.portal.AccountJobsTest.loginIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.dralaza.v14.upgrade.UpgradeService;
import com.ralvitra.portal.model.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import testsupport.ServerTest;
import testsupport.StubEnv;
import unnamed.ClassAnchor;
import unnamed.HistoryFragment;
import unnamed.Md5Utils;
import unnamed.OpinionFragment;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends ServerTest {
	@Test
	public void loginFormRefusesABadNameOrNoPasswordBeforeAsking() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
		// "t" is too short for an account name, so it is refused locally with badName.
		fill(login, "t", "123456");
		assertEquals(login.getString(R.string.badName), ShadowToast.getTextOfLatestToast());
		fill(login, "test", "");
		assertEquals(login.getString(R.string.passwordNull), ShadowToast.getTextOfLatestToast());
		// Neither case reached the server, so the progress dialog was never shown.
		assertFalse(LoginActivity.getProgressDialog(login).isShowing());
	}

	@Test
	public void registrationChecksTheAccountAndNicknameWhenTheFieldIsLeft() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent()).setup().get();
		EditText account = (EditText) login.findViewById(R.id.edit_user);
		EditText nickname = (EditText) login.findViewById(R.id.edit_nickname);
		EditText password = (EditText) login.findViewById(R.id.edit_password);
		// Signing in, leaving the account field asks nothing.
		account.setText("test");
		account.requestFocus();
		password.requestFocus();
		// Waits 400 ms to give a possible check time to answer; in login mode no toast may appear.
		StubEnv.settle(400);
		assertNull(ShadowToast.getTextOfLatestToast());

		// In registration mode, moving focus away from the account field checks the account, and
		// "test" is already taken.
		login.findViewById(R.id.login_switch).performClick();
		account.requestFocus();
		password.requestFocus();
		StubEnv.waitUntil("account taken", () -> login.getString(R.string.registerError).equals(ShadowToast.getTextOfLatestToast()));
		nickname.setText("莉莉");
		// Leaving the nickname field checks the nickname as well, and this one is already in use.
		nickname.requestFocus();
		password.requestFocus();
		StubEnv.waitUntil("nickname taken", () -> login.getString(R.string.nicknameUsed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginAskedBySuccessBackReturnsOk() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent().putExtra("successBack", true)).setup().get();
		fill(login, "lily", "lily2024");
		StubEnv.waitUntil("login", login::isFinishing);
		// With successBack set, the login screen returns RESULT_OK to whatever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void feedbackThatCannotBeSentKeepsTheFormOpen() throws Exception {
		String port = System.getProperty("portal.smtp.port");
		// Port 0 picks a free port; the socket is closed when the try block ends, so nothing
		// listens there and the send fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("portal.smtp.port", String.valueOf(closed.getLocalPort()));
		}
		try {
			FragmentContainer form = container(OpinionFragment.class);
			((EditText) form.findViewById(R.id.content)).setText("反馈");
			((EditText) form.findViewById(R.id.qq_edit)).setText("12345");
			form.findViewById(R.id.btn_commit).performClick();
			android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// The failure is handled once the progress dialog closes, and the form must still be
			// open.
			StubEnv.waitUntil("failure handled", () -> !progress.isShowing());
			assertFalse(form.isFinishing());
			// The stub mail server must not have received any message.
			assertEquals(0, server.receivedMails().length);
		} finally {
			System.setProperty("portal.smtp.port", port);
		}
	}

	@Test
	public void upgradeWithoutNetworkToastsAndStops() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the service must refuse to download.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpgradeService.class).putExtra("url", "http://203.0.113.18/files/upgrade.apk");
		Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
		// The toast is posted to the main looper, so the looper is run before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
		// The service stops itself after the toast.
		assertEquals(UpgradeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void historyEditModeSelectsAllLeavesOnBackAndEmptiesTheList() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (String id : new String[] { "101", "109" }) {
			ListItem item = new ListItem();
			item.setId(id);
			item.setName("课程" + id);
			// Each course is written into the cache folder under md5Short of its id, which is
			// where the history list reads from.
			ClassAnchor.writeObject(new File(app.getFilesDir(), "cache/" + Md5Utils.md5Short(id)).getPath(), item);
		}
		FragmentContainer list = container(HistoryFragment.class);
		// The overflow item enters edit mode.
		shadowOf(list).clickMenuItem(R.id.action_others);
		list.findViewById(R.id.allSelected).performClick();
		// Select-all marks both cached courses, and the counter shows "(2)".
		assertEquals("(2)", ((android.widget.TextView) list.findViewById(R.id.count)).getText().toString());
		// Back first leaves edit mode; the screen stays.
		list.onBackPressed();
		assertFalse(list.isFinishing());
		shadowOf(list).clickMenuItem(R.id.action_others);
		list.findViewById(R.id.allSelected).performClick();
		// Deleting the selection asks for confirmation, and the positive button carries it out.
		list.findViewById(R.id.downloadBtn).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(StubEnv.texts(list.findViewById(R.id.empty)).contains(list.getString(R.string.hisVideoEmpty)));
		// Deleting also removes the cache files, not just the list rows.
		assertEquals(0, new File(app.getFilesDir(), "cache").list().length);
		// Outside edit mode, back finishes the screen.
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	private static FragmentContainer container(Class<?> fragment) {
		// The class extra names the fragment to host; the title is left empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainer.class)
				.putExtra("class", fragment.getName()).putExtra("title", "");
		FragmentContainer container = Robolectric.buildActivity(FragmentContainer.class, intent).setup().get();
		// Runs posted work so that the fragment has loaded before the caller uses it.
		ShadowLooper.idleMainLooper();
		return container;
	}
}
