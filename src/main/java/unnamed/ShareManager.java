/*
 * Wraps the UMShareAPI for one activity. authorize starts a login whose result flows through
 * ShareAuthListener and then UserInfoAuthListener to an AuthCallback. deleteAuth removes an
 * authorization and reports through DeleteAuthListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享登录管理器。
 */
public class ShareManager {

	UMShareAPI shareApi = null;
	
	public ShareManager(Activity activity) {
		shareApi = UMShareAPI.get(activity);
	}
	
	/**
	 * The hosting activity forwards its activity results here so the API can deliver login results
	 * to the listeners.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 将第三方登录的结果转交给友盟处理
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	public void authorize(Activity activity, SHARE_MEDIA media, final AuthCallback callback) {
		shareApi.doOauthVerify(activity, media, new ShareAuthListener(this, callback, activity, media));
	}

	public void deleteAuth(Activity activity, SHARE_MEDIA media, final DeleteAuthCallback callback) {
		shareApi.deleteOauth(activity, media, new DeleteAuthListener(this, callback));
	}
}
