package unnamed;

import android.content.Context;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.PlayerActivity;
import com.ralvitra.portal.model.CouseResult;

/**
 * Stores the loaded course result and hands display work to the player handler as message 3.
 */
public class CourseResultCallback extends JsonAjaxCallback.BaseResponesListenerImpl
{
    final PlayerActivity activity;

    public CourseResultCallback(PlayerActivity paramActivity, Context paramContext)
    {
        super(paramContext);
        this.activity = paramActivity;
    }

    public void onCourseLoaded(CouseResult paramCouseResult)
    {
        // Results arriving after the activity starts finishing are discarded.
        if (!this.activity.isFinishing())
        {
            PlayerActivity.setCourseResult(this.activity, paramCouseResult);
            // The result is stored before the message is sent, because the handler reads it back.
            PlayerActivity.getHandler(this.activity).sendEmptyMessage(3);
        }
    }

    @Override
    public void onError(int paramInt)
    {
        super.onError(paramInt);
    }

    @Override
    public void onSuccess(Object paramObject)
    {
        // The response must be a CouseResult; any other type throws ClassCastException.
        onCourseLoaded((CouseResult)paramObject);
    }
}
