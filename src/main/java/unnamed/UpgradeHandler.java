/*
 * Every message reads the context, notification, sizes and intents from the UpgradeManager, so
 * these must be set before the first message. Message 42 re-posts itself until the manager reports
 * it cancelled. Message 41 removes that pending repost before showing the error, and 41 and 43
 * both stop the upgrade service. All updates use notification id 0.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dralaza.v14.R;
import com.dralaza.v14.upgrade.UpgradeManager;
import com.dralaza.v14.upgrade.UpgradeService;

/**
 * Shows the progress of an upgrade download in its notification, on the main thread: 41 failed,
 * 42 progress (again every 500 ms while the download runs), 43 done (opens the installer), 45 no
 * network or no URL.
 */
public class UpgradeHandler extends Handler {
	private final UpgradeManager manager;

	public UpgradeHandler(UpgradeManager manager) {
		// Bound to the main looper, so messages may be sent from the download thread.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		Context context = UpgradeManager.getContext(manager);
		Notification notification = UpgradeManager.getNotification(manager);
		switch (msg.what) {
		case 41:
			// Drops the pending progress repost so it cannot redraw over the error view.
			removeMessages(42);
			notification.contentView.setViewVisibility(R.id.downloadLayout, View.GONE);
			notification.contentView.setViewVisibility(R.id.errorLayout, View.VISIBLE);
			// A tap now clears the error notification; the assignment replaces any earlier flags.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			UpgradeManager.getNotificationManager(manager).notify(0, notification);
			context.stopService(UpgradeManager.getUpgradeIntent(manager));
			break;
		case 42:
			long total = UpgradeManager.getTotalSize(manager);
			// Multiplies before dividing to keep precision, e.g. 3,000,000 of 12,000,000 bytes
			// gives 25; an unknown total of 0 shows 0%.
			int percent = total > 0 ? (int) (UpgradeManager.getDownloadedBytes(manager) * 100 / total) : 0;
			notification.contentView.setProgressBar(R.id.upgradeProgress, 100, percent, false);
			notification.contentView.setTextViewText(R.id.upgradePercent, percent + "%");
			UpgradeManager.getNotificationManager(manager).notify(0, notification);
			// Cancellation ends the loop after this last redraw; otherwise it repeats every 500
			// ms.
			if (!UpgradeManager.isCancelled(manager)) {
				sendEmptyMessageDelayed(42, 500);
			}
			break;
		case 43:
			// Same id 0 as the progress updates, so this removes the download notification before
			// the installer opens.
			UpgradeManager.getNotificationManager(manager).cancel(0);
			context.startActivity(UpgradeManager.getInstallIntent(manager));
			// Stopped once the installer has been started, as the download is complete.
			context.stopService(UpgradeManager.getUpgradeIntent(manager));
			break;
		case 45:
			Toast.makeText(context, R.string.networkError, Toast.LENGTH_LONG).show();
			// Sent before the service intent is made, so the service is named here.
			context.stopService(new Intent(context, UpgradeService.class));
			break;
		}
	}
}
