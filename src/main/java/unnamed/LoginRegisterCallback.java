/*
 * Handles the server reply to a name check started by LoginFocusListener: status "1" shows a
 * toast, registerError for the account field or nicknameUsed otherwise, and any other status is
 * silent.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.LoginActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Status;

class LoginRegisterCallback extends JsonAjaxCallback.BaseResponesListenerImpl {
    final LoginFocusListener owner;

    LoginRegisterCallback(LoginFocusListener owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        handleStatus((Status) result);
    }

    public void handleStatus(Status status) {
        // Replies that arrive after the activity begins finishing are ignored.
        if (owner.activity.isFinishing()) {
            return;
        }
        if ("1".equals(status.getStatus())) {
            Toast.makeText(owner.activity,
                    (LoginActivity.getActiveFieldId(owner.activity) == R.id.edit_user) ? R.string.registerError : R.string.nicknameUsed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
