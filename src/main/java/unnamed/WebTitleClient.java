/*
 * Copies each page title the WebView reports into the activity's share title and its window title.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralvitra.portal.WebActivity;

public class WebTitleClient extends WebChromeClient {
	final WebActivity activity;

	public WebTitleClient(WebActivity webActivity) {
		super();
		this.activity = webActivity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		WebActivity.setShareTitle(activity, title);
		activity.setTitle(title);
	}
}
