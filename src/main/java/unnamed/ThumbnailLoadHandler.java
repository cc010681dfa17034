/*
 * Finishes the picture picker's loading steps on its looper. Message 1 puts the current folder's
 * images into a new grid adapter and dismisses the loading dialog. Any other code, such as the 272
 * ThumbnailScanThread sends after its scan, labels the folder as all photos, builds the folder
 * popup and loads that folder.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvitra.portal.R;
import com.ralvitra.portal.ThumbnailPickActivity;

public class ThumbnailLoadHandler extends Handler
{
    final ThumbnailPickActivity activity;

    public ThumbnailLoadHandler(ThumbnailPickActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            // The adapter shares the activity's selected-path collection and commit button, so
            // checks made in the grid and elsewhere act on the same selection.
            ThumbnailPickActivity.setImageAdapter(this.activity, new ImageAdapter(this.activity.getApplicationContext(), ThumbnailPickActivity.getFolderImages(this.activity), ThumbnailPickActivity.getSelectedPaths(this.activity), ThumbnailPickActivity.getCommitButton(this.activity)));
            ThumbnailPickActivity.getGridView(this.activity).setAdapter(ThumbnailPickActivity.getImageAdapter(this.activity));
            // The loading dialog is dismissed only on this branch, once the grid has its adapter.
            ThumbnailPickActivity.getLoadingDialog(this.activity).dismiss();
            return;
        }
        // This is the same string the scan thread uses as the map key for its every-image list, so
        // loadFolderFor finds that list under it.
        String allPhotos = this.activity.getString(R.string.allPhotos);
        ThumbnailPickActivity.getChooseDirView(this.activity).setText(allPhotos);
        // The folder popup is built from the filled folder map before the folder is loaded.
        ThumbnailPickActivity.initDirectoryPopup(this.activity);
        ThumbnailPickActivity.loadFolderFor(this.activity, allPhotos);
    }
}
