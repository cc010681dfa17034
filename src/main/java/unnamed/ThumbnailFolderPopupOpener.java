/*
 * Opens the folder-choice popup below the picker's bottom bar with its animation style. It also
 * lowers the activity window's opacity while the popup shows.
 */
package unnamed;

import android.view.View;
import android.view.WindowManager;

import com.ralvitra.portal.R;
import com.ralvitra.portal.ThumbnailPickActivity;

public class ThumbnailFolderPopupOpener
        implements View.OnClickListener
{
    final ThumbnailPickActivity activity;

    public ThumbnailFolderPopupOpener(ThumbnailPickActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The animation style is set before showing, because a popup uses the style in effect when
        // it appears.
        ThumbnailPickActivity.getPopupWindow(this.activity).setAnimationStyle(R.style.anim_popup_dir);
        ThumbnailPickActivity.getPopupWindow(this.activity).showAsDropDown(ThumbnailPickActivity.getBottomBar(this.activity), 0, 0);
        // Dim the window behind the popup
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        // An alpha of 0.3 leaves the activity window at 30% opacity behind the popup.
        params.alpha = 0.3F;
        this.activity.getWindow().setAttributes(params);
    }
}
