/*
 * Applies a gallery response: the item is loaded into the activity, pages are rebuilt and the
 * pager adapter is told its data changed, unless the activity is already finishing.
 */
package unnamed;

import android.content.Context;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.GalleryActivity;
import com.ralvitra.portal.model.ListItem;

public class GalleryLoadCallback extends JsonAjaxCallback.BaseResponesListenerImpl {
    final GalleryActivity activity;

    public GalleryLoadCallback(GalleryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        updateGallery((ListItem) result);
    }

    public void updateGallery(ListItem listItem) {
        // A response arriving after the activity starts finishing is dropped.
        if (!activity.isFinishing()) {
            GalleryActivity.loadItem(activity, listItem);
            GalleryActivity.initPages(activity);
            GalleryActivity.getPager(activity).getAdapter().notifyDataSetChanged();
        }
    }
}
