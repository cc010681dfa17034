/*
 * Toggles a support mark on views. bindSupport keeps the item id, a type and an icon resource in
 * view tags and draws the icon. onClick flips the id in supportedIds, a static set shared by every
 * instance, and sends a server request only when support is added. After the click animation,
 * SupportUpdateRunnable redraws the icon and adjusts a shown count 200 ms later.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Status;

import java.util.HashSet;

public class SupportClickListener implements View.OnClickListener {
    private static final String supportUrl = UrlBuilder.build("http://203.0.113.10/mobile/comment/support/%s/1?type=%s");
    public static final HashSet<String> supportedIds = new HashSet<String>();

    public void bindSupport(View view, int type, String id, int resId) {
        view.setOnClickListener(this);
        // Without an id no id tag is set, and onClick then returns before doing anything.
        if (!TextUtils.isEmpty(id))
            view.setTag(R.integer.support_id, id);
        view.setTag(R.integer.support_type, Integer.valueOf(type));
        view.setTag(R.integer.support_res, Integer.valueOf(resId));
        updateSupportIcon(view, id);
    }

    final void updateSupportIcon(View view, String id) {
        // Starts from the bound icon and swaps in the supported icon when the id is in the set; a
        // TextView gets it as its left drawable, an ImageView as its image, and any other view as
        // its background.
        Integer resId = (Integer) view.getTag(R.integer.support_res);
        if (!TextUtils.isEmpty(id))
            if ((supportedIds != null) && (supportedIds.contains(id)))
                resId = R.drawable.abc_comment_supported;
        if (!(view instanceof TextView)) {
            if ((view instanceof ImageView)) {
                ((ImageView) view).setImageResource(resId);
                return;
            }
            view.setBackgroundResource(resId);
            return;
        }
        TextView textView = (TextView) view;
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (context == null) return;
        String id = (String) view.getTag(R.integer.support_id);
        if (TextUtils.isEmpty(id)) return;
        NetworkState state = NetworkState.getInstance();
        // Offline clicks only show a toast; the set and the icon stay as they were.
        if (!state.isAvailable()) {
            Toast.makeText(context, R.string.netmorkSlowly, Toast.LENGTH_LONG).show();
            return;
        }
        Integer type = (Integer) view.getTag(R.integer.support_type);
        // a second click on a supported item withdraws the support locally
        boolean supported = supportedIds.remove(id);
        if (!supported) {
            supportedIds.add(id);
            // Only newly added support reaches the server; the URL gets the id first and the type
            // second.
            String url = String.format(supportUrl, new Object[] {id, type});
            ApiClient apiClient = ApiClient.getInstance(context);
            JsonAjaxCallback cb = new JsonAjaxCallback(new JsonAjaxCallback.BaseResponesListenerImpl(context));
            apiClient.request(url, Status.class, cb);
        }
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_support_in));
        // The flag passed on tells the runnable whether to lower or raise the count.
        view.postDelayed(new SupportUpdateRunnable(this, view, id, supported), 200L);
    }
}
