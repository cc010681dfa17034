/*
 * Handles the server reply to deleting one row of DynamicListFragment. On success it drops the row
 * at the given position from fragment.items, tells the adapter, closes the confirm dialog and sets
 * EMediaApplication.postsChanged. On error it closes the dialog while the fragment is attached.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.EMediaApplication;
import com.ralvitra.portal.model.Status;

class DeleteCallback extends JsonAjaxCallback.BaseResponesListenerImpl {
    final DynamicListFragment fragment;
    private final AlertDialog dialog;
    private final int position;

    DeleteCallback(DynamicListFragment fragment, Context context, int position, AlertDialog dialog) {
        super(context);
        this.fragment = fragment;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object o) {
        onDeleted((Status) o);
    }

    public void onDeleted(Status status) {
        // Nothing happens once the fragment is detached or its view (with the rows) is gone,
        // including dismissing the dialog.
        if (!this.fragment.isDetached() && this.fragment.getView() != null) {
            HeaderRecyclerView recyclerView = this.fragment.getRecyclerView();
            if (recyclerView != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // The item leaves the backing list before the adapter is notified, so the
                // adapter's count already excludes it.
                this.fragment.items.remove(this.position);
                this.fragment.updateHeaderHeight();
                // items indexes skip header views; e.g. row 3 under 2 headers is adapter position
                // 5.
                int position = this.position + recyclerView.getHeaderViewsCount();
                adapter.notifyItemRemoved(position);
                // Rows after the removed one are rebound so their positions shift; with 10 adapter
                // items and position 5 the range covers 5 rows.
                adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                EMediaApplication.postsChanged = true;
            }
        }
    }

    @Override
    public void onError(int code) {
        super.onError(code);
        if (!this.fragment.isDetached() && this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
