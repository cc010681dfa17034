/*
 * Contract for a view that switches among loading, content and error states and reports retry
 * requests to a RetryListener.
 */
package unnamed;

import android.view.View;

public interface LoadStateSwitcher
{
	int STATE_LOADING=0;
	int STATE_CONTENT=1;
	int STATE_ERROR=2;
	void showLoading();
	void showContent();
	void showError();
	int getCurrentState();
	void setOnRetryListener(RetryListener listener);
	void setTargetView(View content);
	
	
}
