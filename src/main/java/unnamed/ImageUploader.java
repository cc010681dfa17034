/*
 * pick starts the system content picker. The host activity must forward its results to
 * handleActivityResult, which copies the chosen content into a fixed file. It then reports success
 * or failure exactly once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Avatar picker: lets the user pick a picture, copies it into {@link UploadManager#PORTRAIT_CACHE_DIR}
 * and hands the copy's path to the listener, which uploads that file.
 */
public class ImageUploader {
	/**
	 * Passed to startActivityForResult; results with any other code are ignored.
	 */
	public static final int REQUEST_PICK = 30;

	private final Activity activity;
	private final UploadListener listener;

	public ImageUploader(Activity activity, UploadListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void pick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			listener.onFailure();
			return;
		}
		// One fixed name, so each pick overwrites the previous copy; if PORTRAIT_CACHE_DIR is
		// missing the stream fails and onFailure runs.
		File portrait = new File(UploadManager.PORTRAIT_CACHE_DIR, "portrait");
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(portrait);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			listener.onFailure();
			return;
		}
		// The argument is the local file path, not a remote address.
		listener.onSuccess(portrait.getPath());
	}

	public interface UploadListener {
		void onSuccess(String imageUrl);

		void onFailure();
	}
}
