/*
 * Holds one request's result, so ApiClient can post the callback to the main thread as a plain
 * Runnable.
 */
package unnamed;

/**
 * The callback of one ApiClient request. ApiClient hands it the url, the parsed object (null on
 * any failure) and the status, then runs it on the main thread, which calls
 * callback(url, object, status).
 */
public abstract class AjaxCallback<T> extends AjaxCallbackBase<T> {
	private boolean refresh;
	private String url;
	private T object;
	private AjaxStatus status;

	/**
	 * With refresh set, a cached copy is not used: the request goes to the network, and the new
	 * body is still stored in the file cache.
	 */
	public AjaxCallback<T> refresh(boolean refresh) {
		this.refresh = refresh;
		return this;
	}

	boolean isRefresh() {
		return refresh;
	}

	/**
	 * ApiClient.deliver calls this on a worker thread, just before it posts this object. It fills
	 * the fields that run later passes to callback.
	 */
	void setResult(String url, T object, AjaxStatus status) {
		this.url = url;
		this.object = object;
		this.status = status;
	}

	@Override
	public void run() {
		callback(url, object, status);
	}

	public abstract void callback(String url, T object, AjaxStatus status);
}
