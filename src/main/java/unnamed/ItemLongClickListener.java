/*
 * Long-click listener for one row: it finds the HeaderRecyclerView owning the wrapper adapter and,
 * if an item long-click listener is set, returns that listener's result for the clicked view, the
 * stored position and the item id of the stored index.
 */
package unnamed;

import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;

public class ItemLongClickListener implements View.OnLongClickListener {
    final HeaderRecyclerView.HeaderFooterAdapter adapter;
    private final int position;
    private final int index;

    public ItemLongClickListener(HeaderRecyclerView.HeaderFooterAdapter adapter, int position, int index) {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        if (HeaderRecyclerView.getLongClickListener(HeaderRecyclerView.HeaderFooterAdapter
                .outerOf(adapter)) != null) {
            return HeaderRecyclerView.getLongClickListener(HeaderRecyclerView.HeaderFooterAdapter
                    .outerOf(adapter)).onItemLongClick(HeaderRecyclerView.HeaderFooterAdapter
                    .outerOf(adapter), v, position, adapter.getItemId(index));
        } else {
            // False leaves the long press unconsumed when no listener is set.
            return false;
        }
    }
}
