/*
 * Runs on the UI thread after delivery. It dismisses the loading dialog, shows a success toast and
 * finishes the host activity, which closes the form.
 */
package unnamed;

import android.widget.Toast;

import com.ralvitra.portal.R;

class OpinionSuccessTask implements Runnable {
	final OpinionFragment fragment;

	OpinionSuccessTask(OpinionFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.cancel();
		}
		Toast.makeText(fragment.activity, R.string.opinionSuccess, Toast.LENGTH_LONG).show();
		fragment.activity.finish();
	}
}
