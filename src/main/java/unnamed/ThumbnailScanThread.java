/*
 * Scans the device's JPEG and PNG images off the main thread and groups their file paths by parent
 * folder into the activity's folder map. It also builds one list of every path under the "all
 * photos" key. It signals completion by sending 272 to the activity's handler.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ralvitra.portal.R;
import com.ralvitra.portal.ThumbnailPickActivity;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailScanThread extends Thread
{
    final ThumbnailPickActivity activity;

    public ThumbnailScanThread(ThumbnailPickActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        ArrayList folderImages = null;
        // The sort column has no direction given, so rows come back in ascending modification time
        // and each list keeps that order.
        Cursor cursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?", new String[] { "image/jpeg", "image/png" }, "date_modified");
        ArrayList allImages = new ArrayList();
        // The every-image list is registered before the loop, so it exists even when no images are
        // found.
        ThumbnailPickActivity.getFolderMap(this.activity).put(this.activity.getString(R.string.allPhotos), allImages);
        // Group image paths by their parent folder, and collect all of them under "all photos"
        while (cursor.moveToNext())
        {
            // "_data" is the MediaStore column holding the file path.
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            File folder = new File(path).getParentFile();
            // A path with no parent folder is left out of every list, including the every-image
            // list.
            if (folder == null)
                continue;
            String folderPath = folder.getAbsolutePath();
            allImages.add(path);
            // For "/pics/a.jpg" the key is "/pics". The first such path creates the list, and
            // later ones are appended to it.
            if (ThumbnailPickActivity.getFolderMap(this.activity).containsKey(folderPath))
            {
                ((ArrayList)ThumbnailPickActivity.getFolderMap(this.activity).get(folderPath)).add(path);
                continue;
            }
            folderImages = new ArrayList();
            folderImages.add(path);
            ThumbnailPickActivity.getFolderMap(this.activity).put(folderPath, folderImages);
        }
        // The cursor is closed before the handler is signalled, so the handler only runs once the
        // map is complete.
        cursor.close();
        ThumbnailPickActivity.getHandler(this.activity).sendEmptyMessage(272);
    }
}
