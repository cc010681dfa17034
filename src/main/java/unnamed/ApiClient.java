/*
 * Runs GET requests, form POSTs and image loads on a pool of daemon worker threads, then posts
 * each result to the main thread through one Handler. A body comes from the file cache, which
 * holds one file per URL, or from the network through connect. deliver parses it and stores it on
 * the callback before posting. Images take the same path through fetchBitmap, with two additions:
 * a bitmap memory cache, and the pending map, which drops results for views that have since asked
 * for another URL.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP requests with JSON answers parsed into models, and remote images loaded into views, with a
 * file cache keyed by URL. Network and disk work runs on worker threads; every result is handed to
 * the main thread.
 */
public class ApiClient {
	/**
	 * Subfolder of the app cache folder. getCacheSize and clearCache count every file in it as
	 * cache, temp files included.
	 */
	private static final String CACHE_DIR = "http";
	private static ApiClient instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starts threads as needed and reuses idle ones. The threads are daemons, so queued work never
	 * keeps the JVM from exiting.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ApiClient");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final JsonCodec codec = new JsonCodec();
	private final LruCache<String, Bitmap> memoryCache;
	/**
	 * The URL each view waits for, so a recycled view skips an image requested for its former
	 * row. Read and written on the main thread only.
	 */
	private final Map<View, String> pending = new WeakHashMap<>();

