/*
 * Reports the outcome of a share action with a short toast on the given activity. Success and
 * error each show the platform name with a message, and a cancel shows nothing.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareCallback implements UMShareListener {
	final ShareHelper outer;
    private final Activity activity;

    ShareCallback(ShareHelper shareHelper, Activity activity) {
        this.outer = shareHelper;
        this.activity = activity;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
    }
}
