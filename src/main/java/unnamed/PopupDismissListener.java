/*
 * When the activity's popup window closes, resets the window's alpha to 1.0 so the whole window is
 * drawn fully opaque again.
 */
package unnamed;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralvitra.portal.ThumbnailPickActivity;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ThumbnailPickActivity activity;

	public PopupDismissListener(ThumbnailPickActivity thumbnailPickActivity) {
		this.activity = thumbnailPickActivity;
	}

	/**
	 * 回复透明度
	 */
	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1.0f;
		activity.getWindow().setAttributes(lp);
	}
}
