/*
 * Builds one share action from a target link, title, text and preview image, with ShareCallback
 * reporting its outcome. It then shows a ShareDialog through show and closes it through dismiss.
 * The dialog gets a ShareDialogListener bound to this helper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

public class ShareHelper {

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_MUSIC = 3;
	public static final int TYPE_WEB = 5;

	/**
	 * 默认分享类型：图文；
	 */
	public static final int TYPE_DEFAULT = TYPE_IMAGE;
	/**
	 * 不分享；
	 */
	public static final int TYPE_NONE = 0;
	public static int TEXT_SIZE = 18;

	protected ShareAction shareAction = null;
	private ShareDialog shareDialog;

	/**
	 * 分享构造，可以通过 {@link #show(Context)} 显示分享对话窗；
	 * 
	 * @param targetUrl
	 *            网页分享地址；
	 * @param title
	 *            分享标题；
	 * @param content
	 *            分享内容；
	 * @param previewUrl
	 *            预览图；
	 */
	public ShareHelper(Activity activity, String targetUrl, String title, String content, String previewUrl) {
		shareAction = new ShareAction(activity).setCallback(new ShareCallback(this,activity));
		shareAction.withText(content);
		shareAction.withTitle(title);
		// Null or empty link and preview values are left off the action, so a share can go out
		// with only text and title.
		if (!TextUtils.isEmpty(targetUrl)) {
			shareAction.withTargetUrl(targetUrl);
		}
		if (!TextUtils.isEmpty(previewUrl)) {
			UMImage image = new UMImage(activity, previewUrl);
			shareAction.withMedia(image);
		}
	}

	/**
	 * 显示分享对话框；
	 * 
	 * @param context
	 */
	public ShareHelper show(Context context) {
		// Each call makes a new dialog and replaces the stored reference, so dismiss only closes
		// the most recent one.
		shareDialog = new ShareDialog(context, new ShareDialogListener(this));
		shareDialog.show();
		return this;
	}
	
	
	public void dismiss() {
		if (shareDialog != null) {
			shareDialog.dismiss();
			shareDialog = null;
		}
	}
	
	public interface ShareSelectListener {
		public void onSelected(int type);
	}
}
