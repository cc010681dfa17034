/*
 * Starts the system camera with an output file, so the picture is written to that file.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the camera into the given file; the result comes back to the activity with
 * request code 20.
 */
public class Uploader {
	public static void upload(Activity activity, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app writes the full-size image to this URI instead of
		// returning a small bitmap in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 20);
	}
}
