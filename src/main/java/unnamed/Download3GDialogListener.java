/*
 * Handles confirmation of the mobile-data download prompt: it allows downloading over 3G, starts
 * the download, closes the dialog and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralvitra.portal.BatchDownloadActivity;

public class Download3GDialogListener implements DialogInterface.OnClickListener {
    final BatchDownloadActivity activity;

    public Download3GDialogListener(BatchDownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * which is ignored, so any dialog button wired to this listener confirms.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BatchDownloadActivity.getDownloadManager(activity).setCanUse3GDownload(true);
        BatchDownloadActivity.startDownload(activity);
        dialog.cancel();
        activity.finish();
    }
}
