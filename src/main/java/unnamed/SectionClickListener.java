/*
 * Routes a tap on a bound row to the adapter's dispatchItemClick, using the ItemInfo captured when
 * the row was bound.
 */
package unnamed;

import android.view.View;

class SectionClickListener implements View.OnClickListener {
    private final SectionAdapter.ItemInfo itemInfo;

    final SectionAdapter adapter;

    SectionClickListener(SectionAdapter adapter, SectionAdapter.ItemInfo item) {
        this.adapter = adapter;
        itemInfo = item;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchItemClick(itemInfo, view);
    }
}
