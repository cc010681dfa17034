/*
 * Toggles one picture's path in the shared selection when its check mark is tapped. It swaps the
 * check icon and relabels the commit button with the new count. Adding is refused once the
 * selection holds three paths, but removing is always allowed.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvitra.portal.R;
import com.ralvitra.portal.ThumbnailPickActivity;

public class ThumbnailCheckClickListener
        implements View.OnClickListener
{
    final ThumbnailPickActivity activity;
    private final ImageView imageView;
    private final String path;

    public ThumbnailCheckClickListener(ThumbnailPickActivity activity, String path, ImageView imageView)
    {
        this.activity = activity;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view)
    {
        // Paths are matched by string, so the same file always maps to the same selection entry.
        if (ThumbnailPickActivity.getSelectedPaths(this.activity).contains(this.path))
        {
            // Unchecking runs even at the limit, which frees a slot for another picture.
            ThumbnailPickActivity.getSelectedPaths(this.activity).remove(this.path);
            this.imageView.setImageResource(R.drawable.abc_pick_item_uncheck);
        }
        else
        {
            // At most three pictures can be picked
            if (ThumbnailPickActivity.getSelectedPaths(this.activity).size() >= 3)
            {
                // The selection is unchanged when the limit is hit.
                Toast.makeText(this.activity, this.activity.getString(R.string.maxPics, new Object[] { Integer.valueOf(3) }), Toast.LENGTH_SHORT).show();
                return;
            }
            ThumbnailPickActivity.getSelectedPaths(this.activity).add(this.path);
            this.imageView.setImageResource(R.drawable.abc_item_checked);
        }
        // The count is read after the change, so the label always matches the selection. Going
        // from 1 to 2 paths gives photoCommit formatted with 2.
        int count = ThumbnailPickActivity.getSelectedPaths(this.activity).size();
        // With no selection left, the button falls back to the plain complete label.
        ThumbnailPickActivity.getCommitButton(this.activity).setText(count > 0 ? this.activity.getString(R.string.photoCommit, new Object[] { Integer.valueOf(count) })
                : this.activity.getString(R.string.complete));
    }
}
