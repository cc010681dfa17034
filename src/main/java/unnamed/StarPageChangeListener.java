/*
 * Forwards each newly selected pager position to the header helper so the header tab matches the
 * page. The scroll-state and scroll-offset callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.ralvitra.portal.StarActivity;

/**
 * Lets the list of the swiped page drive the header.
 */
public class StarPageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final StarActivity activity;

    public StarPageChangeListener(StarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        this.activity.headerHelper.selectTab(position);
    }
}
