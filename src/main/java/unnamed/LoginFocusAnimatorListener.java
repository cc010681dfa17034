/*
 * When its animation ends, focuses the account field and hides the footer with GONE so it stops
 * taking layout space, mirroring the fade-out listener's header handling.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralvitra.portal.LoginActivity;

public class LoginFocusAnimatorListener extends AnimatorListenerAdapter {
    final LoginActivity activity;

    public LoginFocusAnimatorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LoginActivity.getAccountEdit(activity).requestFocus();
        LoginActivity.getFooterView(activity).setVisibility(View.GONE);
    }
}
