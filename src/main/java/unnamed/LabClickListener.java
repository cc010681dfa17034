/*
 * Opens the retrieval screen, titled with the all-recommend string, when the lab view in the star
 * header is tapped.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.R;

class LabClickListener implements View.OnClickListener {
	final NewestFragment fragment;

	LabClickListener(NewestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Navigator.openFragment(fragment.activity, RetrievalFragment.class, fragment.getString(R.string.allRecommend));
	}
}
