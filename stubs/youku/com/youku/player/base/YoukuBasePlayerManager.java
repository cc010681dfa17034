// Stands in for the Youku player SDK's YoukuBasePlayerManager (the SDK is not to be had).
package com.youku.player.base;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Ties a player view to its activity's lifecycle. The host subclasses it and gets the ready player
 * in onInitializationSuccess.
 */
public abstract class YoukuBasePlayerManager {
    protected final Activity activity;
    YoukuPlayerView playerView;
    YoukuPlayer player;

    public YoukuBasePlayerManager(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
        if (player != null && player.mMediaPlayerDelegate.isPlaying()) {
            player.mMediaPlayerDelegate.pause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (player != null) {
            player.mMediaPlayerDelegate.pause();
        }
    }

    public void onLowMemory() {
    }

    public void onBackPressed() {
    }

    public boolean onSearchRequested() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (playerView != null) {
            playerView.applyLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The stand-in has no control plugins to add.
     */
    public void addPlugins() {
    }

    public abstract void onInitializationSuccess(YoukuPlayer player);

    public abstract void onFullscreenListener();

    public abstract void onSmallscreenListener();

    public abstract void setPadHorizontalLayout();
}
