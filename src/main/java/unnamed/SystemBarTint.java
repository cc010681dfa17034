/*
 * Constructing it stores both bar heights in static fields. Only for a translucent status bar
 * below Lollipop does it add a colour strip to the decor view. setStatusBarTintColor colours that
 * strip and otherwise does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Reads the system bar sizes and, below Lollipop, lays a tint view under a translucent status bar.
 */
public class SystemBarTint {
    /**
     * Overwritten by each construction; 0 before the first one, or when the platform has no such
     * dimension.
     */
    public static int statusBarHeight;
    public static int navigationBarHeight;

    private View statusBarTintView;

    public SystemBarTint(Activity activity) {
        Resources res = activity.getResources();
        statusBarHeight = getInternalDimension(res, "status_bar_height");
        navigationBarHeight = getInternalDimension(res, "navigation_bar_height");
        // On Lollipop and later, or without the translucent flag, no view is added and
        // statusBarTintView stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight, Gravity.TOP);
            decor.addView(statusBarTintView, params);
        }
    }

    private static int getInternalDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, which gives a size of 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
    }
}
