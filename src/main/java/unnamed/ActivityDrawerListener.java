package unnamed;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dralaza.v14.DrawerActivity;

/**
 * Passes the drawer events on to the activity's own drawer callbacks.
 */
public class ActivityDrawerListener implements DrawerLayout.DrawerListener {
    final DrawerActivity activity;

    public ActivityDrawerListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        activity.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        activity.onDrawerStateChanged(newState);
    }
}
