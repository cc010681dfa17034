/*
 * View click listener that hands a click to a dialog button callback and then cancels the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {

    private final DialogInterface.OnClickListener listener;
    private final AlertDialog dialog;

    ConfirmDialogClickListener(DialogInterface.OnClickListener listener,
                               AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The callback runs before cancel is called and receives 1 as the button value.
        this.listener.onClick(dialog, 1);
        this.dialog.cancel();
    }
}
