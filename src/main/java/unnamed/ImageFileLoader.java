/*
 * Loads bitmaps into image views, with a memory LRU in front of files on external storage. display
 * and loadBigImage tag the view, blank it and push a task onto the front of taskQueue. enqueue and
 * every completion send an empty message to loadHandler, whose looper runs on the loader's own
 * thread. Each task ends in buildResult, which posts the bitmap to displayHandler on the main
 * thread and asks for the next dispatch. decodeFile and saveBitmap handle the file side, and
 * putToMemory fills the LRU.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two-level image cache: an LRU in memory plus files in CACHE_DIR. Requests queue newest-first,
 * are dispatched from a handler thread, decoded on two workers and shown on the main thread.
 */
public class ImageFileLoader {


	/**
	 * Sized in bytes against the budget set in the constructor; keys are the request paths or
	 * URLs.
	 */
	private LruCache<String, Bitmap> memoryCache;

	ExecutorService executor;

	/**
	 * Set once by ensureCacheDir and kept for the life of the process.
	 */
	private static ImageFileLoader instance;
	
	/**
	 * Cache file names begin with a dot, so they are hidden files.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.ralvitra.portal/.cache/";

	/**
	 * Creates the instance on first use and recreates the cache directory on every call.
	 */
	public static ImageFileLoader getInstance() {
		ensureCacheDir();
		return instance;
	}

	public static void ensureCacheDir() {
		if (instance == null) {
			instance = new ImageFileLoader();
		}
		// Checked on every getInstance call, so a deleted cache directory is recreated before the
		// next load.
		final File cacheDir = new File(CACHE_DIR);
		if (cacheDir.exists() == false) {
			cacheDir.mkdirs();
		}
	}

	private ImageFileLoader() {
		// The budget is an eighth of the heap in bytes, e.g. a 64 MB heap gives 8 MB of bitmaps.
		final long maxMemory = Runtime.getRuntime().maxMemory();
		// The long budget is cast to int, which holds for any heap under 16 GB.
		memoryCache = new BitmapMemoryCache(this, (int) (maxMemory / 8));
		executor = Executors.newFixedThreadPool(2);
		taskQueue = new LinkedList<>();
		// A dedicated looper thread; getLooper blocks until that looper is ready.
		HandlerThread t = new HandlerThread("ImageFileLoader");
		t.start();
		loadHandler = new LoadQueueHandler(this, t.getLooper());
		displayHandler = new ImageDisplayHandler(this, Looper.getMainLooper());
	}

	public void clearMemory() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	/**
	 * Returns the cache file path at once; the file exists only after a successful downsampled
	 * load.
	 */
	public String loadBigImage(ImageView view, final String bigUrl, final int width) {
		// The key depends only on the URL, so every width requested for one URL shares a single
		// cache file.
		String key = ".BIG_" + Md5Utils.md5(bigUrl);
		final String destPath = CACHE_DIR + key;
		if (view != null) {
			// The tag lets the display step skip views that were reused meanwhile.
			view.setTag(bigUrl);
			view.setImageDrawable(null);
		}
		enqueue(new BigImageLoadTask(this, destPath, bigUrl, width, key, view));
		return destPath;
	}

	/**
	 * A memory hit is shown synchronously; otherwise the view is blanked until the queued load
	 * arrives.
	 */
	public void display(final String path, final ImageView view, final boolean promptCache, final boolean cacheInMemory) {
		// Tagged before the lookup, so a later display on the same view supersedes this request.
		view.setTag(path);
		Bitmap b = getFromMemory(path);
		if (b != null) {
			view.setImageBitmap(b);
		} else {
			view.setImageDrawable(null);
			enqueue(new ImageLoadTask(this, path, promptCache, view,
					cacheInMemory));
		}

	}

	static class LoadResult {
		Bitmap bitmap;
		ImageView view;
		String key;

		private LoadResult() {
		}
	}

