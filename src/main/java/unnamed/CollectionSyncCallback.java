/*
 * Replaces the locally stored collections with a server result: on success the "collects" table is
 * emptied and each entry that carries course info is added again, so the table mirrors the latest
 * response.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.LoginActivity;
import com.ralvitra.portal.model.CollectionItem;
import com.ralvitra.portal.model.ConcernResult;

public class CollectionSyncCallback extends JsonAjaxCallback.BaseResponesListenerImpl {
    final LoginActivity activity;

    public CollectionSyncCallback(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        syncCollections((ConcernResult) result);
    }

    public void syncCollections(ConcernResult result) {
        HistoryStore store = HistoryStore.getInstance(activity);
        // Clearing first means entries no longer in the response disappear locally; entries whose
        // course info is null are skipped and so are dropped too.
        store.clearTable("collects");
        for (int i = 0; i < result.size(); i++) {
            CollectionItem.CourseInfo course = result.get(i).getCourseInfo();
            if (course != null) {
                // An empty teacher name is stored as "", and the argument after it is always "".
                store.addCollect(course.getCourseId(), course.getCourseName(),
                        course.getCourseDuration(), course.getNumOfStudent(),
                        TextUtils.isEmpty(course.getTeacherName()) ? ""
                                : course.getTeacherName(), "",
                        course.getImageUrl(), course.getLastUpdateTopic(), course.getTotalTopic());
            }
        }
    }
}
