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

    public StarPageChangeListener(StarActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void onPageScrollStateChanged(int paramInt)
    {
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
    }

    @Override
    public void onPageSelected(int paramInt)
    {
        this.activity.headerHelper.selectTab(paramInt);
    }
}
