/*
 * Runs the delete once the user confirms the dialog. Each constructor sets exactly one of the two
 * listener fields, and that field decides whether a fragment or the offline activity does the
 * deleting.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralvitra.portal.OfflineActivity;

class DeleteConfirmListener
        implements DialogInterface.OnClickListener
{
    final DeleteSelectedClickListener listener;
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteSelectedClickListener listener)
    {
        this.listener = listener;
        this.clickListener = null;
    }

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.listener = null;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A non-null clickListener means the second constructor was used. Its fragment wins, and
        // the return keeps the activity path from also running.
        if (this.clickListener != null) {
            this.clickListener.fragment.deleteSelected();
            return;
        }
        // Reached only when built from a DeleteSelectedClickListener, whose activity performs the
        // delete.
        OfflineActivity.deleteSelectedStatic(this.listener.activity);
    }
}
