/*
 * Runs before any screen. It initialises the network state and download manager singletons that
 * BatchDownloadActivity reads through getInstance, and creates the object store service. The
 * static fields are plain process-wide flags that one screen sets and another reads.
 */
package com.ralvitra.portal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.youku.service.download.DownloadManager;

import unnamed.NetworkState;
import unnamed.StorageService;

/**
 * The app's process: sets up the shared services at start and holds the flags screens pass to one
 * another.
 */
public class EMediaApplication extends Application {
	/**
	 * True while PrimaryActivity lives; screens closing without it open it first.
	 */
	public static boolean primaryAlive;
	public static Activity currentActivity;
	/**
	 * Set after a login, so PrimaryActivity rebuilds itself when it comes back.
	 */
	public static boolean primaryNeedsReload;
	/**
	 * Set when a post was sent or deleted, so the posts list reloads when it shows again.
	 */
	public static boolean postsChanged;
	/**
	 * The object store that posts' pictures are uploaded to.
	 */
	public static StorageService ossService;

	@Override
	public void onCreate() {
		super.onCreate();
		// These calls must run here so that later getInstance calls find the singletons ready.
		NetworkState.init(this);
		DownloadManager.init(this);
		ossService = new StorageService();
	}

	/**
	 * Turned the push service on or off. That service is not part of this build, so there is
	 * nothing to turn; the setting's switch keeps its own state.
	 */
	public static void setPushEnabled(Context context, boolean enabled) {
	}
}
