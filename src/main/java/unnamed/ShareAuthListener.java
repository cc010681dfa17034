/*
 * Handles the first step of a third-party login. When authorization completes, it takes the access
 * token from the result map and asks the manager's UMShareAPI for the user's platform profile,
 * passing a UserInfoAuthListener that finishes the login. Cancel and error go straight to the
 * AuthCallback when one is set.
 */
package unnamed;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class ShareAuthListener implements UMAuthListener {
	final ShareManager outer;
    private final AuthCallback callback;
    private final Activity activity;
    private final SHARE_MEDIA media;

    ShareAuthListener(ShareManager outer, AuthCallback callback, Activity activity, SHARE_MEDIA media) {
        this.outer = outer;
        this.callback = callback;
        this.activity = activity;
        this.media = media;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        if (callback != null) callback.onCancel();
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
        // The token is carried forward because the profile listener attaches it to the UserInfo it
        // builds.
        String token = map.get("access_token");
        outer.shareApi.getPlatformInfo(activity, media, new UserInfoAuthListener(this, callback, media, token));
    }


    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        if (callback != null) callback.onFailure();
    }
}
