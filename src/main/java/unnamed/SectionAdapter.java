/*
 * A RecyclerView adapter that flattens sections into one list, each header followed by its
 * children. Subclasses supply counts and holders; resolveItem maps flat positions to section and
 * child indexes, caches them, and DataChangeObserver clears that cache on change notifications
 * while attached. Each bound row gets a SectionClickListener that routes taps back through
 * dispatchItemClick.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private RecyclerView recyclerView;

    /**
     * Flat position to resolved ItemInfo; valid only until the data changes.
     */
    SparseArray<ItemInfo> cache = new SparseArray<SectionAdapter.ItemInfo>();

    private RecyclerView.AdapterDataObserver dataObserver = new DataChangeObserver(this);

    @Override
    public final int getItemCount() {
        // One header per section plus all children; e.g. sections of 2 and 3 items give 2 + 5 = 7.
        int sectionCount = getSectionCount();
        return sectionCount + getFlatOffset(sectionCount);
    }

    @SuppressWarnings("WeakerAccess")
    public final int getFlatOffset(int sec) {
        int flatPos = 0;
        for (int i = 0; i < sec; i++) {
            flatPos += getItemCountInSection(i);
        }
        return flatPos;
    }

    // Maps a flat adapter position to its section header or child item, caching the result.
    private ItemInfo resolveItem(int position) {
        ItemInfo item = cache.get(position);
        if (item == null) {
            ItemInfo info = new ItemInfo();
            int n = getSectionCount();
            int start = 0;
            // start counts the children of earlier sections, so section s's header sits at s +
            // start and its children follow. E.g. sizes 2 and 3: position 3 is header 1, and
            // position 5 gives child 5 − 1 − 2 − 1 = 1.
            for (int secId = 0; secId < n; secId++) {
                if (position == secId + start) {
                    info.type = ItemInfo.TYPE_SECTION;
                    info.sectionIndex = secId;
                    break;
                }
                int itemCount = getItemCountInSection(secId);
                if (position <= secId + itemCount + start) {
                    info.type = ItemInfo.TYPE_ITEM;
                    info.sectionIndex = secId;
                    info.childIndex = position - secId - start - 1;
                    break;
                }
                start += itemCount;
            }
            // A position beyond the last child matches no section and is cached with the defaults:
            // header of section 0.
            cache.put(position, info);
            return info;
        }
        else {
            return item;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(dataObserver);
        this.recyclerView = null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemInfo item = resolveItem(position);
        if (item.type == ItemInfo.TYPE_SECTION) {
            bindSectionHolder(holder, item.sectionIndex);
        }
        else {
            bindItemHolder(holder, item.sectionIndex, item.childIndex);
        }
        // A new listener is set on each bind so the tap uses this position's current ItemInfo.
        holder.itemView.setOnClickListener(new SectionClickListener(this, item));
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is a header's type (getSectionViewType) or an item's, not a position.
        return viewType == getSectionViewType(0) ? createSectionHolder(viewGroup, 0) : createItemHolder(viewGroup, 0, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public abstract int getSectionCount();

    @SuppressWarnings("WeakerAccess")
    public abstract RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int index);

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int section, int index);

    @SuppressWarnings("WeakerAccess")
    public abstract void bindSectionHolder(RecyclerView.ViewHolder viewHolder, int section);

    @SuppressWarnings("WeakerAccess")
    public abstract void bindItemHolder(RecyclerView.ViewHolder holder, int section, int index);

    /**
     * Queried repeatedly by getItemCount, getFlatOffset and resolveItem; cached positions stay
     * valid only while these counts match what was last notified.
     */
    public abstract int getItemCountInSection(int section);

    /**
     * Headers go to the click listener and children to the long-click listener, both from a plain
     * tap; with no listener set the tap is dropped.
     */
    void dispatchItemClick(ItemInfo item, View itemView) {
        if (item != null) {
            int secIdx = item.sectionIndex;
            if (item.type == ItemInfo.TYPE_SECTION) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, itemView, secIdx, makeSectionId(secIdx));
                }
            }
            else {
                if (itemLongClickListener != null) {
                    int childIdx = item.childIndex;
                    itemLongClickListener.onItemLongClick(recyclerView, itemView, secIdx, childIdx, makeItemId(secIdx, childIdx));
                }
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        ItemInfo item = resolveItem(position);
        return item.type == ItemInfo.TYPE_SECTION ? makeSectionId(item.sectionIndex) : makeItemId(item.sectionIndex, item.childIndex);
    }

    /**
     * Sets the top bit to mark a child, puts the section's low 31 bits in bits 32–62 and ORs the
     * index in; e.g. section 2, index 5 gives 0x8000000200000005.
     */
    public long makeItemId(long section, long index) {
        return (1L << 63) | ((0x7fffffffL & section) << 32) | (~(0L) & index);
    }

    /**
     * Section ids keep the top bit clear, e.g. section 2 gives 0x200000000, so they never equal a
     * child id.
     */
    public long makeSectionId(long section) {
        return (0x7fffffffL & section) << 32;
    }

    @Override
    public final int getItemViewType(int position) {
        ItemInfo item = resolveItem(position);
        return item.type == ItemInfo.TYPE_SECTION ? getSectionViewType(item.sectionIndex) : getChildViewType(item.sectionIndex, item.childIndex);
    }

    public int getChildViewType(int section, int child) {
        return 1;
    }

    public int getSectionViewType(int section) {
        return 0;
    }

    /**
     * Resolved form of one flat position; childIndex is meaningful only when type is TYPE_ITEM.
     */
    class ItemInfo {
        private static final int TYPE_SECTION = 0;
        private static final int TYPE_ITEM = 1;
        int type = TYPE_SECTION;
        int childIndex = 0;
        int sectionIndex = 0;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int section, long sectionId);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView parent, View view, int section, int index, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }
}
