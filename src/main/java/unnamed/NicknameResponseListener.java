/*
 * Handles the server reply to a nickname change: status "0" hides the keyboard and leaves edit
 * mode, and any other status shows a nicknameUsed toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.AncherActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Status;

public class NicknameResponseListener extends JsonAjaxCallback.BaseResponesListenerImpl {

    final AncherActivity activity;

    public NicknameResponseListener(AncherActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Receives the parsed response and assumes it is a Status.
     */
    @Override
    public void onSuccess(Object status) {
        handleStatus((Status) status);
    }

    public void handleStatus(Status status) {
        // The literal comes first, so a null status goes to the else branch instead of throwing.
        if ("0".equals(status.getStatus())) {
            activity.hideKeyboard();
            AncherActivity.cancelEdit(activity);
        } else {
            Toast.makeText(activity, R.string.nicknameUsed, Toast.LENGTH_LONG).show();
        }
    }
}
