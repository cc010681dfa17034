/*
 * Runs on the given looper, taking LoadResult messages from the loader and showing each bitmap in
 * its view with a 300 ms decelerating fade-in.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

class ImageDisplayHandler extends Handler {
	final ImageFileLoader owner;
	ImageDisplayHandler(ImageFileLoader imageFileLoader, Looper looper) {
		super(looper);
		owner=imageFileLoader;
	}

	@Override
	public void handleMessage(Message msg) {
		ImageFileLoader.LoadResult r = (ImageFileLoader.LoadResult) msg.obj;
		ImageView iv = r.view;
		Bitmap b = r.bitmap;
		String key = r.key;
		// skip views that have been reused for another image meanwhile
		if (key != null && key.equals(iv.getTag())) {
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(300);
			// The animation starts before the bitmap is set, so the new image fades in from fully
			// transparent.
			iv.startAnimation(anim);
			iv.setImageBitmap(b);

		}
	}
}
