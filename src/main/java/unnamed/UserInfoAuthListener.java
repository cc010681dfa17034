/*
 * Finishes a third-party login by turning the platform profile map into a UserInfo that also
 * carries the access token from the earlier step. It then reports that UserInfo through the
 * AuthCallback. Cancel and error pass straight through when a callback is set.
 */
package unnamed;

import com.dralaza.v14.share.UserInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class UserInfoAuthListener implements UMAuthListener {
	final ShareAuthListener parent;
    private final AuthCallback callback;
    private final SHARE_MEDIA media;
    private final String token;

    UserInfoAuthListener(ShareAuthListener parent, AuthCallback callback, SHARE_MEDIA media, String token) {
        this.parent = parent;
        this.callback = callback;
        this.media = media;
        this.token = token;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        if (callback != null) callback.onCancel();
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        if (callback != null) callback.onFailure();
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
        // A null map or a missing callback ends the call with no callback at all, not even a
        // failure.
        if (map == null || callback == null) return;
        UserInfo userInfo = null;
        // The platforms name their fields differently. SINA sends one JSON string under "result"
        // that is decoded whole, while QQ and WEIXIN values are copied key by key.
        if (media == SHARE_MEDIA.SINA) {
            userInfo = new JsonCodec().fromJson(map.get("result"), UserInfo.class);
        } else if (media == SHARE_MEDIA.QQ) {
            userInfo = new UserInfo();
            userInfo.setOpenid(map.get("openid"));
            userInfo.setProfile_image_url(map.get("profile_image_url"));
            userInfo.setScreen_name(map.get("screen_name"));
        } else if (media == SHARE_MEDIA.WEIXIN) {
            userInfo = new UserInfo();
            userInfo.setOpenid(map.get("openid"));
            userInfo.setProfile_image_url(map.get("headimgurl"));
            userInfo.setScreen_name(map.get("nickname"));
        }
        // Any other platform, or a decode that yields null, leaves userInfo null and is reported
        // as failure.
        if (userInfo != null) {
            userInfo.setToken(token);
            callback.onSuccess(userInfo);
        } else {
            callback.onFailure();
        }
    }
}
