/*
 * Inflates the about screen and fills its version label with the app name string, the literal "
 * Android V" and the version name that UpgradeManager reports for the hosting activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralaza.v14.upgrade.UpgradeManager;
import com.ralvitra.portal.R;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_layout, container, false);
        TextView textView = (TextView) rootView.findViewById(R.id.aboutVersion);
        textView.setText(getString(com.dralaza.v14.R.string.app_name) + " Android V" + UpgradeManager.getVersionName(getActivity()));
        return rootView;
    }
}
