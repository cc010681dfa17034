/*
 * Handles an image upload result: on success the new URL is stored on the anchor, loaded into the
 * 85 dp profile icon, and handed to a second async upload; failure does nothing.
 */
package unnamed;

import android.widget.ImageView;

import com.ralvitra.portal.AncherActivity;
import com.ralvitra.portal.R;

public class AvatarUpdateListener implements ImageUploader.UploadListener {
    final AncherActivity activity;

    public AvatarUpdateListener(AncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String imageUrl) {
        AncherActivity.getAnchor(activity).setImageUrl(imageUrl);
        ImageView photo = (ImageView) activity.findViewById(R.id.archerIcon);
        int size = HeaderSpacers.dpToPx(activity, 85.0F);
        AncherActivity.getApiClient(activity).loadImage(photo, imageUrl, false, true, size,
                0);
        // The target key is user/<md5 of account>/.<current millis>, so each upload gets a
        // distinct name under its account.
        AncherActivity.getPhotoHelper(activity).uploadAsync(imageUrl,
                String.format("user/%s/%s", Md5Utils.md5(AncherActivity.getAnchor(activity).getAccount()),
                        "." + System.currentTimeMillis()));
    }

    @Override
    public void onFailure() {

    }
}
