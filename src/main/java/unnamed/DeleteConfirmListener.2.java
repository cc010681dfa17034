package unnamed;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener listener;

    DeleteConfirmListener(DeleteClickListener paramDeleteClickListener) {
        listener = paramDeleteClickListener;
    }

    /**
     * The button pressed is not checked; any call deletes the selected items.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.listener.fragment.deleteSelected();
    }
}
