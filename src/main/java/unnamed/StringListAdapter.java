/*
 * Shows a list of strings, one per inflated row, putting each string into a TextView that is
 * either the row root or is found by id. Each mutator changes the list inside a block synchronized
 * on lock and then sends the matching RecyclerView notification. The list given to the constructor
 * is held and changed in place.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.ItemViewHolder> {
    private Object lock = new Object();
    private List<String> items;
    private int layoutResId;
    private int textViewId;

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        bindHolder(itemViewHolder,i);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public StringListAdapter(List<String> items, int layoutResId, int textViewId) {
        this.items = items;
        this.layoutResId = layoutResId;
        this.textViewId = textViewId;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so add, insert, remove and clear
     * throw UnsupportedOperationException, while sort works and reorders the array itself.
     */
    public StringListAdapter(String[] items, int layoutResId, int textViewId) {
        this(Arrays.asList(items), layoutResId, textViewId);
    }

    /**
     * A textViewId of 0 means the row root itself must be the TextView.
     */
    public StringListAdapter(String[] items, int layoutResId) {
        this(Arrays.asList(items), layoutResId, 0);
    }

    public StringListAdapter(ArrayList<String> strings, int listItemLayout) {
        this(strings,listItemLayout,0);
    }

    public void add(String object) {
        insert(items.size(), object);
    }

    public void addAll(Collection<String> collection) {
        int size = items.size();
        synchronized (lock) {
            items.addAll(collection);
        }
        // The start position is the old size, e.g. 3 items plus 2 new ones notify an insert of 2
        // at position 3.
        notifyItemRangeInserted(size,collection.size());
    }

    public void insert(int index,String object) {
        synchronized (lock) {
            items.add(index,object);
        }
        notifyItemInserted(index);
    }

    public void remove(String object) {
        // A string not in the list gives index -1, which makes removeAt throw; only the first
        // equal entry is removed.
        removeAt(items.indexOf(object));
    }

    public void removeAt(int index) {
        synchronized (lock) {
            items.remove(index);
        }
        notifyItemRemoved(index);
    }
    public void sort(Comparator<String> comparator) {
        synchronized (lock) {
            Collections.sort(items,comparator);
        }
        // Sorting can move any row, so the whole set is refreshed.
        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public ItemViewHolder createHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(layoutResId, viewGroup, false);
        return new ItemViewHolder(itemView, textViewId);
    }

    public void bindHolder(ItemViewHolder itemViewHolder, int i) {
        final String nameEntry = items.get(i);
        if (itemViewHolder.textView != null) {
            itemViewHolder.textView.setText(nameEntry);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ItemViewHolder(View itemView, int textViewId) {
            super(itemView);
            // A TextView root takes priority over textViewId; if neither applies, textView stays
            // null and bindHolder sets no text.
            if (itemView instanceof TextView) {
                this.textView = (TextView) itemView;
            }
            if (textView == null && textViewId != 0) {
                this.textView = (TextView) itemView.findViewById(textViewId);
            }
        }

    }
}
