/*
 * Receives a course result from a JSON request and hands it to the player screen. onSuccess casts
 * the payload to CouseResult and passes it to onCourseLoaded, which stores it with setCourseResult
 * and then posts message 3. PlayerMessageHandler's case 3 reads it back through getCourseResult.
 * onError only defers to the base listener.
 */
package unnamed;

import android.content.Context;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.PlayerActivity;
import com.ralvitra.portal.model.CouseResult;

public class CourseResultCallback extends JsonAjaxCallback.BaseResponesListenerImpl
{
    final PlayerActivity activity;

    public CourseResultCallback(PlayerActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    public void onCourseLoaded(CouseResult result)
    {
        // A finishing activity gets neither the stored result nor the message, so a late response
        // after leaving the player is dropped.
        if (!this.activity.isFinishing())
        {
            PlayerActivity.setCourseResult(this.activity, result);
            // The result is stored before the message is sent, so the handler always finds it set
            // when it runs.
            PlayerActivity.getHandler(this.activity).sendEmptyMessage(3);
        }
    }

    @Override
    public void onError(int code)
    {
        super.onError(code);
    }

    @Override
    public void onSuccess(Object result)
    {
        // The cast fails if the payload is not a CouseResult.
        onCourseLoaded((CouseResult)result);
    }
}
