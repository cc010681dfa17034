/*
 * Downloads an upgrade APK into a per-package folder on external storage, then offers it for
 * install. startDownload checks the network and URL, records the size of any earlier temp file,
 * builds the notification and passes the single reused DownloadTask to ApiClient. The task opens
 * an HTTP GET and streams the body into the temp file through writeStream. It reports outcomes as
 * message codes to the UpgradeHandler built with this manager. The cancelled flag links the calls:
 * getDownloadTask clears it, cancel sets it, and the write loop stops as soon as it is set.
 */
package com.dralaza.v14.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.dralaza.v14.R;

import org.apache.http.HttpStatus;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApiClient;
import unnamed.AjaxCallbackBase;
import unnamed.NetworkState;
import unnamed.UpgradeHandler;
import unnamed.UrlBuilder;

public class UpgradeManager {
	private static final String TEMP_APK_NAME = "upgrade_temp.apk";

	private static final int MSG_DOWNLOAD_ERROR = 41;
	private static final int MSG_PROGRESS_UPDATE = 42;
	private static final int MSG_DOWNLOAD_DONE = 43;
	@SuppressWarnings("unused")
	private static final int MSG_RESERVED = 44;
	private static final int MSG_INVALID_URL = 45;
	
	/**
	 * The %s is filled with the package name wherever this path is used, so each app gets its own
	 * upgrade folder.
	 */
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/%s/upgrade/";

	private int layoutRes = 0;

	private NotificationManager notificationManager;
	private Notification notification;
	private Intent upgradeIntent;

	private File upgradeDir;

	private Context context;
	private String url = null;
	private long totalSize; // 需要下载的apk总大小
	private long downloadedBytes; // 已下载的apk大小
	/**
	 * Starts true, meaning no download is running. It is volatile because cancel can set it while
	 * the write loop reads it.
	 */
	private volatile boolean cancelled = true;
	private DownloadTask downloadTask = null;

	public void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	/**
	 * Receives the MSG_* codes; DownloadTask and writeStream post to it.
	 */
	private Handler handler = new UpgradeHandler(this);
    
    class DownloadTask extends AjaxCallbackBase<File>{

        private DownloadTask() {
        }

        @Override
        public void run() {
            try {
                URL url = new URL(UrlBuilder.resolve(UpgradeManager.getUrl(UpgradeManager.this)));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(6 * 1000);
                conn.setRequestMethod("GET");
                conn.connect();
                // Only 2xx responses proceed; any other status sends MSG_DOWNLOAD_ERROR.
                if(conn.getResponseCode()>= HttpStatus.SC_OK && conn.getResponseCode() < HttpStatus.SC_MULTIPLE_CHOICES){
                    // getContentLength returns -1 when the length is unknown, so the
                    // already-downloaded shortcut below is skipped. For example, a 5,000,000-byte
                    // response with a 5,000,000-byte temp file goes straight to install.
                    totalSize = conn.getContentLength();
                    if (totalSize > 0 && totalSize <= downloadedBytes) { // 如果文件已存在,直接打开安装
                        UpgradeManager.getContext(UpgradeManager.this).startActivity(UpgradeManager.getInstallIntent(UpgradeManager.this));
                        return;
                    }
                    notification.contentView.setViewVisibility(R.id.downloadLayout, View.VISIBLE);
                    notification.contentView.setViewVisibility(R.id.errorLayout, View.GONE);
                    notification.tickerText = "开始下载新版本";
                    notification.contentIntent = PendingIntent.getActivity(UpgradeManager.getContext(UpgradeManager.this), 0,
                            new Intent("android.permission.EXPAND_STATUS_BAR"), 0);
                    notification.flags = Notification.FLAG_NO_CLEAR;// 不可清除
                    notificationManager.notify(0, notification); // 通知
                    // The first progress tick comes after 500 ms; writeStream removes any pending
                    // tick when the loop ends.
                    UpgradeManager.getHandler(UpgradeManager.this).sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 500);
                    writeStream(conn.getInputStream());
                } else {
                    UpgradeManager.getHandler(UpgradeManager.this).sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	private void writeStream(InputStream is) { // 将输入流写到临时apk文件
		// try-with-resources closes both the network stream and the file, even when an exception
		// is thrown.
		try (is; RandomAccessFile writer = new RandomAccessFile(new File(String.format(DOWNLOAD_DIR, context.getPackageName()), TEMP_APK_NAME)
			,"rws")) {// rws模式: 每次写入都同步到存储
			byte[] buffer = new byte[1024];
			int readLength = -1;
			// The file pointer starts at 0, so the body is written from the start of the file.
			// downloadedBytes follows the pointer, and cancel takes effect before the next
			// 1024-byte read.
			while (!cancelled && (readLength = is.read(buffer)) != -1) {
				writer.write(buffer, 0, readLength);
				downloadedBytes = writer.getFilePointer();
			}
			handler.removeMessages(MSG_PROGRESS_UPDATE);
			// DONE is sent only when the stream ended rather than being cancelled; setting
			// cancelled afterwards marks that no download is running.
			if (!cancelled) {
				handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
				cancelled = true;
			}
		} catch (Exception e) {
			// Any I/O failure, such as a missing upgrade folder, is reported as
			// MSG_DOWNLOAD_ERROR.
			handler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
		}
	}

	private Intent buildInstallIntent() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK is needed because the context may be a service rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(String.format(DOWNLOAD_DIR, context.getPackageName()), TEMP_APK_NAME)),
				"application/vnd.android.package-archive");
		return intent;
	}
	
