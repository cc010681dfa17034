package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralvitra.portal.StarActivity;

/**
 * Forwards touches on a tab to the header helper.
 */
public class StarTouchListener
        implements View.OnTouchListener
{
    final StarActivity activity;

    public StarTouchListener(StarActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        this.activity.headerHelper.onTouch(paramView, paramMotionEvent);
        // Always returns false, so the touched view still handles the event.
        return false;
    }
}
