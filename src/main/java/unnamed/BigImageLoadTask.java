/*
 * Loads a large image for an ImageView on a worker thread. It prefers the copy already saved at
 * destPath and otherwise decodes bigUrl at the requested width, returning either through the
 * owning loader's buildResult.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.Callable;

class BigImageLoadTask implements Callable<ImageFileLoader.LoadResult> {
	final ImageFileLoader owner;
	private final int reqWidth;
	private final String destPath;
	private final String bigUrl;
	private final String key;
	private final ImageView view;

	BigImageLoadTask(ImageFileLoader imageFileLoader, String destPath, final String bigUrl,
			int reqWidth, String key, ImageView view) {
		this.owner=imageFileLoader;
		this.destPath = destPath;
		this.bigUrl = bigUrl;
		this.reqWidth = reqWidth;
		this.key = key;
		this.view = view;
	}

	@Override
	public ImageFileLoader.LoadResult call() throws Exception {
		return loadBitmap();
	}

	public ImageFileLoader.LoadResult loadBitmap() {
		Bitmap b = owner.decodeFile(destPath, 0, Bitmap.Config.ARGB_8888);
		if (b == null) {
			b = owner.decodeFile(bigUrl, reqWidth, Bitmap.Config.ARGB_8888);
			// Only a scaled decode is saved under key; with reqWidth 0 nothing is written.
			if (reqWidth > 0 && b != null) {
				owner.saveBitmap(b, key);
			}
		}
		return owner.buildResult(bigUrl, view, b);
	}
}
