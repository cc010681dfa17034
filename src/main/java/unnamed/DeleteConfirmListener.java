package unnamed;

import android.content.DialogInterface;

import com.ralvitra.portal.OfflineActivity;

/**
 * Dialog callback that deletes the current selection in the listener's activity.
 */
class DeleteConfirmListener
        implements DialogInterface.OnClickListener
{
    final DeleteSelectedClickListener listener;

    DeleteConfirmListener(DeleteSelectedClickListener paramDeleteSelectedClickListener)
    {
        this.listener = paramDeleteSelectedClickListener;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        OfflineActivity.deleteSelected(this.listener.activity);
    }
}
