package unnamed;

import android.view.View;

import com.ralvitra.portal.OfflineActivity;

/**
 * Selection binder for the offline list. The activity gets the first chance to bind each view;
 * when it declines, the default SelectionBinder binding runs.
 */
public class OfflineSelectionCallback extends SelectionBinder
{
    final OfflineActivity activity;

    public OfflineSelectionCallback(OfflineActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public boolean interceptBind(View paramView, Object paramObject, int paramInt)
    {
        // A true result from the activity means the view is fully bound, so the superclass binding
        // is skipped.
        if (OfflineActivity.onItemBind(this.activity, paramView, paramObject, paramInt))
            return true;
        return super.interceptBind(paramView, paramObject, paramInt);
    }
}
