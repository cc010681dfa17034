package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralvitra.portal.ThumbnailPickActivity;

import java.util.ArrayList;

/**
 * Returns the selected image paths to the caller and closes the picker.
 */
public class ThumbnailConfirmClickListener
        implements View.OnClickListener
{
    final ThumbnailPickActivity activity;

    public ThumbnailConfirmClickListener(ThumbnailPickActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(View paramView)
    {
        Intent localIntent = new Intent();
        // Copied into an ArrayList because putStringArrayListExtra takes ArrayList. The key is
        // "thumbs".
        localIntent.putStringArrayListExtra("thumbs", new ArrayList(ThumbnailPickActivity.getSelectedPaths(this.activity)));
        // -1 is Activity.RESULT_OK.
        this.activity.setResult(-1, localIntent);
        ThumbnailPickActivity.getPreviewPager(this.activity).setVisibility(View.GONE);
        this.activity.finish();
    }
}
