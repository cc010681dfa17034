/*
 * Sorts the activity's folder image paths newest first on a background thread, then sends message
 * 1 to the activity's handler once the list is in order.
 */
package unnamed;

import com.ralvitra.portal.ThumbnailPickActivity;

import java.util.Collections;

public class FileSortThread extends Thread {
	final ThumbnailPickActivity activity;

	public FileSortThread(ThumbnailPickActivity thumbnailPickActivity) {
		this.activity = thumbnailPickActivity;
	}

	public void run() {
		Collections.sort(ThumbnailPickActivity.getFolderImages(activity), new FileModifiedComparator(this));
		ThumbnailPickActivity.getHandler(activity).sendEmptyMessage(1);
	}

}
