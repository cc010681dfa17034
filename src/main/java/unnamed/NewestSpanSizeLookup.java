/*
 * Makes rows of view type 0 in the newest adapter span both columns of the two-column grid; every
 * other row takes one column.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

class NewestSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	final NewestFragment fragment;

	NewestSpanSizeLookup(NewestFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public int getSpanSize(int position) {
		int type = fragment.adapter.getItemViewType(position);
		return type == 0 ? 2 : 1;
	}
}
