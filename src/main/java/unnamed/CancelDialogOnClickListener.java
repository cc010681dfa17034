/*
 * View click listener that cancels the dialog fixed at construction, letting a plain view act as a
 * cancel button.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogOnClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    CancelDialogOnClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