	public UpgradeManager(Context context){
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The folder is created here once, and writeStream relies on it existing.
		upgradeDir = new File(String.format(DOWNLOAD_DIR, this.context.getPackageName()));
		
		if (!upgradeDir.exists()) {
			upgradeDir.mkdirs();
		}
	}
	public void startDownload(String url) {
		// A missing network, a null URL or an empty URL all report MSG_INVALID_URL and start
		// nothing.
		if(!NetworkState.getInstance().isConnected() || url == null || "".equals(url)){
			handler.sendEmptyMessage(MSG_INVALID_URL);
			return;
		}
		this.url = url;
		
		if(upgradeIntent == null){
			upgradeIntent = new Intent(context, UpgradeService.class);
		}
		if(upgradeDir != null){
			// File.length() returns 0 when the temp file does not exist, so a first download never
			// takes the install shortcut.
			downloadedBytes = new File(upgradeDir, TEMP_APK_NAME).length();
		}
		// 0 means no layout was given (UpgradeService passes 0 when the extra is missing), so the
		// default layout is used.
		if(layoutRes == 0){
			layoutRes = R.layout.abc_upgrade_view;
		}
		// A new notification is built on every start, before the task runs, because run() writes
		// into its contentView.
		notification = new Notification();// 消息通知栏
		notification.contentView = new RemoteViews(context.getPackageName(), layoutRes);
		notification.icon = R.drawable.ic_launcher; // 通知栏图标

		ApiClient.getInstance(context).execute(getDownloadTask());
	}
	
	public static Intent getInstallIntent(UpgradeManager um){
		return um.buildInstallIntent();
	}
	
	/**
	 * One task is reused for every download; clearing cancelled here is what allows the write loop
	 * to run.
	 */
	private DownloadTask getDownloadTask(){
		if(downloadTask == null){
			downloadTask = new DownloadTask();
		}
		cancelled = false;
		return downloadTask;
	}
	
	public void cancel(){
		this.cancelled = true;
		if(downloadTask != null){
			// This drops the task if it is still queued on the handler; a download already running
			// stops only through the cancelled flag.
			handler.removeCallbacks(downloadTask);
		}
	}
	
	/**
	 * The static accessors take the manager as an argument; DownloadTask uses getUrl, getContext,
	 * getInstallIntent and getHandler.
	 */
	public static String getUrl(UpgradeManager um) {
		return um.url;
	}
	public static long getTotalSize(UpgradeManager um) {
		return um.totalSize;
	}
	
	public static boolean isCancelled(UpgradeManager um) {
		return um.cancelled;
	}
	
	public static long getDownloadedBytes(UpgradeManager um) {
		return um.downloadedBytes;
	}
	
	public static Context getContext(UpgradeManager um) {
		return um.context;
	}
	
	public static Notification getNotification(UpgradeManager um) {
		return um.notification;
	}
	
	public static NotificationManager getNotificationManager(UpgradeManager um) {
		return um.notificationManager;
	}
	
	public static Intent getUpgradeIntent(UpgradeManager um) {
		return um.upgradeIntent;
	}
	
	public static Handler getHandler(UpgradeManager um) {
		return um.handler;
	}

    /**
     * 获取app的VersionCode
     */
    public static int getVersionCode(Context context) {
    	// Returns 0 if the package info cannot be read.
    	int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 获取app的VersionName
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        // Returns "0" if the lookup throws; it can still return null when the package declares no
        // version name.
        String versionName = "0";
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
    /**
     * 删除缓存的app
     */
    public static void deleteTempApk(Context context){
    	// The result of delete is ignored, so an absent file is not an error.
    	new File(String.format(DOWNLOAD_DIR, context.getPackageName()), TEMP_APK_NAME).delete();
    }
}
