/*
 * Click handler that passes every click, with the clicked view, to the RetryListener given at
 * construction.
 */
package unnamed;

import android.view.View;

import com.dralaza.v14.loadable.StateSwitcher;

public class RetryClickListener implements View.OnClickListener
{
	final StateSwitcher switcher;
	private final RetryListener retryListener;
	public RetryClickListener(StateSwitcher switcher, RetryListener retryListener)
	{
		this.switcher = switcher;
		this.retryListener = retryListener;
	}
	@Override
	public void onClick(View view)
	{
		retryListener.onRetry(view);
		
	}

}
