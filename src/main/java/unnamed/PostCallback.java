/*
 * Handles the server reply to a post made from DynamicListFragment: while the fragment is attached
 * it prepares the list for a reload, loads again if the view exists, and sets
 * EMediaApplication.postsChanged unless sourceType is 0.
 */
package unnamed;

import android.content.Context;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.EMediaApplication;
import com.ralvitra.portal.model.Status;

class PostCallback extends JsonAjaxCallback.BaseResponesListenerImpl<Status> {
    final DynamicListFragment fragment;

    PostCallback(DynamicListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Status status) {
        onPosted(status);
    }

    public void onPosted(Status status) {
        if (!this.fragment.isDetached()) {
            // prepareReload runs before onLoadMore, and runs even when there is no view.
            this.fragment.prepareReload();
            // With the view gone there is no list to load into; a view made again loads page 1.
            if (this.fragment.getView() != null)
                this.fragment.onLoadMore();
            if (this.fragment.sourceType != 0) {
                EMediaApplication.postsChanged = true;
            }
        }
    }
}
