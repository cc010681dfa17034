/*
 * Shows the preview pager's position as "current/total" in the activity title whenever a page is
 * selected.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.ralvitra.portal.ThumbnailPickActivity;

public class ThumbnailPageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final ThumbnailPickActivity activity;

    public ThumbnailPageChangeListener(ThumbnailPickActivity activity)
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
        // A zero image count leaves the title unchanged instead of showing a total of 0.
        if (ThumbnailPickActivity.getImageCount(this.activity) == 0)
            return;
        // The two additions run left to right as numbers first, so position 0 of 5 gives 1 and
        // then "1/5".
        this.activity.setTitle(position + 1 + "/" + ThumbnailPickActivity.getImageCount(this.activity));
    }
}
