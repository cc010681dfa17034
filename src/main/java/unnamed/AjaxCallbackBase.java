/*
 * Gives ApiClient's tasks a Runnable type whose default run does nothing.
 */
package unnamed;

/**
 * A task of ApiClient: ApiClient.execute runs it on a worker thread, and a request callback
 * (AjaxCallback) is run on the main thread once its result is in.
 */
public abstract class AjaxCallbackBase<T> implements Runnable {

	@Override
	public void run() {
	}
}