	/**
	 * With no view nothing is posted and null is returned; the next queued task is dispatched
	 * either way.
	 */
	LoadResult buildResult(final String path, final ImageView view, Bitmap b) {
		// Only loads with a view produce a result; loads without one still count as a completion.
		LoadResult result = null;
		if (view != null) {
			result = new LoadResult();
			result.bitmap = b;
			result.view = view;
			result.key = path;
			Message m = Message.obtain();
			m.obj = result;
			displayHandler.sendMessage(m);
		}
		// Each finished load triggers dispatch of the next queued task.
		loadHandler.sendEmptyMessage(0);
		return result;
	}

	public void displayImage(String url, ImageView iv) {
		display(url, iv, true, true);
	}

	LinkedList<Callable<LoadResult>> taskQueue;
	private static final int MAX_QUEUE_SIZE = 42;

	private Handler loadHandler;
	private Handler displayHandler;

	/**
	 * New tasks go to the front; when 42 are already waiting, the oldest is dropped and its view
	 * stays blank.
	 */
	private void enqueue(Callable<LoadResult> callable) {
		// Size before insertion: with 42 waiting, the new task makes 43 and the oldest at the tail
		// is dropped, leaving 42.
		int size = taskQueue.size();

		taskQueue.addFirst(callable);
		if (size >= MAX_QUEUE_SIZE) {
			taskQueue.pollLast();
		}
		// Dispatch is kicked only when the queue was short; longer queues are drained by
		// completions through buildResult.
		if (size < 4) {
			// The 24 ms delay gives a burst of calls time to queue before dispatch starts.
			loadHandler.sendEmptyMessageDelayed(0, 24);
		}
	}

	private Bitmap getFromMemory(String path) {
		return memoryCache.get(path);
	}

	void putToMemory(String url, Bitmap b) {
		if (b != null) {
			memoryCache.put(url, b);
		}
	}

	/**
	 * Returns null for a missing or empty file or any decode error.
	 */
	Bitmap decodeFile(final String path, final int width, final Bitmap.Config config) {
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		BitmapFactory.Options opt;
		int sampleSize = 1;
		try {
			final File f = new File(path);
			// An empty file, such as one left by a failed write, is treated as absent.
			if (f.exists() == false || f.length() <= 0)
				return bitmap;
			bis = new BufferedInputStream(new FileInputStream(f));
			opt = new BitmapFactory.Options();
			// first pass only reads the image bounds
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bis, null, opt);
			// If the bounds pass failed, outWidth is -1 and the sample size stays 1.
			sampleSize = calculateSampleSize(opt, width);
			opt.inSampleSize = sampleSize;
			opt.inJustDecodeBounds = false;
			opt.inPreferredConfig = config;
			// The first pass consumed the stream, so the file is reopened for the real decode.
			bis.close();
			bis = new BufferedInputStream(new FileInputStream(f));
			// Any exception leaves bitmap null, so callers see either a bitmap or null.
			bitmap = BitmapFactory.decodeStream(bis, null, opt);
		} catch (Exception e) {
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Only width decides whether to shrink, but then the larger ratio wins, e.g. 1200x1600 at 300
	 * gives max(4, 5) = 5.
	 */
	private int calculateSampleSize(BitmapFactory.Options opt, int reqWidth) {
		int sampleSize = 1;
		// A width of 0 or less decodes at full size.
		if (reqWidth <= 0)
			return sampleSize;
		final int width = opt.outWidth, height = opt.outHeight;
		if (width > reqWidth) {
			// Integer division, so a width under twice the target is not shrunk, e.g. 500x400 at
			// 300 gives max(1, 1) = 1.
			sampleSize = Math.max(width / reqWidth, height / reqWidth);
		}
		return sampleSize;
	}

	/**
	 * The path is relative to CACHE_DIR; always written as JPEG at quality 100, and write errors
	 * are ignored.
	 */
	public void saveBitmap(Bitmap bitmap, String path) {
		File f = new File(CACHE_DIR, path);
		BufferedOutputStream bos = null;
		try {
			// Both createNewFile and FileOutputStream need CACHE_DIR to exist, which
			// ensureCacheDir provides.
			if (f.exists() == false) {
				f.createNewFile();
			}
			bos = new BufferedOutputStream(new FileOutputStream(f));
			// JPEG has no alpha, so transparent pixels are flattened.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (Exception e) {
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
