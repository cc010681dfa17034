/*
 * Orders ListItem entries by getLastModified, larger first; HistoryFragment sorts its history with
 * it.
 */
package unnamed;

import com.ralvitra.portal.model.ListItem;

import java.util.Comparator;

class ModifiedTimeComparator implements Comparator<ListItem> {
    final HistoryFragment fragment;

    ModifiedTimeComparator(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public int compare(ListItem lhs, ListItem rhs) {
        return compareItems(lhs, rhs);
    }

    // newest first
    public int compareItems(ListItem lhs, ListItem rhs) {
        // The long difference is reduced to -1, 0 or 1 rather than cast to int; e.g. 2000 against
        // 1000 gives -1, so the later item sorts first.
        long diff = lhs.getLastModified() - rhs.getLastModified();
        return diff > 0 ? -1 : (diff < 0 ? 1 : 0);
    }
}
