package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitra.portal.ThumbnailPickActivity;

/**
 * Pager over the activity's images; each page is built by the activity.
 */
public class ThumbnailPagerAdapter extends PagerAdapter
{
    final ThumbnailPickActivity activity;
    /**
     * Passed unchanged to createItemViewFor for every page.
     */
    private final int pageType;

    public ThumbnailPagerAdapter(ThumbnailPickActivity paramActivity, int paramPageType)
    {
        this.activity = paramActivity;
        this.pageType = paramPageType;
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
        paramViewGroup.removeView((View)paramObject);
    }

    @Override
    public int getCount()
    {
        // Count comes live from the activity. notifyDataSetChanged is needed when it changes.
        return ThumbnailPickActivity.getImageCount(this.activity);
    }

    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
    {
        return ThumbnailPickActivity.createItemViewFor(this.activity, paramViewGroup, paramInt, this.pageType);
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject)
    {
        // Identity check, because instantiateItem's result is the page view itself; destroyItem
        // casts it to View.
        return paramView == paramObject;
    }
}
