/*
 * Toggles one image in the picker's shared selection when its check box is tapped. It updates the
 * check icon and image tint directly, keeps the selection to at most three paths, and rewrites the
 * adapter's count label with the new total.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvitra.portal.R;

class SelectClickListener implements View.OnClickListener {
    final ImageAdapter adapter;
    private final String path;
    private final ImageView checkIcon;
    private final ImageView imageView;

    SelectClickListener(ImageAdapter adapter, String path, ImageView checkIcon, ImageView imageView) {
        this.adapter = adapter;
        this.path = path;
        this.checkIcon = checkIcon;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // Membership is by path string, so the same path shown in two cells toggles both entries'
        // state.
        if (adapter.selected.contains(path)) {
            adapter.selected.remove(path);
            checkIcon.setImageResource(R.drawable.abc_pick_item_uncheck);
            imageView.setColorFilter(null);
        } else {
            // at most three pictures can be picked
            if (adapter.selected.size() >= 3) {
                // A rejected pick returns before the counter update.
                Toast.makeText(adapter.context, adapter.context.getString(R.string.maxPics, new Object[]{Integer.valueOf(3)}), Toast.LENGTH_SHORT).show();
                return;
            }
            // Example: with two paths selected this third add succeeds; a fourth tap on another
            // unselected image hits the limit above and only shows the toast.
            adapter.selected.add(path);
            checkIcon.setImageResource(R.drawable.abc_item_checked);
            imageView.setColorFilter(0x70000000);
        }
        int count = adapter.selected.size();
        // With a count of 2 the label is the photoCommit string formatted with 2; after
        // deselecting down to 0 it falls back to the complete string.
        adapter.countView.setText(count > 0 ? adapter.context.getString(R.string.photoCommit, new Object[]{Integer.valueOf(count)}) : adapter.context.getString(R.string.complete));
    }
}
