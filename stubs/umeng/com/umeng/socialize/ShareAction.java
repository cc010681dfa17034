// Stands in for the Umeng share SDK's share request (com.umeng.socialize.ShareAction). Nothing is
// sent anywhere: share() reports the result to the callback on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private UMShareListener callback;
	private SHARE_MEDIA platform;

	public ShareAction(Activity activity) {
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	/**
	 * The text is ignored in this stub, as are the title, target URL and image given to the next
	 * three methods, whereas Umeng's ShareAction keeps them as the content to share.
	 */
	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public void share() {
		final UMShareListener listener = callback;
		final SHARE_MEDIA target = platform;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target == null) {
					listener.onError(null, new IllegalStateException("no platform"));
				} else {
					listener.onResult(target);
				}
			}
		});
	}
}
