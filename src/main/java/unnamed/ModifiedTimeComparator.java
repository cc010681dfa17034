package unnamed;

import com.ralvitra.portal.model.ListItem;

import java.util.Comparator;

class ModifiedTimeComparator implements Comparator {
    final HistoryFragment fragment;

    ModifiedTimeComparator(HistoryFragment paramHistoryFragment) {
        fragment = paramHistoryFragment;
    }

    public int compare(Object paramComparator1, Object paramComparator2) {
        return compareItems((ListItem) paramComparator1, (ListItem) paramComparator2);
    }

    // newest first
    public int compareItems(ListItem paramListItem1, ListItem paramListItem2) {
        // The difference is compared by sign rather than cast to int, which could flip the result
        // for large gaps.
        long v1 = paramListItem1.getLastModified() - paramListItem2.getLastModified();
        int v0 = v1 > 0 ? -1 : (v1 < 0 ? 1 : 0);
        return v0;
    }
}
