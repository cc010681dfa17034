/*
 * Runs on the UI thread after a failed send. It dismisses the loading dialog and, only when the
 * device reports no connection, shows a network error toast.
 */
package unnamed;

import android.widget.Toast;

import com.ralvitra.portal.R;

class OpinionFailureTask implements Runnable {
	final OpinionFragment fragment;

	OpinionFailureTask(OpinionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.cancel();
		}
		if (!NetworkState.getInstance().isConnected()) {
			Toast.makeText(fragment.activity, R.string.networkError,
					Toast.LENGTH_LONG).show();
		}
	}
}
