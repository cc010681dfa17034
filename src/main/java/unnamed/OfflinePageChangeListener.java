/*
 * Reacts to the offline pager settling on a page. It leaves edit mode if it was on, records
 * whether the cached tab is showing, and rebuilds the options menu to match.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.ralvitra.portal.OfflineActivity;

public class OfflinePageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final OfflineActivity activity;

    public OfflinePageChangeListener(OfflineActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // The work waits until the swipe has settled.
        if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            // Refreshing right after turning edit mode off redraws the lists without their
            // edit-mode state.
            if (OfflineActivity.isEditMode(this.activity))
            {
                OfflineActivity.setEditMode(this.activity, false);
                OfflineActivity.refreshAllStatic(this.activity);
            }
            // Page 1 sets the cached-tab flag to true, and any other page sets it to false. Other
            // offline listeners read this flag to pick which list they act on.
            OfflineActivity.setCachedTab(this.activity, OfflineActivity.getViewPager(this.activity).getCurrentItem() == 1);
            // Invalidating forces the menu to be rebuilt for the new tab and mode.
            this.activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
    }
}
