/*
 * Handles a CollectionFragment's select-all control: it toggles the selection, then refreshes the
 * count text, the list and the check icon.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.R;

class CollectionSelectAllClickListener implements View.OnClickListener {

	final CollectionFragment host;

	CollectionSelectAllClickListener(CollectionFragment fragment) {
		this.host = fragment;
	}

	@Override
	public void onClick(View view) {
		// Example: with five items and two selected, all five get selected and "(5)" shows with
		// the checked icon. An empty list counts as all selected, so it takes the clear branch.
		int count = host.collection.size();
		// Toggle: if every item is already selected, clear all; otherwise select indexes 0 to size
		// minus one.
		if (host.selection.getSelectedCount() == count) {
			host.selection.clearSelection();
			// Zero drives both the counter text and the unchecked icon below.
			count = 0;
		} else {
			for (int i = 0; i < count; ++i) {
				host.selection.select(i);
			}
		}

		host.countText.setText("(" + count + ")");
		host.adapter.notifyDataSetChanged();

		host.allSelectedText.setCompoundDrawablesWithIntrinsicBounds(
				count == 0 ? R.drawable.abc_item_uncheck
						: R.drawable.abc_item_checked, 0, 0, 0);
	}
}
