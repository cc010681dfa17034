/*
 * Pages through the picker's images by asking the activity for both the page count and each page's
 * view. Each page's view doubles as its key object.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitra.portal.ThumbnailPickActivity;

public class ThumbnailPagerAdapter extends PagerAdapter
{
    final ThumbnailPickActivity activity;
    /**
     * Passed unchanged to createItemViewFor for every page.
     */
    private final int pageType;

    public ThumbnailPagerAdapter(ThumbnailPickActivity activity, int pageType)
    {
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    @Override
    public int getCount()
    {
        // The count is read live from the activity. The standard PagerAdapter rule applies: a
        // change in count must be followed by notifyDataSetChanged.
        return ThumbnailPickActivity.getImageCount(this.activity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The returned object must be the page view itself, because isViewFromObject compares by
        // identity and destroyItem casts it back to a View.
        return ThumbnailPickActivity.createItemViewFor(this.activity, container, position, this.pageType);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
