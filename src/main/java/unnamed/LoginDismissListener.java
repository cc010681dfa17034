/*
 * When the dialog closes, ends the loading state if a third-party login was in progress and always
 * clears the third-party flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralvitra.portal.LoginActivity;

public class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginActivity activity;

    public LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.thirdPartyLogin) {
            LoginActivity.setLoading(activity, false);
        }
        activity.thirdPartyLogin = false;
    }
}
