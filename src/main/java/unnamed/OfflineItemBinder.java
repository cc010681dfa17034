package unnamed;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.ralvitra.portal.OfflineActivity;
import com.ralvitra.portal.R;
import com.youku.service.download.DownloadInfo;

/**
 * Binder for download items. It fills in missing thumbnail URLs and formats the size column.
 */
public class OfflineItemBinder extends SelectionBinder
{
    final OfflineActivity activity;

    public OfflineItemBinder(OfflineActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void onBound(View paramView, Object paramObject, int paramInt)
    {
        // Superclass binding runs first, before the item's image URL is filled in.
        super.onBound(paramView, paramObject, paramInt);
        DownloadInfo localDownloadInfo = (DownloadInfo)paramObject;
        // The looked-up URL is written back into the DownloadInfo, so the lookup happens only
        // while imgUrl is empty.
        if (TextUtils.isEmpty(localDownloadInfo.imgUrl))
            localDownloadInfo.imgUrl = OfflineActivity.findCachedImagePath(this.activity, localDownloadInfo.videoid);
    }

    @Override
    public boolean interceptBind(View paramView, Object paramObject, int paramInt)
    {
        String str;
        // For the size view the bound value must be a Long byte count; any other type throws
        // ClassCastException.
        if (paramView.getId() == R.id.video_size)
        {
            str = Formatter.formatFileSize(this.activity, ((Long)paramObject).longValue());
            ((TextView)paramView).setText(str);
            return true;
        }
        return super.interceptBind(paramView, paramObject, paramInt);
    }
}
