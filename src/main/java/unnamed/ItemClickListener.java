/*
 * Click listener for one row: if the HeaderRecyclerView owning the wrapper adapter has an item
 * click listener, it is called with the clicked view, the stored position and the adapter's item
 * id for the stored index. Without a listener, the click does nothing.
 */
package unnamed;

import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;

public class ItemClickListener implements View.OnClickListener {
    final HeaderRecyclerView.HeaderFooterAdapter adapter;
    private final int position;
    private final int index;

    public ItemClickListener(HeaderRecyclerView.HeaderFooterAdapter adapter, int position, int index) {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (HeaderRecyclerView.getClickListener(HeaderRecyclerView.HeaderFooterAdapter
                .outerOf(adapter)) != null) {
            HeaderRecyclerView.getClickListener(HeaderRecyclerView.HeaderFooterAdapter
                    .outerOf(adapter)).onItemClick(HeaderRecyclerView.HeaderFooterAdapter
                    .outerOf(adapter), v, position, adapter.getItemId(index));
        }
    }
}
