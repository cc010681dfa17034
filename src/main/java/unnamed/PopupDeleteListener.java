/*
 * Click handler for a row's delete entry in a popup: it closes the popup first, then, only when
 * NetworkState reports a connection, asks DynamicListFragment to delete the item at position;
 * offline it shows a long networkError toast instead.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralvitra.portal.R;

class PopupDeleteListener implements View.OnClickListener {
    final DynamicListFragment fragment;
    private final PopupWindow popup;
    private final Integer position;

    PopupDeleteListener(DynamicListFragment fragment, PopupWindow popup, Integer position) {
        this.fragment = fragment;
        this.popup = popup;
        this.position = position;
    }

    public void onClick(View view) {
        if (popup != null) {
            popup.dismiss();
        }
        if (!NetworkState.getInstance().isConnected()) {
            Toast.makeText(fragment.activity, R.string.networkError, Toast.LENGTH_LONG).show();
            return;
        }
        DynamicListFragment.accessDeleteItem(fragment, position);
    }
}
