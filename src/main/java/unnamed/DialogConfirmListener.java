/*
 * Dialog button handler that makes the owner of the given DeleteClickListener run deleteSelected.
 */
package unnamed;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    final DeleteClickListener host;

    DialogConfirmListener(DeleteClickListener listener) {
        this.host = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.owner.deleteSelected();
    }
}
