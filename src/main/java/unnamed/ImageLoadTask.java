/*
 * Decodes a thumbnail-sized bitmap for a view on a worker thread. It tries the disk cache entry
 * named after the URL's MD5 first, then the URL itself scaled to the view width. New decodes are
 * saved back to disk and, when asked, to memory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.Callable;

class ImageLoadTask implements Callable<ImageFileLoader.LoadResult> {
	final ImageFileLoader owner;
	private final String url;
	private final boolean useDiskCache;
	private final ImageView view;
	private final boolean cacheToMemory;

	ImageLoadTask(ImageFileLoader imageFileLoader, final String path, boolean promptCache, ImageView view, boolean cacheToMemory) {
		this.owner=imageFileLoader;
		this.url = path;
		this.useDiskCache = promptCache;
		this.view = view;
		this.cacheToMemory= cacheToMemory;
	}

	@Override
	public ImageFileLoader.LoadResult call() throws Exception {
		return loadBitmap();
	}
	
	public ImageFileLoader.LoadResult loadBitmap() {
		// Cache file names are a dot followed by the MD5 of the URL, placed under CACHE_DIR.
		final String key = "." + Md5Utils.md5(url);
		Bitmap b = null;
		if (useDiskCache) {
			b = owner.decodeFile(ImageFileLoader.CACHE_DIR + key, 0, Bitmap.Config.ALPHA_8);
		}
		if (b == null) {
			int width=view.getWidth();
			// unmeasured views fall back to a quarter of the screen width
			if(width==0)width=view.getContext().getResources().getDisplayMetrics().widthPixels>>2;
			b = owner.decodeFile(url, width, Bitmap.Config.ALPHA_8);
			if (useDiskCache && b != null) {
				owner.saveBitmap(b, key);
			}
		}
		if(cacheToMemory){
			owner.putToMemory(url, b);
		}
		return owner.buildResult(url, view, b);
	}
}
