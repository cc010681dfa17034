/*
 * Builds the app's progress dialog and its two-button confirm dialog from a given Context.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralaza.v14.R;

/**
 * The app's loading and confirm dialogs.
 */
public class DialogUtil {

	/**
	 * A spinner with the message; the caller shows it.
	 */
	public static AlertDialog createLoadingDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Only touches outside the dialog are blocked. The dialog stays cancelable, so the back
		// key can still close it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Shows the title (none when null) and message with a confirm button, which calls onConfirm,
	 * and a cancel button.
	 */
	public static AlertDialog showConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onConfirm) {
		// Shown immediately, so the returned dialog is already on screen. Each call gives the
		// cancel button a new CancelDialogListener.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_confirm, onConfirm)
				.setNegativeButton(R.string.dialog_cancel, new CancelDialogListener()).show();
	}
}
