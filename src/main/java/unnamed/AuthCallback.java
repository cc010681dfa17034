package unnamed;

import com.dralaza.v14.share.UserInfo;

/**
 * Auth 回调，返回第三方{@link UserInfo}。
 */
public interface AuthCallback {
	/**
	 * Auth 成功;
	 * 
	 * @param userInfo
	 *            第三方用户信息;
	 */
	void onSuccess(UserInfo userInfo);

	/**
	 * 取消;
	 */
	void onCancel();

	/**
	 * 失败;
	 */
	void onFailure();
}
