package unnamed;

import android.support.v4.view.ViewPager;

import com.ralvitra.portal.OfflineActivity;

/**
 * Keeps the offline activity's page state, edit mode and menu in step with the ViewPager.
 */
public class OfflinePageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final OfflineActivity activity;

    public OfflinePageChangeListener(OfflineActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void onPageScrollStateChanged(int paramInt)
    {
        // 0 is ViewPager.SCROLL_STATE_IDLE. The work waits until the swipe has settled.
        if (paramInt == 0)
        {
            // Edit mode never carries over to the other page.
            if (OfflineActivity.isEditMode(this.activity))
            {
                OfflineActivity.setEditMode(this.activity, false);
                OfflineActivity.refreshAllStatic(this.activity);
            }
            // Only item 1 counts as the second page.
            OfflineActivity.setCachedTab(this.activity, OfflineActivity.getViewPager(this.activity).getCurrentItem() == 1);
            // The menu is rebuilt so its items match the page now showing.
            this.activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
    }

    @Override
    public void onPageSelected(int paramInt)
    {
    }
}
