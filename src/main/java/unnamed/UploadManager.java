/*
 * Uploads a local file to the storage service under a given name. uploadAsync starts a new thread
 * whose UploadRunnable sets ossClient from the application and then calls upload, so upload must
 * not run before ossClient is set. UploadListener then hands the result text to callback.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class UploadManager {
    public static final int MAX_RETRY_COUNT = 3;
    public static final String BASE_URL = "http://uploads.example/";
    public static final String PORTRAIT_CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.ralvitra.portal/usercache/portrait";
    StorageService ossClient;
    UploadCallback callback;

    public UploadCallback getCallback() {
        return callback;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public UploadManager(UploadCallback callback) {
        this.callback = callback;
        File file = new File(PORTRAIT_CACHE_DIR);
        try {
            // A failure to create the portrait cache directory is only printed; the manager is
            // still built.
            ClassAnchor.ensureDirectory(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void uploadAsync(final String localFile, final String saveFileName) {
        new Thread(new UploadRunnable(this, localFile, saveFileName)).start();
    }

    public void upload(String localFile, String saveFileName, StorageBucket bucket) {
        // Any exception in this block, including one from an unset ossClient, is caught below
        // without any call to callback.
        try {
            // Construct an upload request.
            StorageFile resumableUploadRequest = ossClient.getFile(bucket, saveFileName);
            resumableUploadRequest.setUploadFilePath(localFile, "raw/binary");
            // Upload the file
            resumableUploadRequest.upload(new UploadListener(this));
        } catch (Exception e) {
            // upload errors are ignored
        }
    }

    public interface UploadCallback {
        /**
         * 上传返回后的执行方法
         *
         * @param res 上传返回后的响应结果
         */
        void onUploadResult(String res);
    }
}
