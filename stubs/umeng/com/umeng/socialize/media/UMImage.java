// Stands in for the Umeng share SDK's picture attachment (com.umeng.socialize.media.UMImage).
// Nothing is shared, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
