/*
 * Shows the saved account's avatar and name on the splash screen. It reads a stored object from
 * the app's files directory. When one is found, it loads the avatar image and fades in the name.
 * When nothing is read, the views are left untouched.
 */
package unnamed;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitra.portal.R;
import com.ralvitra.portal.SplashActivity;
import com.ralvitra.portal.model.Anchor;

public class SplashUserInfoLoader
        implements Runnable
{
    final SplashActivity activity;

    public SplashUserInfoLoader(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        TextView nameView = (TextView)this.activity.findViewById(R.id.myAccountName);
        ImageView iconView = (ImageView)this.activity.findViewById(R.id.archerIcon);
        // Saved account info is stored under the app's files directory
        Anchor anchor = (Anchor)ClassAnchor.readObject(this.activity.getFilesDir().getAbsolutePath() + "/" + Md5Utils.md5Short("token"));
        if (anchor != null)
        {
            // Requests the avatar at 80 dp converted to pixels for the current screen.
            int avatarSize = HeaderSpacers.dpToPx(this.activity, 80.0F);
            // The same fade animation is passed to the image load and applied to the name below,
            // so both appear with one effect.
            ApiClient.getInstance(this.activity).loadImage(iconView, anchor.getImageUrl(), false, true, avatarSize, 0, null, R.anim.abc_fade_splash_userimage);
            nameView.setText(anchor.getName());
            nameView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.abc_fade_splash_userimage));
        }
    }
}
