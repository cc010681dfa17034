/*
 * A long press on an offline list item switches the screen into edit mode: it updates the bottom
 * bar, turns on selection mode for the current tab's selection and redraws that tab's list. The
 * press is always reported as handled, and in edit mode it does nothing else.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.OfflineActivity;

public class OfflineItemLongClickListener implements HeaderRecyclerView.ItemLongClickListener {
    final OfflineActivity activity;

    public OfflineItemLongClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position,
                                   long id) {
        // The pressed item is not selected; only the mode changes, so a later tap selects it.
        if (!OfflineActivity.isEditMode(activity)) {
            OfflineActivity.setEditMode(activity, true);
            OfflineActivity.updateBottomBarStatic(activity);
            SelectionBinder selection = null;
            if (OfflineActivity.isCachedTab(activity)) {
                selection = OfflineActivity.getCachedSelection(activity);
            } else {
                selection = OfflineActivity.getDownloadingSelection(activity);
            }
            selection.setSelectionMode(true);
            RecyclerView.Adapter<?> adapter = null;
            if (OfflineActivity.isCachedTab(activity)) {
                adapter = OfflineActivity.getCachedAdapter(activity);
            } else {
                adapter = OfflineActivity.getDownloadingAdapter(activity);
            }
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
