/*
 * Forwards every touch on a tab to the header helper. Returning false means the touch is never
 * consumed, so the view's own touch and click handling still run.
 */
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

    public StarTouchListener(StarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        this.activity.headerHelper.onTouch(view, event);
        return false;
    }
}
