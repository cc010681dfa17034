package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Runs after the support animation: the icon update happens first, then a TextView's count.
 */
class SupportUpdateRunnable implements Runnable {
    final SupportClickListener owner;
    private final View view;
    private final String supportId;
    private final boolean wasSupported;

    SupportUpdateRunnable(SupportClickListener owner, View view, String supportId, boolean supported) {
        this.owner = owner;
        this.view = view;
        this.supportId = supportId;
        this.wasSupported = supported;
    }

    @Override
    public void run() {
        owner.updateSupportIcon(view, supportId);
        // An image view or other view bound by bindSupport shows no count.
        if (!(this.view instanceof TextView)) return;
        TextView text = (TextView) this.view;
        String pcount = text.getText().toString();
        int i = 0;
        // Empty or non-numeric text counts as 0. For example, "12" becomes 13 on new support and
        // 11 on withdrawal.
        if ((!TextUtils.isEmpty(pcount)) && (pcount.matches("\\d*")))
            i = Integer.parseInt(pcount);
        // withdrawn support lowers the shown count, new support raises it
        int newCount = this.wasSupported ? i - 1 : i + 1;
        text.setText(new StringBuilder(String.valueOf(newCount)).toString());
    }
}
