/*
 * Polls the running download count and shows it as a badge on the main screen. Message 1 updates
 * the badge and schedules itself again every 3 seconds while downloads are active. Message 2
 * clears the exit-pending flag. A finishing activity ends the polling chain.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralvitra.portal.PrimaryActivity;
import com.ralvitra.portal.R;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import java.util.HashMap;

public class PrimaryDownloadBadgeHandler extends Handler
{
    final PrimaryActivity activity;

    public PrimaryDownloadBadgeHandler(PrimaryActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (this.activity.isFinishing())
            return;
        switch (msg.what)
        {
            default:
                return;
            case 1:
                // Clearing pending 1s first means repeated triggers collapse into a single polling
                // chain instead of stacking timers.
                removeMessages(1);
                // On page 3 the method returns without rescheduling, so polling stops until
                // another message 1 is sent.
                if (PrimaryActivity.getViewPager(this.activity).getCurrentItem() == 3)
                    return;
                // The badge view is looked up once and then cached on the activity.
                if (PrimaryActivity.getDownloadTasksText(this.activity) == null)
                    PrimaryActivity.setDownloadTasksText(this.activity, (TextView)this.activity.findViewById(R.id.downloadTasks));
                HashMap<String, DownloadInfo> downloads = DownloadManager.getInstance().getDownloadingData();
                if ((downloads != null) && (!downloads.isEmpty()))
                {
                    // With two active downloads, the badge reads "2".
                    PrimaryActivity.getDownloadTasksText(this.activity).setText(String.valueOf(downloads.size()));
                    if (PrimaryActivity.getDownloadTasksText(this.activity).getVisibility() != View.VISIBLE)
                        PrimaryActivity.getDownloadTasksText(this.activity).setVisibility(View.VISIBLE);
                    // Keep polling while downloads are running
                    sendEmptyMessageDelayed(1, 3000L);
                    return;
                }
                // With no active downloads, or a null map, the badge is hidden and no further poll
                // is scheduled.
                PrimaryActivity.getDownloadTasksText(this.activity).setVisibility(View.GONE);
                return;
            case 2:
                // Clears the flag set by a first exit request, so a later request is treated as a
                // first one again.
                PrimaryActivity.setExitPending(this.activity, false);
                return;
        }
    }
}
