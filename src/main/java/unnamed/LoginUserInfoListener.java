/*
 * Turns a successful third-party authorization into a login: it shows progress, marks the login as
 * third-party, sets loading, and calls doLogin with the provider's open id, screen name and image;
 * cancel and failure are ignored.
 */
package unnamed;

import com.dralaza.v14.share.UserInfo;
import com.ralvitra.portal.LoginActivity;

public class LoginUserInfoListener implements AuthCallback {
    final LoginActivity activity;

    public LoginUserInfoListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo info) {
        LoginActivity.getProgressDialog(activity).show();
        String account = info.getScreen_name();
        String id = info.getOpenid();
        String img = info.getProfile_image_url();
        activity.thirdPartyLogin = true;
        LoginActivity.setLoading(activity, true);
        LoginActivity.doLogin(activity, id, null, account, img);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailure() {

    }
}
