/*
 * Sends the opinion form through the fragment's submit method when the commit button is tapped.
 */
package unnamed;

import android.view.View;

class OpinionClickListener implements View.OnClickListener {
	final OpinionFragment fragment;

	OpinionClickListener(OpinionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitOpinion();
	}
}
