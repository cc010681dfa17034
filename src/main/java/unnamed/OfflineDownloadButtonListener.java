/*
 * Toggles a download from its list button, whose tag holds the item's position, and keeps the
 * activity's position-to-video map listing only items it resumed.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.OfflineActivity;
import com.youku.service.download.DownloadInfo;

public class OfflineDownloadButtonListener implements View.OnClickListener {
    final OfflineActivity activity;

    public OfflineDownloadButtonListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag();
        if (position != null) {
            DownloadInfo info = OfflineActivity.getDownloadingItems(activity).get(position);
            // States 0, 5, -1 and 2 are paused; state 3 is resumed; any other state changes
            // nothing but still triggers the refresh below.
            if (info.state == 0
                    || info.state == 5
                    || info.state == -1
                    || info.state == 2) {
                OfflineActivity.getDownloadManager(activity).pauseDownload(info.taskId);
                OfflineActivity.getPositionToVideoId(activity).remove(position);
            } else if (info.state == 3) {
                OfflineActivity.getDownloadManager(activity).startDownload(info.taskId);
                OfflineActivity.getPositionToVideoId(activity).put(position, info.videoid);
            }
            // Message 0 makes the progress handler reload both lists after 100 ms.
            OfflineActivity.getHandler(activity).sendEmptyMessageDelayed(0, 100);
        }
    }
}
