/*
 * A single-method callback that receives the view the user acted on.
 */
package unnamed;

import android.view.View;

/**
 * Called when the user asks to load again after an error.
 */
public interface RetryListener
{
	void onRetry(View view);
}
