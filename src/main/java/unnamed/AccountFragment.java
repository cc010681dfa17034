/*
 * Builds the account page. onCreateView inflates the layout, fills the user header through
 * refreshAccountInfo and makes this fragment the click listener of six rows. refreshAccountInfo
 * reads a stored Anchor from the app files directory; when one exists it shows that user's name
 * and icon and keeps the id, otherwise it shows a not-signed-in label. onClick hands each row to
 * Navigator, either straight to an activity or as a fragment with a title. onRequestResult repeats
 * the header refresh when a result carries request code 101.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaza.v14.ToolbarActivity;
import com.ralvitra.portal.AncherActivity;
import com.ralvitra.portal.OfflineActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.StarActivity;
import com.ralvitra.portal.model.Anchor;

public class AccountFragment extends Fragment implements View.OnClickListener, CommentPageListener {
    /**
     * Id of the stored user, set only by refreshAccountInfo when one is found; it stays null until
     * then and is what the my_dynamic row passes on.
     */
    private String anchorId;
    private ToolbarActivity activity;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = ((ToolbarActivity) getActivity());
        this.rootView = inflater.inflate(R.layout.fragment_account_layout, null);
        refreshAccountInfo();
        // Each id here must exist in the layout, since the found view is used without a null
        // check; each one has a case in onClick.
        bindClickListeners(new int[]{R.id.my_dynamic, R.id.collection, R.id.load_history, R.id.offline, R.id.anchor_layout, R.id.callUs});
        return this.rootView;
    }

    @Override
    public void onClick(View view) {
        // Rows that open an activity return from their case; the three fragment rows only pick a
        // target and a title for the shared call at the end.
        Class target = null;
        String title = "";
        switch (view.getId()) {
            case R.id.anchor_layout:
                Navigator.openAfterAnchor(this.activity, AncherActivity.class, false);
                return;
            case R.id.my_dynamic:
                Bundle bundle = new Bundle();
                bundle.putString("id", this.anchorId);
                bundle.putInt("type", 1);
                Navigator.openAfterAnchor(this.activity, StarActivity.class, false, bundle);
                return;
            case R.id.collection:
                target = CollectionFragment.class;
                title = getString(R.string.collection);
                break;
            case R.id.offline:
                Navigator.startActivity(this.activity, OfflineActivity.class);
                return;
            case R.id.load_history:
                target = HistoryFragment.class;
                title = getString(R.string.history);
                break;
            case R.id.callUs:
                target = OpinionFragment.class;
                title = getString(R.string.callUs);
                break;
        }
        Navigator.openFragment(this.activity, target, title);
    }

    @Override
    public boolean isLoadingMore() {
        return false;
    }

    @Override
    public void onRequestResult(Intent intent) {
        // An intent without a "request" extra reads as 0 and, like any code other than 101, is
        // ignored.
        switch (intent.getIntExtra("request", 0)) {
            default:
                break;
            case 101:
                refreshAccountInfo();
                break;
        }
    }

    private void bindClickListeners(int... viewIds) {
        // Skips the work when called before the view exists or after the fragment is detached.
        if ((this.rootView == null) || (isDetached())) return;
        for (int i = 0; i < viewIds.length; i++) {
            this.rootView.findViewById(viewIds[i]).setOnClickListener(this);
        }
    }

    public void refreshAccountInfo() {
        if ((this.rootView == null) || (isDetached())) {
            return;
        }
        final TextView nameView = (TextView) rootView.findViewById(R.id.myAccountName);
        final ImageView iconView = (ImageView) rootView.findViewById(R.id.archerIcon);

        // The file name comes from Md5Utils.md5Short applied to "token"; a null result means no
        // stored user and selects the else branch.
        final Anchor anchor = (Anchor) ClassAnchor.readObject(this.activity.getFilesDir().getAbsolutePath() + "/" + Md5Utils.md5Short("token"));
        if (anchor != null) {
            int sizeInPx = HeaderSpacers.dpToPx(this.activity, 85.0F);
            ApiClient.getInstance(activity).loadImage(iconView, anchor.getImageUrl(), false, true, sizeInPx, 0);
            nameView.setText(anchor.getName());
            nameView.setTextColor(getResources().getColor(R.color.ff202020));
            this.anchorId = anchor.getId();
        } else {
            iconView.setImageDrawable(null);
            nameView.setText(R.string.no_login);
            nameView.setTextColor(getResources().getColor(R.color.ff737373));
        }
    }
}
