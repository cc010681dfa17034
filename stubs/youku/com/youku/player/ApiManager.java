// Stands in for the Youku player SDK's ApiManager (the SDK is not to be had).
package com.youku.player;

import com.youku.player.base.YoukuBasePlayerManager;

/**
 * Player settings entry point. The stand-in renderer has one quality, so a switch changes nothing.
 */
public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public void changeVideoQuality(VideoQuality quality, YoukuBasePlayerManager manager) {
    }
}
