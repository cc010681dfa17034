// Stands in for the Youku player SDK's YoukuPlayer (the SDK is not to be had).
package com.youku.player.base;

import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import java.io.File;

/**
 * Starts videos on its delegate: an online video by its Youku id, a downloaded one from its file.
 */
public class YoukuPlayer {
    public final MediaPlayerDelegate mMediaPlayerDelegate = new MediaPlayerDelegate();

    public void playVideo(String videoId) {
        mMediaPlayerDelegate.start();
    }

    /**
     * Plays the file the download service saved for this video; without one nothing starts.
     */
    public void playLocalVideo(String videoId) {
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(videoId);
        if (info != null && info.savePath != null && new File(info.savePath).isFile()) {
            mMediaPlayerDelegate.start();
        }
    }
}
