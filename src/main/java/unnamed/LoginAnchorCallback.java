/*
 * Handles the server's answer to a login or registration request. filter closes the progress
 * dialog when no anchor came back; onSuccess either resubmits or reports an error for a plain
 * registration, or completes the login by settling the account and image URL and saving the
 * anchor. Third-party logins use the account and fallback image given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.LoginActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Anchor;

public class LoginAnchorCallback extends JsonAjaxCallback.BaseResponesListenerImpl<Anchor> {
    final LoginActivity activity;
    /**
     * Account and image URL given at construction; read only for third-party logins.
     */
    private final String account;
    private final String defaultImageUrl;

    public LoginAnchorCallback(LoginActivity activity, Context context,
                               String account, String imgUrl) {
        super(context);
        this.activity = activity;
        this.account = account;
        defaultImageUrl = imgUrl;
    }

    @Override
    public Anchor filter(Anchor result) {
        // A null result only closes the dialog here; it is still returned.
        if (result == null) {
            LoginActivity.getProgressDialog(activity).cancel();
        }
        return result;
    }

    @Override
    public void onSuccess(Anchor anchor) {
        // For a plain login in register mode, status "1" submits again and anything else cancels the
        // dialog with registerError. Third-party logins and the other mode fall through.
        if (LoginActivity.isRegisterMode(activity)) {
            LoginActivity.setLoading(activity, false);
            if (!activity.thirdPartyLogin) {
                if ("1".equals(anchor.getStatus())) {
                    LoginActivity.submit(activity);
                } else {
                    LoginActivity.getProgressDialog(activity).cancel();
                    Toast.makeText(activity, R.string.registerError, Toast.LENGTH_LONG)
                            .show();
                }
                return;
            }
        }

        LoginActivity.getProgressDialog(activity).cancel();
        // An empty id is treated as a failed login.
        if (TextUtils.isEmpty(anchor.getId())) {
            Toast.makeText(activity, R.string.loginError, Toast.LENGTH_LONG).show();
        } else {
            // Outside register mode, the account is taken from the typed field.
            if (!LoginActivity.isRegisterMode(activity)) {
                anchor.setAccount(LoginActivity.getAccountEdit(activity).getText().toString());
            }
            String imgUrl = anchor.getImageUrl();
            if (activity.thirdPartyLogin) {
                // For third-party logins this overrides any typed account set above.
                anchor.setAccount(account);
                // A missing image falls back to the constructor URL; a value that is neither http
                // nor https gets the fixed image host prefixed.
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = defaultImageUrl;
                } else if (!URLUtil.isHttpUrl(imgUrl) && !URLUtil.isHttpsUrl(imgUrl)) {
                    imgUrl = "http://images.example/" + imgUrl;
                }
            }
            anchor.setImageUrl(imgUrl);
            // Saved only after the account and image URL are settled, so the stored anchor carries
            // the final values.
            LoginActivity.saveAnchor(activity, anchor);
        }
    }
}
