/*
 * Detects a rightward swipe from the raw down and up positions of a touch and reports it to an
 * ActionCallback. Move events are ignored.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Swipe back: a drag to the right over at least a quarter of the screen width, more sideways
 * than up or down, reports action 2 to the callback when the finger lifts.
 */
public class GestureHelper {
    public static final int ACTION_SWIPE_BACK = 2;

    private final ActionCallback callback;
    private final int minDistance;
    private float downX;
    private float downY;

    private GestureHelper(Activity activity, ActionCallback callback) {
        this.callback = callback;
        // A quarter of the display width in pixels, for example 270 on a screen 1080 pixels wide.
        this.minDistance = activity.getResources().getDisplayMetrics().widthPixels / 4;
    }

    public static GestureHelper create(Activity activity, ActionCallback callback) {
        return new GestureHelper(activity, callback);
    }

    /**
     * Returns true only for the event that completed a swipe the callback consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates keep distances in screen pixels, whichever view receives the
                // events.
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getRawX() - downX;
                float dy = Math.abs(ev.getRawY() - downY);
                // Example with minDistance 270: dx 300 with dy 100 passes, since 300 > 200, but dy
                // 160 fails. Any leftward drag has a negative dx and fails.
                if (dx >= minDistance && dx > dy * 2 && callback != null) {
                    return callback.onActionSelected(ACTION_SWIPE_BACK);
                }
                break;
        }
        return false;
    }
}
