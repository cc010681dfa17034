/*
 * Memory cache of bitmaps whose entries are weighed in bytes, so maxSize is a byte budget; a
 * bitmap of 200 rows at 800 bytes each counts as 160000.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapMemoryCache extends LruCache<String, Bitmap> {
	final ImageFileLoader owner;

	BitmapMemoryCache(ImageFileLoader imageFileLoader, int maxSize) {
		super(maxSize);
		this.owner=imageFileLoader;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return sizeOfBitmap(key, value);
	}

	protected int sizeOfBitmap(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