	private ApiClient(Context context) {
		this.context = context;
		// The budget is an eighth of the maximum heap in bytes, and sizeOf also counts bytes. A
		// 256 MB heap allows 32 MB; a 100 by 100 ARGB_8888 bitmap counts 400 times 100, which is
		// 40000 bytes.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * One client per application; only the application context is kept.
	 */
	public static synchronized ApiClient getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ApiClient(app);
		}
		return instance;
	}

	/**
	 * GET without the cache.
	 */
	public <T> void request(String url, Class<T> type, AjaxCallback<T> callback) {
		// With expireMs 0 the other overload skips the cache file entirely, neither reading nor
		// writing it.
		request(url, type, 0, callback);
	}

	/**
	 * GET through the file cache: a cached body younger than expireMs answers, unless the
	 * callback's refresh flag is set; otherwise the body is fetched and, on success, stored.
	 */
	public <T> void request(final String url, final Class<T> type, final long expireMs, final AjaxCallback<T> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] body = null;
				try {
					File cacheFile = expireMs > 0 ? getCacheFile(context, url) : null;
					// Example with expireMs 60000: a file written 30 seconds ago is read from
					// disk. A file written 90 seconds ago, or any file when refresh is set, sends
					// the request to the network.
					if (cacheFile != null && !callback.isRefresh() && cacheFile.exists()
							&& System.currentTimeMillis() - cacheFile.lastModified() < expireMs) {
						body = readFile(cacheFile);
					}
					if (body == null) {
						body = connect(url, null);
						if (body != null && cacheFile != null) {
							writeFile(cacheFile, body);
						}
					}
				} catch (RuntimeException e) {
					// A missing URL, for one; the callback still gets its null.
					body = null;
				}
				// Reached on every path, so the callback is posted exactly once, with a null
				// object on failure.
				deliver(url, body, type, callback);
			}
		});
	}

	/**
	 * Form POST of the given parameters, without the cache.
	 */
	public <T> void post(final String url, final Map<String, ?> params, final Class<T> type, final AjaxCallback<T> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				deliver(url, connect(url, params), type, callback);
			}
		});
	}

	/**
	 * Runs the task on a worker thread.
	 */
	public void execute(AjaxCallbackBase<?> task) {
		executor.execute(task);
	}

	private <T> void deliver(String url, byte[] body, Class<T> type, AjaxCallback<T> callback) {
		T object = null;
		if (body != null) {
			try {
				object = codec.fromJson(new String(body, StandardCharsets.UTF_8), type);
			} catch (RuntimeException e) {
				// Not JSON of the type: the callback gets null.
			}
		}
		// The result goes into the callback's own fields before the post, so one callback object
		// serves one request at a time.
		callback.setResult(url, object, new AjaxStatus());
		mainHandler.post(callback);
	}

	/**
	 * GET, or a form POST when params is not null. Returns the body of a 2xx answer; null
	 * otherwise.
	 */
	private static byte[] connect(String url, Map<String, ?> params) {
		byte[] body = null;
		HttpURLConnection conn = null;
		try {
			// The url passes through UrlBuilder.resolve and then encode before the URL constructor
			// sees it.
			conn = (HttpURLConnection) new URL(encode(UrlBuilder.resolve(url))).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (params != null) {
				// Example: a mapped to "x y" and b mapped to null give a=x+y&b=. URLEncoder turns
				// the space into a plus sign, and a null value leaves nothing after the equals
				// sign.
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
					if (entry.getValue() != null) {
						form.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
					}
				}
				byte[] data = form.toString().getBytes(StandardCharsets.UTF_8);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length streaming needs the byte count up front, which is why the whole
				// form is built before connecting.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any other code, such as 304 or 404, gives null without reading the error body.
			if (code >= 200 && code < 300) {
				body = readStream(conn.getInputStream());
			}
		} catch (IOException | RuntimeException e) {
			body = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return body;
	}

	/**
	 * Percent-encodes spaces, controls and non-ASCII characters (as UTF-8); everything else,
	 * including existing escapes, stays.
	 */
	private static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			// Example: a space becomes %20, and é, whose UTF-8 bytes are C3 A9, becomes %C3%A9. A
			// % stays as it is, so existing escapes are not encoded twice.
			if (c <= 0x20 || c >= 0x7f) {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	public void loadImage(View view, String url) {
		// Defaults: memory and file cache on, full size, and no fallback, preset or animation.
		loadImage(view, url, true, true, 0, 0, null, 0);
	}

	public void loadImage(View view, String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
		loadImage(view, url, memCache, fileCache, targetWidth, fallbackId, null, 0);
	}

	/**
	 * Shows the image at url (a remote URL or a local file path) in the view: an ImageView gets the
	 * bitmap, any other view its background. The picture is decoded down to about targetWidth
	 * pixels wide (0 keeps the full size); preset shows while it loads, fallbackId (0 = none) when
	 * it fails, and animId (0 = none) plays when it is set.
	 */
	public void loadImage(final View view, final String url, final boolean memCache, final boolean fileCache,
			final int targetWidth, final int fallbackId, Bitmap preset, final int animId) {
		if (view == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			// Removing the entry makes any earlier load still running for this view throw its
			// result away.
			pending.remove(view);
			showFallback(view, fallbackId);
			return;
		}
		// targetWidth is part of the key, so one URL decoded at two widths gets two entries, such
		// as "a.jpg#0" and "a.jpg#200". The file cache keys on the URL alone because it stores the
		// raw bytes.
		final String key = url + "#" + targetWidth;
		Bitmap cached = memCache ? memoryCache.get(key) : null;
		if (cached != null) {
			pending.remove(view);
			setBitmap(view, cached);
			return;
		}
		// A later call for the same view replaces this URL, so the last request wins.
		pending.put(view, url);
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(preset);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded;
				try {
					loaded = fetchBitmap(url, fileCache, targetWidth);
				} catch (RuntimeException | OutOfMemoryError e) {
					// OutOfMemoryError is caught as well, so an oversized image shows the fallback
					// instead of ending the worker thread.
					loaded = null;
				}
				final Bitmap bitmap = loaded;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The result is dropped if the view has since asked for another URL or
						// received a memory hit or an empty URL. It is also dropped if an earlier
						// load of the same URL already took the entry.
						if (!url.equals(pending.get(view))) {
							return;
						}
						pending.remove(view);
						if (bitmap == null) {
							showFallback(view, fallbackId);
							return;
						}
						if (memCache) {
							memoryCache.put(key, bitmap);
						}
						setBitmap(view, bitmap);
						if (animId > 0) {
							view.startAnimation(AnimationUtils.loadAnimation(context, animId));
						}
					}
				});
			}
		});
	}

	private Bitmap fetchBitmap(String url, boolean fileCache, int targetWidth) {
		byte[] data;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			data = readFile(new File(url.startsWith("file://") ? url.substring(7) : url));
		} else {
			File cacheFile = getCacheFile(context, url);
			// With fileCache off, the cache file is named but never read or written.
			data = fileCache && cacheFile.exists() ? readFile(cacheFile) : null;
			if (data == null) {
				data = connect(url, null);
				if (data != null && fileCache) {
					writeFile(cacheFile, data);
				}
			}
		}
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (targetWidth > 0) {
			options.inJustDecodeBounds = true;
			// This decode only reads the bounds: it fills outWidth without allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// The sample doubles while the width at the next sample still reaches targetWidth.
			// With outWidth 1000 and targetWidth 200 it goes 1, 2, 4; then 1000/8 is 125, so the
			// image decodes 250 wide.
			while (options.outWidth / (sample * 2) >= targetWidth) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		// decodeByteArray returns null for bytes it cannot decode, and that null leads to the
		// fallback.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private static void showFallback(View view, int fallbackId) {
		if (fallbackId == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(fallbackId);
		} else {
			view.setBackgroundResource(fallbackId);
		}
	}

	/**
	 * Bytes held in the file cache.
	 */
	public static long getCacheSize(Context context) {
		long size = 0;
		File[] files = getCacheDir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return size;
	}

	/**
	 * Empties the file cache on a worker thread and the memory cache, then tells the listener on
	 * the main thread whether every file went.
	 */
	public static void clearCache(Context context, final OnClearListener listener) {
		final ApiClient client = getInstance(context);
		// The memory cache is emptied at once on the calling thread; the files are deleted later
		// on a worker.
		client.memoryCache.evictAll();
		final File dir = getCacheDir(context);
		client.executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				File[] files = dir.listFiles();
				if (files != null) {
					for (File file : files) {
						// Once any delete fails, &= keeps the result false. A missing folder
						// reports true.
						ok &= file.delete();
					}
				}
				final boolean result = ok;
				client.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onCacheCleared(result);
						}
					}
				});
			}
		});
	}

	private static File getCacheDir(Context context) {
		return new File(context.getCacheDir(), CACHE_DIR);
	}

	private static File getCacheFile(Context context, String url) {
		// Md5Utils.md5 of the URL names the file, so requests and image loads for the same URL
		// share one file.
		return new File(getCacheDir(context), Md5Utils.md5(url));
	}

	private static byte[] readFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			return readStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	private static void writeFile(File file, byte[] data) {
		File dir = file.getParentFile();
		dir.mkdirs();
		// The thread id gives two workers writing the same URL separate temp files. The rename
		// then makes the complete body appear under the cache name in one step.
		File temp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			temp.renameTo(file);
		} catch (IOException e) {
			temp.delete();
		}
	}

	private static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream even when reading fails, so callers never close it themselves.
			in.close();
		}
	}

	public interface OnClearListener {
		void onCacheCleared(boolean result);
	}
}
