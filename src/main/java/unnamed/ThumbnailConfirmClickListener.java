/*
 * Returns the picked picture paths to the calling screen and closes the picker. The paths travel
 * as a string list extra under the key "thumbs" with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvitra.portal.ThumbnailPickActivity;

import java.util.ArrayList;

public class ThumbnailConfirmClickListener
        implements View.OnClickListener
{
    final ThumbnailPickActivity activity;

    public ThumbnailConfirmClickListener(ThumbnailPickActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        // The selection is copied into a new ArrayList because the extra requires an ArrayList,
        // whatever collection holds the selection.
        intent.putStringArrayListExtra("thumbs", new ArrayList(ThumbnailPickActivity.getSelectedPaths(this.activity)));
        // The result is set before finish, so the caller receives it when the picker closes.
        this.activity.setResult(Activity.RESULT_OK, intent);
        ThumbnailPickActivity.getPreviewPager(this.activity).setVisibility(View.GONE);
        this.activity.finish();
    }
}
