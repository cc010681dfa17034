/*
 * Handles taps on offline list items. In edit mode a tap flips the item's selection in the current
 * tab, redraws that tab's list, updates the selected-count label and shows the select-all icon as
 * checked only when every item is selected. Outside edit mode a tap on the cached tab opens the
 * video; on the downloading tab it does nothing.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.OfflineActivity;
import com.ralvitra.portal.R;
import com.youku.service.download.DownloadInfo;

public class OfflineItemClickListener implements HeaderRecyclerView.ItemClickListener {
    final OfflineActivity activity;

    public OfflineItemClickListener(OfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        if (OfflineActivity.isEditMode(activity)) {
            SelectionBinder selection;
            if (OfflineActivity.isCachedTab(activity)) {
                selection = OfflineActivity.getCachedSelection(activity);
            } else {
                selection = OfflineActivity.getDownloadingSelection(activity);
            }
            if (selection.isSelected(position)) {
                selection.deselect(position);
            } else {
                selection.select(position);
            }
            RecyclerView.Adapter<?> adapter = null;
            if (OfflineActivity.isCachedTab(activity)) {
                adapter = OfflineActivity.getCachedAdapter(activity);
            } else {
                adapter = OfflineActivity.getDownloadingAdapter(activity);
            }
            // A full refresh rebinds every visible row so check marks match the selection.
            adapter.notifyDataSetChanged();
            int count = selection.getSelectedCount();
            // E.g. 3 selected shows "(3)".
            OfflineActivity.getCountText(activity).setText("(" + count + ")");
            int total = 0;
            if (OfflineActivity.isCachedTab(activity)) {
                total = OfflineActivity.getDownloadedItems(activity).size();
            } else {
                total = OfflineActivity.getDownloadingItems(activity).size();
            }

            // E.g. 4 selected of 4 items shows the checked icon and 3 of 4 the unchecked one; an
            // empty list with none selected also counts as all selected.
            activity.allSelectedView.setCompoundDrawablesWithIntrinsicBounds(count == total ? R.drawable.abc_item_checked
                    : R.drawable.abc_item_uncheck, 0, 0, 0);
        } else if (OfflineActivity.isCachedTab(activity)) {
            DownloadInfo info = OfflineActivity.getDownloadedItems(activity).get(position);
            Navigator.openVideo(activity, info.videoid);
        }

    }
}
