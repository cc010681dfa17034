// Stands in for the Youku player SDK's YoukuPlayerConfiguration (the SDK is not to be had).
package com.youku.player;

/**
 * Where downloaded videos go, relative to a storage root.
 */
public class YoukuPlayerConfiguration {
    private static final String DOWNLOAD_PATH = "/youku/offlinedata/";

    /**
     * Starts and ends with "/", so it appends to a storage root and takes a video id after it.
     */
    public static String getDownloadPath() {
        return DOWNLOAD_PATH;
    }
}
