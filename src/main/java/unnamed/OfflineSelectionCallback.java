/*
 * Binds offline list rows by giving the activity's onItemBind the first chance at every view. The
 * selection base binder handles whatever that call declines.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.OfflineActivity;

public class OfflineSelectionCallback extends SelectionBinder
{
    final OfflineActivity activity;

    public OfflineSelectionCallback(OfflineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean interceptBind(View view, Object value, int position)
    {
        // A true result means the activity bound the view itself, so the default binding is
        // skipped.
        if (OfflineActivity.onItemBind(this.activity, view, value, position))
            return true;
        return super.interceptBind(view, value, position);
    }
}
