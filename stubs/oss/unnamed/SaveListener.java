// Stand-in for the old Aliyun OSS Android SDK's upload callback (SaveCallback), which cannot be had here.
// StorageFile.upload reports on it from its worker thread.
package unnamed;

import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class SaveListener {
	public abstract void onProgress(String key, int done, int total);

	public abstract void onFailure(String key, OSSException exception);

	public abstract void onSuccess(String key);
}
