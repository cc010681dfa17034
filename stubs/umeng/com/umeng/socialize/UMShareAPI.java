// Stands in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI). Sign-in is not
// rebuilt: authorising and asking for the platform info answer onComplete, on the main thread,
// with a stand-in user of that platform, in the shape each platform's answer has.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/**
	 * Empty in this stub, whereas Umeng's UMShareAPI needs this call to pass the platform's
	 * sign-in or share result back to the waiting listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("access_token", "token-" + userId(platform));
		answer(platform, 0, data, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		String id = userId(platform);
		String name = platform.name().toLowerCase() + "用户";
		String image = "http://images.example/" + platform.name().toLowerCase() + ".png";
		Map<String, String> data = new HashMap<String, String>();
		if (platform == SHARE_MEDIA.SINA) {
			data.put("result", "{\"idstr\":\"" + id + "\",\"screen_name\":\"" + name
					+ "\",\"profile_image_url\":\"" + image + "\"}");
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			data.put("openid", id);
			data.put("nickname", name);
			data.put("headimgurl", image);
		} else {
			data.put("openid", id);
			data.put("screen_name", name);
			data.put("profile_image_url", image);
		}
		answer(platform, 2, data, listener);
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, 1, new HashMap<String, String>(), listener);
	}

	private static String userId(SHARE_MEDIA platform) {
		return "openid-" + platform.name().toLowerCase();
	}

	private static void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
			final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, action, data);
			}
		});
	}
}
