/*
 * Caches bitmaps by key in least-recently-used order and keeps a running pixel total. put drops
 * any bitmap larger than maxPixels. After each insertion the map calls removeEldestEntry, which
 * removes the eldest entry when the count or pixel limit is exceeded, then evicts from the oldest
 * end until the total fits.
 */
package com.androidquery;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache extends LinkedHashMap<String, Bitmap> {

	private static final long serialVersionUID = 1L;
	private int maxPixels;
	private int pixels;
	private int maxCount;
	private int maxTotalPixels;

	public BitmapCache(int maxCount, int maxPixels, int maxTotalPixels) {
		// The true flag orders iteration by access, so reads also move entries to the end and the
		// eldest entry is the least recently used.
		super(8, 0.75f, true);
		this.maxCount = maxCount;
		this.maxPixels = maxPixels;
		this.maxTotalPixels = maxTotalPixels;
	}

	@Override
	public Bitmap put(String key, Bitmap value) {
		Bitmap old = null;
		int p = getPixelCount(value);
		// A bitmap over the limit is not stored and null is returned; any entry already under that
		// key stays in place.
		if (p <= maxPixels) {
			pixels += p;
			old = super.put(key, value);
			if (old != null)
				pixels -= getPixelCount(old);
		}
		return old;
	}

	@Override
	public Bitmap remove(Object key) {
		Bitmap value = super.remove(key);
		if (value != null)
			pixels -= getPixelCount(value);
		return value;
	}

	@Override
	public void clear() {
		super.clear();
		pixels = 0;
	}

	private int getPixelCount(Bitmap value) {
		return value == null ? 0 : value.getWidth() * value.getHeight();
	}

	private void trimToTotalPixels() {
		if (pixels > maxTotalPixels) {
			Iterator<Bitmap> values = values().iterator();
			while (values.hasNext()) {
				// The iterator's remove bypasses remove(Object), so the pixels are taken off here.
				pixels -= getPixelCount(values.next());
				values.remove();
				if (pixels <= maxTotalPixels)
					return;
			}
		}
	}

	@Override
	public boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		if (pixels > maxTotalPixels || size() > maxCount)
			remove(eldest.getKey());
		trimToTotalPixels();
		// Returning false stops the map from removing the eldest entry itself, a removal that
		// would skip the pixel bookkeeping.
		return false;
	}
}
