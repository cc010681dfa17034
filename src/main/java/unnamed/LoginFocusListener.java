/*
 * Validates a name field when it loses focus. A non-empty value that fails the local check shows a
 * badName toast; in register mode a valid value is then checked on the server, with the URL chosen
 * by which field lost focus and the reply handled by LoginRegisterCallback.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.AncherActivity;
import com.ralvitra.portal.LoginActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Status;

public class LoginFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    public LoginFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String name = ((TextView) v).getText().toString();
            // Empty input is skipped, so leaving a blank field shows nothing.
            if (!TextUtils.isEmpty(name)) {
                if (!activity.isValidName(name)) {
                    Toast.makeText(activity, R.string.badName, Toast.LENGTH_LONG).show();
                    return;
                }
                // The server check runs only in register mode.
                if (LoginActivity.isRegisterMode(activity)) {
                    String url;
                    // The field id is stored first because the reply callback reads it later to
                    // choose its message.
                    LoginActivity.setActiveField(activity, v.getId());
                    if (LoginActivity.getActiveFieldId(activity) == R.id.edit_user) {
                        url = LoginActivity.getCheckAccountUrl();
                    } else {
                        url = AncherActivity.checkUserNameUrl;
                    }
                    // The name fills the template's format placeholder.
                    url = String.format(url, name);
                    LoginActivity.getApiClient(activity).request(url,
                            Status.class,
                            new JsonAjaxCallback(new LoginRegisterCallback(this, activity)));
                }
            }
        }
    }
}
