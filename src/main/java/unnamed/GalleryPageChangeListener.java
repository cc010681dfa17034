/*
 * Keeps the gallery's position label in step with the pager: each time a page is selected the
 * label shows its one-based number over the page count.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.ralvitra.portal.GalleryActivity;

public class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final GalleryActivity activity;

    public GalleryPageChangeListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With no pages the label is left unchanged; e.g. selecting position 2 of 5 shows "3/5".
        if (GalleryActivity.getPageCount(activity) != 0) {
            GalleryActivity.getIndexText(activity).setText(
                    new StringBuilder(String.valueOf(position + 1))
                            .append("/").append(GalleryActivity.getPageCount(activity)).toString());
        }
    }
}
