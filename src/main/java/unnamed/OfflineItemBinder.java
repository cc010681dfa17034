/*
 * Binds offline download rows. It fills in a missing thumbnail path on each DownloadInfo after the
 * default binding. It also renders the row's size field as readable text instead of the raw
 * number.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.ralvitra.portal.OfflineActivity;
import com.ralvitra.portal.R;
import com.youku.service.download.DownloadInfo;

public class OfflineItemBinder extends SelectionBinder
{
    final OfflineActivity activity;

    public OfflineItemBinder(OfflineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBound(View view, Object value, int position)
    {
        super.onBound(view, value, position);
        DownloadInfo info = (DownloadInfo)value;
        // The found path is written back into the DownloadInfo, so later binds of the same item
        // skip this lookup once it returns a non-empty value.
        if (TextUtils.isEmpty(info.imgUrl))
            info.imgUrl = OfflineActivity.findCachedImagePath(this.activity, info.videoid);
    }

    @Override
    public boolean interceptBind(View view, Object value, int position)
    {
        // The value bound to the video_size view must be a Long byte count. The cast fails for any
        // other type.
        if (view.getId() == R.id.video_size)
        {
            ((TextView)view).setText(Formatter.formatFileSize(this.activity, ((Long)value).longValue()));
            // Returning true stops the default binding from overwriting the formatted size.
            return true;
        }
        return super.interceptBind(view, value, position);
    }
}
