/*
 * Page change listener that can also be bound to a ViewPager and told the page count.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);
    void setPageCount(int pageCount);
}
