/*
 * Drives the offline screen's refreshes on the given looper. Message 1 is a polling tick: while
 * any download is tracked it reschedules itself every 300 ms and updates progress, size and
 * percent on each visible row. Any other message reloads both lists and the options menu. Nothing
 * runs while the recycler view is null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.dralaza.v14.widget.CircleProgressBar;
import com.ralvitra.portal.OfflineActivity;
import com.ralvitra.portal.R;
import com.youku.service.download.DownloadInfo;

public class OfflineProgressHandler extends Handler {
    final OfflineActivity activity;

    public OfflineProgressHandler(OfflineActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (OfflineActivity.getRecyclerView(activity) != null)
            if (msg.what == 1) {
                // Dropping queued ticks first keeps only one 300 ms loop alive even if several 1
                // messages were sent.
                removeMessages(1);
                // With an empty map the loop stops until another message 1 arrives.
                if (!OfflineActivity.getPositionToVideoId(activity).isEmpty()) {
                    sendEmptyMessageDelayed(1, 300);
                    int totalCount = OfflineActivity.getRecyclerView(activity).getChildCount();
                    for (int i = 0; i < totalCount; i++) {
                        View v = OfflineActivity.getRecyclerView(activity).getChildAt(i);
                        int index = OfflineActivity.getRecyclerView(activity).getChildAdapterPosition(v);
                        // position 0 is the header
                        if (index == 0) {
                            continue;
                        }
                        // Adapter position p maps to key p − 1 to skip the header; e.g. the row at
                        // position 3 looks up key 2.
                        DownloadInfo progress = OfflineActivity.getDownloadManager(activity).getDownloadInfo(OfflineActivity.getPositionToVideoId(activity).get(index - 1));
                        // Rows with no matching download info are left as they are.
                        if (progress != null) {
                            TextView currentSize = (TextView) v.findViewById(R.id.currentSize);
                            TextView speed = (TextView) v.findViewById(R.id.pause);
                            CircleProgressBar progressBar = (CircleProgressBar) v.findViewById(R.id.download_processbar);
                            progressBar.setProgress((int) progress.progress);
                            currentSize.setText(Formatter.formatFileSize(activity, progress.downloadedSize));
                            speed.setText(new StringBuilder(String.valueOf((int) progress.progress))
                                    .append("%").toString());
                            // At 100 % polling stops and a reload (message 0) follows in 100 ms;
                            // remaining rows are not updated this tick.
                            if (progress.progress == 100) {
                                removeMessages(1);
                                this.sendEmptyMessageDelayed(0, 100);
                                break;
                            }
                        }
                    }
                }
            } else {
                OfflineActivity.reloadCachedStatic(activity);
                OfflineActivity.reloadDownloadingStatic(activity);
                activity.invalidateOptionsMenu();
            }
    }
}
