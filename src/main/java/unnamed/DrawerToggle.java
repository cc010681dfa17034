/*
 * Extends the support drawer toggle so that each slide, open, close and state change first updates
 * the toolbar arrow through the superclass. The event is then forwarded unchanged to a
 * DrawerActivity.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dralaza.v14.DrawerActivity;

/**
 * The drawer arrow on the toolbar. Besides moving the arrow it tells the activity of each drawer
 * event.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
    /**
     * Receives every drawer event after the toggle has handled it. It may be a different object
     * from the activity passed to the superclass.
     */
    final DrawerActivity drawerActivity;

    public DrawerToggle(Activity activity, DrawerActivity drawerActivity, DrawerLayout drawerLayout,
                        Toolbar toolbar, int openRes, int closeRes) {
        super(activity, drawerLayout, toolbar, openRes, closeRes);
        this.drawerActivity = drawerActivity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // Called after super with the same offset the arrow used, so the activity sees the toggle
        // already updated.
        drawerActivity.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        drawerActivity.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        drawerActivity.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        drawerActivity.onDrawerStateChanged(newState);
    }
}
