/*
 * Runs after a fade-out animation ends: it moves focus to the form view and removes the header
 * from layout.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralvitra.portal.LoginActivity;

public class LoginFadeOutListener extends AnimatorListenerAdapter {
    final LoginActivity activity;

    public LoginFadeOutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LoginActivity.getFormView(activity).requestFocus();
        // GONE, not INVISIBLE, so the header no longer takes space.
        LoginActivity.getHeaderView(activity).setVisibility(View.GONE);
    }
}
