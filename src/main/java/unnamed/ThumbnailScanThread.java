package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ralvitra.portal.R;
import com.ralvitra.portal.ThumbnailPickActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds the folder-to-images map from the media store on its own thread, then signals the
 * handler.
 */
public class ThumbnailScanThread extends Thread
{
    final ThumbnailPickActivity activity;

    public ThumbnailScanThread(ThumbnailPickActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void run()
    {
        ArrayList localArrayList1 = null;
        // Only JPEG and PNG are returned, in ascending date_modified order, so each list runs
        // oldest to newest.
        Cursor localCursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?", new String[] { "image/jpeg", "image/png" }, "date_modified");
        ArrayList localArrayList2 = new ArrayList();
        // Registered before scanning, so the all-photos entry exists even when no images are
        // found.
        ThumbnailPickActivity.getFolderMap(this.activity).put(this.activity.getString(R.string.allPhotos), localArrayList2);
        String str1 = null;
        // Group image paths by their parent folder, and collect all of them under "all photos"
        while (localCursor.moveToNext())
        {
            String str2 = localCursor.getString(localCursor.getColumnIndex("_data"));
            if (str1 == null)
                str1 = str2;
            File localFile = new File(str2).getParentFile();
            // Paths with no parent folder are left out of every list, including all photos.
            if (localFile == null)
                continue;
            String str3 = localFile.getAbsolutePath();
            localArrayList2.add(str2);
            // Each image is added both to all photos and to its folder's list.
            if (ThumbnailPickActivity.getFolderMap(this.activity).containsKey(str3))
            {
                ((ArrayList)ThumbnailPickActivity.getFolderMap(this.activity).get(str3)).add(str2);
                continue;
            }
            localArrayList1 = new ArrayList();
            localArrayList1.add(str2);
            ThumbnailPickActivity.getFolderMap(this.activity).put(str3, localArrayList1);
        }
        localCursor.close();
        // Sent only after the cursor is closed and the map is complete.
        ThumbnailPickActivity.getHandler(this.activity).sendEmptyMessage(272);
    }
}
