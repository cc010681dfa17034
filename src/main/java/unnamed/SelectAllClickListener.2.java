package unnamed;

import android.view.View;

import com.ralvitra.portal.R;

class SelectAllClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    SelectAllClickListener(HistoryFragment paramHistoryFragment) {
        fragment = paramHistoryFragment;
    }

    /**
     * Toggles: with every item selected it clears all, otherwise it selects every position, so the
     * count is either zero or the item total.
     */
    public void onClick(View paramView) {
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
