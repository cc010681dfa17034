/*
 * Shrinks the login form as an animation runs: each frame sets the form's height to (1 − value) of
 * its full height and requests layout.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.ralvitra.portal.LoginActivity;

public class LoginAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LoginActivity activity;

    public LoginAnimatorUpdateListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams param = LoginActivity.getFormView(activity).getLayoutParams();
        // E.g. value 0.25 with a 400 px form gives 300 px; value 1 collapses it to 0.
        param.height = (int) ((1 - value) * LoginActivity.getFormHeight(activity));
        LoginActivity.getFormView(activity).requestLayout();
    }
}
