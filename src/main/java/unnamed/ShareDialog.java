/*
 * A dialog without a title bar that wires each share button to itself and turns a click into that
 * button's index in BUTTONS. It does not dismiss itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralvitra.portal.R;

/**
 * Platform picker: WeChat, WeChat moments, QQ, QZone and Weibo. A tap reports the button's
 * position to the listener.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	/**
	 * The array order is the contract with the listener: index 0 is share_weixin, through 4 for
	 * share_sina.
	 */
	private static final int[] BUTTONS = { R.id.share_weixin, R.id.share_circle, R.id.share_qq, R.id.share_qzone,
			R.id.share_sina };

	private final ShareHelper.ShareSelectListener listener;

	public ShareDialog(Context context, ShareHelper.ShareSelectListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.abc_share_dialog);
		for (int i = 0; i < BUTTONS.length; i++) {
			findViewById(BUTTONS[i]).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < BUTTONS.length; i++) {
			// A view whose id is not in BUTTONS produces no callback.
			if (BUTTONS[i] == v.getId()) {
				listener.onSelected(i);
			}
		}
	}
}
