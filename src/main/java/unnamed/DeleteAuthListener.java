/*
 * Turns the result of removing an authorization into a DeleteAuthCallback call. A completed call
 * with a non-null map reports success, a null map or an error reports failure, and a cancel
 * reports nothing.
 */
package unnamed;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class DeleteAuthListener implements UMAuthListener {
	final ShareManager outer;
    private final DeleteAuthCallback callback;

    DeleteAuthListener(ShareManager outer, DeleteAuthCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
        // A null map on completion counts as failure rather than success.
        if (map != null) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        callback.onFailure();
    }
}
