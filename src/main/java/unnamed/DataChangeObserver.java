package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Any change, whatever its range, clears the whole cache, because inserts and removals shift every
 * later flat position.
 */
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
    public void onItemRangeChanged(int i, int i2) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int i, int i2) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int i, int i2, int i3) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int i, int i2) {
        onChanged();
    }
}
