/*
 * run records the time once, then walks two roots through PathUtils with this object as the
 * visitor. visit compares each file's modification time against that instant.
 */
package unnamed;

import com.ralvitra.portal.SplashActivity;

import java.io.File;

/**
 * Splash background job: deletes cached files older than SplashActivity.CACHE_DURATION from the
 * app's cache directory and the image file cache. Runs on its own thread and touches no views.
 */
public class SplashDataLoader implements Runnable, FileVisitor {
	final SplashActivity activity;
	private long now;

	public SplashDataLoader(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// One timestamp for the whole run, so every file is judged against the same moment.
		now = System.currentTimeMillis();
		PathUtils.visitFiles(activity.getCacheDir(), this, null);
		PathUtils.visitFiles(new File(ImageFileLoader.CACHE_DIR), this, null);
	}

	@Override
	public void visit(File file) {
		// Strictly older: a file exactly CACHE_DURATION old survives; the result of delete is not
		// checked.
		if (now - file.lastModified() > SplashActivity.CACHE_DURATION)
			file.delete();
	}
}
