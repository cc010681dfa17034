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
    final HistoryFragment fragment;

    public SelectAllClickListener(OfflineActivity paramActivity)
    {
        this.activity = paramActivity;
        this.fragment = null;
    }

    SelectAllClickListener(HistoryFragment paramHistoryFragment) {
        this.activity = null;
        fragment = paramHistoryFragment;
    }

    @Override
    public void onClick(View paramView)
    {
        if (this.fragment != null) {
            onHistoryClick();
            return;
        }
        int i;
        // The page is checked again at each step. Count, binder and adapter must all come from the
        // same page.
        if (OfflineActivity.isCachedTab(this.activity))
            i = OfflineActivity.getDownloadedItems(this.activity).size();
        else
            i = OfflineActivity.getDownloadingItems(this.activity).size();
        SelectionBinder localSelectionBinder;
        if (OfflineActivity.isCachedTab(this.activity))
            localSelectionBinder = OfflineActivity.getCachedSelection(this.activity);
        else
            localSelectionBinder = OfflineActivity.getDownloadingSelection(this.activity);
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
        OfflineActivity.getCountText(this.activity).setText("(" + i + ")");
        if (OfflineActivity.isCachedTab(this.activity))
            OfflineActivity.getCachedAdapter(this.activity).notifyDataSetChanged();
        else
            OfflineActivity.getDownloadingAdapter(this.activity).notifyDataSetChanged();
        // Checked icon whenever anything is selected, unchecked only when i is 0.
        this.activity.allSelectedView.setCompoundDrawablesWithIntrinsicBounds(i == 0 ? R.drawable.abc_item_uncheck
                : R.drawable.abc_item_checked, 0, 0, 0);
    }

    /**
     * Toggles: with every item selected it clears all, otherwise it selects every position, so the
     * count is either zero or the item total.
     */
    private void onHistoryClick() {
    	int selectedCount = fragment.items.size();
    	if (fragment.selection.getSelectedCount() == selectedCount) {
        	fragment.selection.clearSelection();
        	selectedCount = 0;
    	} else {
        	for (int i = 0; i < selectedCount; i++) {
                fragment.selection.select(i);
            }
    	}
		fragment.countView.setText("(" + selectedCount + ")");
		fragment.adapter.notifyDataSetChanged();
		fragment.allSelectedView.setCompoundDrawablesWithIntrinsicBounds(
				selectedCount == 0 ? R.drawable.abc_item_uncheck
						: R.drawable.abc_item_checked, 0, 0, 0);
    }
}
