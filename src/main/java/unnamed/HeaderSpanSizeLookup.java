/*
 * Span-size lookup for a grid whose adapter is wrapped with header and footer rows.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

import com.dralaza.v14.widget.HeaderRecyclerView;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final HeaderRecyclerView headerRecyclerView;
    private final GridLayoutManager.SpanSizeLookup delegate;

    public HeaderSpanSizeLookup(HeaderRecyclerView headerRecyclerView, GridLayoutManager.SpanSizeLookup delegate) {
        this.headerRecyclerView = headerRecyclerView;
        this.delegate = delegate;
    }

    /**
     * With no wrapper adapter, the delegate is asked directly. Other rows are shifted by the
     * header count so the delegate sees inner adapter positions, e.g. with 2 headers position 5
     * becomes 3.
     */
    @Override
    public int getSpanSize(int position) {
        // header and footer rows take the whole row
        return (HeaderRecyclerView.getWrapperAdapter(headerRecyclerView) != null &&
                HeaderRecyclerView.getWrapperAdapter(headerRecyclerView).getItemViewType(position)
                        == HeaderRecyclerView.HeaderFooterAdapter.ITEM_TYPE_HEADER_FOOTER) ?
                headerRecyclerView.spanCount : delegate.getSpanSize(position - headerRecyclerView.getHeaderViewsCount());
    }
}
