/*
 * A started-only service that passes the url and optional layoutRes extras of each start command
 * to the single UpgradeManager created in onCreate; binding returns null.
 */
package com.dralaza.v14.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpgradeService extends Service {
	public UpgradeManager upgradeManager;
	@Override
	public void onCreate() {
		super.onCreate();
		upgradeManager = new UpgradeManager(getBaseContext());
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can restart a sticky service with a null intent, and that case starts no
		// download.
		if (intent != null) {
			upgradeManager.setLayoutRes(intent.getIntExtra("layoutRes", 0));
			upgradeManager.startDownload(intent.getStringExtra("url"));
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
