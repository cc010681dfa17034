/*
 * Adapts an AjaxCallback result to a ResponseListener. The response first passes through filter; a
 * non-null result goes to onSuccess, and a null one goes to onError with a status code. The URL
 * and status passed in are not consulted. BaseResponesListenerImpl passes responses through
 * unchanged, does nothing on success, and on error shows a network toast only when no connection
 * is reported.
 */
package com.androidquery.callback;

import android.content.Context;
import android.widget.Toast;

import com.dralaza.v14.R;

import org.apache.http.HttpStatus;

import unnamed.AjaxCallback;
import unnamed.AjaxStatus;
import unnamed.NetworkState;

public class JsonAjaxCallback<T> extends AjaxCallback<T> {

	private ResponseListener<T> listener;

	public JsonAjaxCallback(ResponseListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public void callback(String url, T json, AjaxStatus status) {
		if (listener != null) {
			T result = listener.filter(json);
			if (result == null) {
				// A response that filter rejects gives 204, while a missing response gives 400.
				listener.onError(json != null ? HttpStatus.SC_NO_CONTENT : HttpStatus.SC_BAD_REQUEST);
			} else {
				listener.onSuccess(result);
			}
		}
	}

	/**
	 * Http回调监听器
	 * 
	 * @param <T>
	 */
	public static interface ResponseListener<T> {

		/**
		 * 请求成功
		 * 
		 * @param json
		 *            服务端返回对象
		 */
		void onSuccess(T json);

		/**
		 * 过滤请求数据
		 * 
		 * @param json
		 *            服务端返回对象
		 * @return 过滤后的对象
		 */
		T filter(T json);

		/**
		 * 请求失败
		 * 
		 * @param code
		 */
		void onError(int code);
	}

	/**
	 * Http回调监听器实现
	 * 
	 * @param <T>
	 */
	public static class BaseResponesListenerImpl<T> implements
			ResponseListener<T> {
		/**
		 * Holds the application context of the given one, or null when none was given; with null,
		 * errors show nothing.
		 */
		private Context context;

		public BaseResponesListenerImpl(Context context) {
			if (context != null)
				this.context = context.getApplicationContext();
		}

		@Override
		public void onSuccess(T json) {
		}

		@Override
		public T filter(T json) {
			return json;
		}

		@Override
		public void onError(int code) {
			if (context != null && !NetworkState.getInstance().isConnected()) {
				Toast.makeText(context, R.string.networkError,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
