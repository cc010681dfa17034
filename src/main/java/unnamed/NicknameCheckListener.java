/*
 * Handles the parsed reply of a nickname check for AncherActivity: a taken name shows a long toast
 * and skips the save, and any other reply saves.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.AncherActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Status;

/**
 * Answer of the nickname check: status "1" means taken; otherwise the nickname is saved.
 */
public class NicknameCheckListener extends JsonAjaxCallback.BaseResponesListenerImpl<Status> {

    final AncherActivity activity;

    /**
     * context goes to the base class; activity is kept for the toast and the save.
     */
    public NicknameCheckListener(AncherActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Status status) {
        // Comparing from the literal means a null status saves the nickname instead of throwing.
        if ("1".equals(status.getStatus())) {
            Toast.makeText(activity, R.string.nicknameUsed, Toast.LENGTH_LONG).show();
        } else {
            AncherActivity.saveNickname(activity);
        }
    }
}
