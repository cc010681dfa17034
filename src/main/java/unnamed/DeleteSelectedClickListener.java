/*
 * Shows a confirmation prompt about deleting the selection when clicked. The actual delete runs
 * later in DeleteConfirmListener, not here.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.OfflineActivity;

public class DeleteSelectedClickListener
        implements View.OnClickListener
{
    final OfflineActivity activity;

    public DeleteSelectedClickListener(OfflineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Passing this lets the confirm listener reach the activity to delete from.
        DialogUtil.showConfirmDialog(this.activity, null, "要删除所选内容吗？", new DeleteConfirmListener(this));
    }
}
