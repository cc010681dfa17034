// Stands in for the Youku download SDK's DownloadInfo (the SDK is not to be had).
package com.youku.service.download;

/**
 * One download task. state: -1 new, 0 downloading, 1 finished, 2 failed, 3 paused, 4 deleted,
 * 5 waiting. progress runs from 0 to exactly 100. Written by the download worker and read by the
 * screens, so the changing fields are volatile.
 */
public class DownloadInfo {
    public String title;
    public String videoid;
    public String taskId;
    public volatile int state = -1;
    public volatile long size;
    public volatile long downloadedSize;
    public volatile double progress;
    public String imgUrl;
    /** The video file. */
    public String savePath;
}
