/*
 * Robolectric tests of the settings page, the upgrade download and the feedback form, each reached
 * from PrimaryActivity's account tab. Screens are followed as the app starts them: follow checks
 * that the FragmentContainer intent names the expected fragment and builds that container, and
 * switchOf finds the CompoundButton inside a settings row. The upgrade tests run UpgradeService by
 * hand and watch its notification and the installer intent. The feedback test reads the mail the
 * stub server received.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dralaza.v14.upgrade.UpgradeManager;
import com.dralaza.v14.upgrade.UpgradeService;
import com.ralvitra.portal.FragmentContainer;
import com.ralvitra.portal.PrimaryActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.widget.CheckBoxPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;

import javax.mail.internet.MimeMessage;

import testsupport.ServerTest;
import testsupport.StubEnv;

/** Settings and feedback, opened from the main screen as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends ServerTest {
	@Test
	public void cacheClearsToZeroAndSwitchesKeepTheirState() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		// Waits until at least 1 KB is cached, so the size shown before clearing is not 0KB.
		StubEnv.waitUntil("something cached", () -> ApiClient.getCacheSize(primary) >= 1024);
		FragmentContainer settings = openSettings(primary);
		TextView size = (TextView) settings.findViewById(R.id.cache_size);
		// Waits for a size label that is neither empty nor 0KB.
		StubEnv.waitUntil("cache size", () -> !"0KB".equals(size.getText().toString()) && size.getText().length() > 0);
		settings.findViewById(R.id.clear_cache).performClick();
		StubEnv.waitUntil("cleared", () -> "0KB".equals(size.getText().toString()));
		// The cache is checked through ApiClient as well, so a change to the label alone would not
		// pass.
		assertEquals(0, ApiClient.getCacheSize(settings));

		// Tapping both switches flips them; a fresh settings page must then show autoDownload
		// checked and pushMessage unchecked, which shows the taps were stored.
		switchOf(settings, R.id.autoDownload).performClick();
		switchOf(settings, R.id.pushMessage).performClick();
		FragmentContainer again = openSettings(primary);
		assertTrue(((CheckBoxPreference) again.findViewById(R.id.autoDownload)).isChecked());
		assertTrue(!((CheckBoxPreference) again.findViewById(R.id.pushMessage)).isChecked());

		settings.findViewById(R.id.about_app).performClick();
		FragmentContainer about = follow(settings, AboutFragment.class);
		// Only the end of the version text is checked.
		assertTrue(StubEnv.texts(about.findViewById(R.id.aboutVersion)).get(0).endsWith(" Android V1.0"));
	}

	@Test
	public void aTappedSwitchRowHoldsItsNewState() throws Exception {
		FragmentContainer settings = openSettings(Robolectric.buildActivity(PrimaryActivity.class).setup().get());
		switchOf(settings, R.id.pushMessage).performClick();
		// The row must read unchecked on the same page right after the tap, not only after the
		// page is reopened.
		assertFalse(((CheckBoxPreference) settings.findViewById(R.id.pushMessage)).isChecked());
	}

	@Test
	public void versionCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		FragmentContainer settings = openSettings(primary);
		assertEquals("V1.0", ((TextView) settings.findViewById(R.id.versionName)).getText().toString());
		settings.findViewById(R.id.version_check).performClick();
		// The dialog is awaited because it appears only after the version check answers.
		StubEnv.waitUntil("upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本 2.0", shadowOf(dialog).getTitle().toString());
		assertEquals("发现新版本 2.0，是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted, which starts the service.
		shadowOf(Looper.getMainLooper()).idle();

		Intent start = shadowOf(settings).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records started services, so the service is built from the recorded
		// intent and given startCommand by hand.
		Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The worker shows the download notification before it writes the file.
		for (long end = System.currentTimeMillis() + StubEnv.PATIENCE_MS; shadowOf(notifications).size() == 0 && System.currentTimeMillis() < end; )
			Thread.sleep(20);
		// The notification's custom content view uses the upgrade layout.
		assertEquals(R.layout.abc_upgrade_view, shadowOf(notifications).getNotification(0).contentView.getLayoutId());
		StubEnv.waitUntil("install asked", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer views the downloaded file with the APK MIME type; the file must hold all
		// 16384 bytes.
		assertEquals(16384, new File(install.getData().getPath()).length());
		// By the time the installer is asked for, the download notification has been removed.
		assertEquals(0, shadowOf(notifications).size());
	}

	/** A package sent without a length (chunked) is downloaded before the installer opens. */
	@Test
	public void upgradeSentWithoutALengthIsDownloadedFirst() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UpgradeManager.deleteTempApk(app); // none left by the other download
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		FragmentContainer settings = openSettings(primary);
		settings.findViewById(R.id.version_check).performClick();
		StubEnv.waitUntil("upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(settings).getNextStartedService();

		String stub = System.getProperty("portal.server");
		String host = URI.create(stub).getHost();
		// A second local server on the stub's host, bound to port 0 so the system picks a free
		// port.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(host, 0), 0);
		chunked.createContext("/files/upgrade.apk", ex -> {
			// A length of 0 in sendResponseHeaders makes the JDK server use chunked transfer
			// encoding, so no Content-Length header is sent.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[16384]);
			ex.close();
		});
		chunked.start();
		// The service is started while portal.server points at the chunked server.
		System.setProperty("portal.server", "http://" + host + ":" + chunked.getAddress().getPort());
		try {
			Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1);
			StubEnv.waitUntil("install asked", () -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(16384, new File(shadowOf(app).getNextStartedActivity().getData().getPath()).length());
		} finally {
			// Restores the property and stops the server even when the wait fails, so later tests
			// reach the stub server again; the temporary APK is deleted as well.
			System.setProperty("portal.server", stub);
			chunked.stop(0);
			UpgradeManager.deleteTempApk(app);
		}
	}

	@Test
	public void feedbackIsRefusedWithoutTextOrContactAndMailedWhenFull() throws Exception {
		PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
		// Page 3 is the account tab; idling the looper lets the pager settle before the button is
		// looked up.
		PrimaryActivity.getViewPager(primary).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		primary.findViewById(R.id.callUs).performClick();
		FragmentContainer form = follow(primary, OpinionFragment.class);
		// An empty form is refused first for its missing content.
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals(form.getString(R.string.contentNull), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.content)).setText("播放器很好用");
		form.findViewById(R.id.btn_commit).performClick();
		// With text but no contact details, the form is refused for the contact.
		assertEquals(form.getString(R.string.lineNull), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.qq_edit)).setText("12345");
		((EditText) form.findViewById(R.id.email_edit)).setText("me@example.com");
		form.findViewById(R.id.btn_commit).performClick();
		// The form closes once the feedback has been sent.
		StubEnv.waitUntil("sent", form::isFinishing);
		MimeMessage[] mails = server.receivedMails();
		assertEquals(1, mails.length);
		// The subject carries both contact fields, and the body is the feedback text.
		assertEquals("QQ:12345 email:me@example.com", mails[0].getSubject());
		assertEquals("播放器很好用", String.valueOf(mails[0].getContent()).trim());
	}

	// ---- helpers ----

	/** The account tab's menu opens the settings. */
	private static FragmentContainer openSettings(PrimaryActivity primary) {
		// The same tab switch as the feedback test; the menu item click then opens the settings.
		PrimaryActivity.getViewPager(primary).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(primary).clickMenuItem(R.id.action_setting);
		return follow(primary, SettingsFragment.class);
	}

	/**
	 * Takes the FragmentContainer intent from the started activities, checks that its class extra
	 * names the expected fragment, builds the container, and idles the main looper so the
	 * fragment's posted work runs.
	 */
	static FragmentContainer follow(android.app.Activity from, Class<?> fragment) {
		Intent next = StubEnv.started(from, FragmentContainer.class);
		assertEquals(fragment.getName(), next.getStringExtra("class"));
		FragmentContainer container = Robolectric.buildActivity(FragmentContainer.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return container;
	}

	private static CompoundButton switchOf(FragmentContainer settings, int id) {
		return find((ViewGroup) settings.findViewById(id));
	}

	/**
	 * Returns the first CompoundButton found depth-first, or null when the group holds none; a
	 * child group that holds one is searched twice, once to test and once to return.
	 */
	private static CompoundButton find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CompoundButton) return (CompoundButton) child;
			if (child instanceof ViewGroup && find((ViewGroup) child) != null) return find((ViewGroup) child);
		}
		return null;
	}
}
