package unnamed;

import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitra.portal.R;
import com.ralvitra.portal.SplashActivity;
import com.ralvitra.portal.model.Anchor;

/**
 * Shows the saved account's avatar and name on the splash screen.
 */
public class SplashUserInfoLoader
        implements Runnable
{
    final SplashActivity activity;

    public SplashUserInfoLoader(SplashActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void run()
    {
        // Touches views, so it must run on the main thread.
        TextView localTextView = (TextView)this.activity.findViewById(R.id.myAccountName);
        ImageView localImageView = (ImageView)this.activity.findViewById(R.id.archerIcon);
        // Saved account info is stored under the app's files directory
        Anchor localAnchor = (Anchor)ClassAnchor.readObject(this.activity.getFilesDir().getAbsolutePath() + "/" + Md5Utils.md5Short("token"));
        // A missing or unreadable file gives null, and nothing is shown.
        if (localAnchor != null)
        {
            // Avatar size is 80 dp converted to pixels for this screen's density.
            int i = HeaderSpacers.dpToPx(this.activity, 80.0F);
            ApiClient.getInstance(this.activity).loadImage(localImageView, localAnchor.getImageUrl(), false, true, i, 0, null, R.anim.abc_fade_splash_userimage);
            // Name and avatar share the same fade animation.
            localTextView.setText(localAnchor.getName());
            localTextView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.abc_fade_splash_userimage));
        }
    }
}
