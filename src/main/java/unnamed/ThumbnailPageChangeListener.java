package unnamed;

import android.support.v4.view.ViewPager;

import com.ralvitra.portal.ThumbnailPickActivity;

/**
 * Shows the pager position as a 1-based "n/total" title.
 */
public class ThumbnailPageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final ThumbnailPickActivity activity;

    public ThumbnailPageChangeListener(ThumbnailPickActivity paramActivity)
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
        // Title is left unchanged when there are no images.
        if (ThumbnailPickActivity.getImageCount(this.activity) == 0)
            return;
        // Position 0 of 12 shows "1/12".
        this.activity.setTitle(paramInt + 1 + "/" + ThumbnailPickActivity.getImageCount(this.activity));
    }
}
