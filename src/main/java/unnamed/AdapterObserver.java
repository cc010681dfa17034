/*
 * Watches the adapter of a DynamicListFragment: on a full change or a range change it shows
 * groupHeader while the fragment's items list is empty and hides it otherwise.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AdapterObserver extends RecyclerView.AdapterDataObserver {
    final DynamicListFragment fragment;

    AdapterObserver(DynamicListFragment fragment) {
        this.fragment = fragment;
    }

    public void onChanged() {
        this.fragment.groupHeader.setVisibility(fragment.items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {
        this.fragment.groupHeader.setVisibility(fragment.items.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
