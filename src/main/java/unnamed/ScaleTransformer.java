/*
 * Page transformer that shrinks pages as they move off center, never below minScale, and shows
 * pages a full width or more away at normal size.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {
    private static float minScale =0.8f;
    @Override
    public void transformPage(View view, float position) {
        if(position <= -1F){
            view.setScaleX(1F);
            view.setScaleY(1F);
        }else if(position > -1 && position < 1) {
            // Scale is 1 minus the distance from center, floored at 0.8, e.g. 0.1 gives 0.9 and
            // 0.5 gives 0.8.
            float fScale = Math.max(minScale,1-Math.abs(position));
            view.setScaleX(fScale);
            view.setScaleY(fScale);
        }else{
            view.setScaleX(1F);
            view.setScaleY(1F);
        }
    }
}
