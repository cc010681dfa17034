// Stand-in for the old Aliyun OSS Android SDK's exception type (com.alibaba.sdk.android.oss.model.OSSException),
// which cannot be had here. It carries the cause of a failed upload to SaveListener.onFailure.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	public OSSException(Throwable cause) {
		super(cause);
	}
}
