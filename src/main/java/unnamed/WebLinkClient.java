/*
 * Keeps navigation inside the WebView by loading every requested URL in the same view and
 * returning true, so the system does not handle it.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvitra.portal.WebActivity;

public class WebLinkClient extends WebViewClient {
	final WebActivity activity;

	public WebLinkClient(WebActivity webActivity) {
		super();
		this.activity = webActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
