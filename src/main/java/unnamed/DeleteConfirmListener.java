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
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteSelectedClickListener paramDeleteSelectedClickListener)
    {
        this.listener = paramDeleteSelectedClickListener;
        this.clickListener = null;
    }

    DeleteConfirmListener(DeleteClickListener paramDeleteClickListener) {
        this.listener = null;
        clickListener = paramDeleteClickListener;
    }

    /**
     * The button pressed is not checked; any call deletes the selected items.
     */
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        if (this.clickListener != null) {
            this.clickListener.fragment.deleteSelected();
            return;
        }
        OfflineActivity.deleteSelectedStatic(this.listener.activity);
    }
}
