/*
 * Feeds the gallery pager by delegating page creation and the page count to the gallery activity;
 * the object returned for each page is its view, which destroyItem removes from the container.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitra.portal.GalleryActivity;

public class GalleryPagerAdapter extends PagerAdapter {
    final GalleryActivity activity;

    public GalleryPagerAdapter(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Relies on the page key being the page view itself, as destroyItem also assumes.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return GalleryActivity.instantiatePage(activity, container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return GalleryActivity.getPageCount(activity);
    }
}
