/*
 * Maps the index chosen in ShareDialog onto a platform for the outer ShareHelper.
 */
package unnamed;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares to the platform picked in the dialog, then closes the dialog.
 */
class ShareDialogListener implements ShareHelper.ShareSelectListener {
	/**
	 * In the order of the dialog's buttons.
	 */
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };

	final ShareHelper outer;

	ShareDialogListener(ShareHelper outer) {
		this.outer = outer;
	}

	@Override
	public void onSelected(int type) {
		// type indexes PLATFORMS directly, so a value outside 0..4 throws
		// ArrayIndexOutOfBoundsException before dismiss runs.
		outer.shareAction.setPlatform(PLATFORMS[type]).share();
		outer.dismiss();
	}
}
