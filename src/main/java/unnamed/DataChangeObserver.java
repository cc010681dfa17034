/*
 * Keeps the section adapter's position cache in step with its data: any change notification, whole
 * or ranged, clears the cache so later lookups recompute section and child indexes from the
 * current counts.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

class DataChangeObserver extends RecyclerView.AdapterDataObserver {
    final SectionAdapter adapter;

    DataChangeObserver(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.cache.clear();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // Range arguments are ignored; every range event clears the whole cache.
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
