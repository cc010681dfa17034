/*
 * Toggles "select all" on the offline screen's current tab or on a history fragment. It selects
 * every position or clears the selection. Then it updates the "(n)" counter, refreshes the list,
 * and swaps the checkbox icon. Each constructor sets one of the two fields, and onClick branches
 * on which is set.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.OfflineActivity;
import com.ralvitra.portal.R;

public class SelectAllClickListener
        implements View.OnClickListener
{
    final OfflineActivity activity;
    final HistoryFragment fragment;

    public SelectAllClickListener(OfflineActivity activity)
    {
        this.activity = activity;
        this.fragment = null;
    }

    SelectAllClickListener(HistoryFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // A non-null fragment means the history constructor was used, so the activity fields are
        // never touched on that path.
        if (this.fragment != null) {
            onHistoryClick();
            return;
        }
        int count;
        // The cached-tab flag picks the list, the selection and, further down, the adapter. All
        // three must come from the same tab.
        if (OfflineActivity.isCachedTab(this.activity))
            count = OfflineActivity.getDownloadedItems(this.activity).size();
        else
            count = OfflineActivity.getDownloadingItems(this.activity).size();
        SelectionBinder selection;
        if (OfflineActivity.isCachedTab(this.activity))
            selection = OfflineActivity.getCachedSelection(this.activity);
        else
            selection = OfflineActivity.getDownloadingSelection(this.activity);
        // Toggle: clear when everything is already selected, otherwise select all
        if (selection.getSelectedCount() == count)
        {
            selection.clearSelection();
            count = 0;
        }
        else
        {
            // Selects positions 0 to count-1. count stays the total, so with 5 items the counter
            // reads "(5)".
            for (int k = 0; k < count; k++)
                selection.select(k);
        }
        OfflineActivity.getCountText(this.activity).setText("(" + count + ")");
        if (OfflineActivity.isCachedTab(this.activity))
            OfflineActivity.getCachedAdapter(this.activity).notifyDataSetChanged();
        else
            OfflineActivity.getDownloadingAdapter(this.activity).notifyDataSetChanged();
        // Checked icon whenever anything is selected, unchecked only when count is 0.
        this.activity.allSelectedView.setCompoundDrawablesWithIntrinsicBounds(count == 0 ? R.drawable.abc_item_uncheck
                : R.drawable.abc_item_checked, 0, 0, 0);
    }

    private void onHistoryClick() {
    	// Starts as the total item count. Despite its name, it holds the number shown in the
    	// counter.
    	int selectedCount = fragment.items.size();
    	// With 3 items and 1 selected, all 3 are selected and "(3)" is shown. A second click finds
    	// 3 == 3, clears them and shows "(0)".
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
