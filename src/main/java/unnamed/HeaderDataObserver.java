/*
 * Re-checks the empty view of a HeaderRecyclerView whenever the observed adapter reports a change.
 * Each of the five callbacks makes the same static refreshEmptyView call and ignores the positions
 * and counts it is given.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.dralaza.v14.widget.HeaderRecyclerView;

public class HeaderDataObserver extends RecyclerView.AdapterDataObserver {
    /**
     * The view whose empty state is refreshed; it stays fixed for the observer's lifetime.
     */
    final HeaderRecyclerView headerRecyclerView;

    public HeaderDataObserver(HeaderRecyclerView headerRecyclerView) {
        this.headerRecyclerView = headerRecyclerView;

    }

    @Override
    public void onChanged() {
        HeaderRecyclerView.refreshEmptyView(headerRecyclerView);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        HeaderRecyclerView.refreshEmptyView(headerRecyclerView);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        HeaderRecyclerView.refreshEmptyView(headerRecyclerView);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        HeaderRecyclerView.refreshEmptyView(headerRecyclerView);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        HeaderRecyclerView.refreshEmptyView(headerRecyclerView);
    }
}
