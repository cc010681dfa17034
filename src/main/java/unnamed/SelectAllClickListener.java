package unnamed;

import android.view.View;

import com.ralvitra.portal.OfflineActivity;
import com.ralvitra.portal.R;

/**
 * Select-all toggle for whichever offline page is showing. It also updates the counter text and
 * the check icon.
 */
public class SelectAllClickListener
        implements View.OnClickListener
{
    final OfflineActivity activity;

    public SelectAllClickListener(OfflineActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(View paramView)
    {
        int i;
        // The page is checked again at each step. Count, binder and adapter must all come from the
        // same page.
        if (OfflineActivity.isSecondPage(this.activity))
            i = OfflineActivity.getSecondPageItems(this.activity).size();
        else
            i = OfflineActivity.getFirstPageItems(this.activity).size();
        SelectionBinder localSelectionBinder;
        if (OfflineActivity.isSecondPage(this.activity))
            localSelectionBinder = OfflineActivity.getSecondPageBinder(this.activity);
        else
            localSelectionBinder = OfflineActivity.getFirstPageBinder(this.activity);
        // Toggle: clear when everything is already selected, otherwise select all
        if (localSelectionBinder.getSelectedCount() == i)
        {
            // With an empty page, both counts are 0, so this branch runs and the icon shows
            // unchecked.
            localSelectionBinder.clearSelection();
            // Reset so the counter reads "(0)" and the icon below switches to unchecked.
            i = 0;
        }
        else
        {
            // Selects positions 0 to i-1. i stays the total, so with 5 items the counter reads
            // "(5)".
            for (int k = 0; k < i; k++)
                localSelectionBinder.select(k);
        }
        OfflineActivity.getSelectedCountView(this.activity).setText("(" + i + ")");
        if (OfflineActivity.isSecondPage(this.activity))
            OfflineActivity.getSecondPageAdapter(this.activity).notifyDataSetChanged();
        else
            OfflineActivity.getFirstPageAdapter(this.activity).notifyDataSetChanged();
        // Checked icon whenever anything is selected, unchecked only when i is 0.
        this.activity.allSelectedView.setCompoundDrawablesWithIntrinsicBounds(i == 0 ? R.drawable.abc_item_uncheck
                : R.drawable.abc_item_checked, 0, 0, 0);
    }
}
