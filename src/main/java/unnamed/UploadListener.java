/*
 * Passes a finished upload's result text to the owning UploadManager's callback, read at
 * completion time; progress and failures are ignored, and with no callback nothing happens.
 */
package unnamed;

import com.alibaba.sdk.android.oss.model.OSSException;

class UploadListener extends SaveListener {
    final UploadManager owner;

    UploadListener(UploadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(String filename, int progress, int max) {
    }

    @Override
    public void onFailure(String objectKey, OSSException ossException) {
    }

    @Override
    public void onSuccess(String resultText) {
        if (this.owner.callback != null) {
            this.owner.callback.onUploadResult(resultText);
            return;
        }

    }
}
