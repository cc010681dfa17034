// Stands in for the Umeng share SDK's picture attachment (com.umeng.socialize.media.UMImage):
// it only keeps the picture's address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
