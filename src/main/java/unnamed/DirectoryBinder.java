/*
 * Binds one row of the directory chooser. For each row it shows the directory's last path segment,
 * a thumbnail from the first image, the image count and a check mark when the row is the popup's
 * current selection. It reads the popup's directoryImages map and selectedIndex, and the same list
 * it indexes by position is the one the popup gives the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitra.portal.R;

import java.util.ArrayList;

class DirectoryBinder implements BindingListAdapter.ItemListener {
    final DirectoryPopup popup;
    private final ArrayList<String> directories;

    DirectoryBinder(DirectoryPopup popup, ArrayList<String> directories) {
        this.popup=popup;
        this.directories=directories;
    }

    @Override
    public boolean interceptBind(View itemView, Object value, int position) {
        // Returns true for every view; all row content is set in onBound instead.
        return true;
    }

    @Override
    public void onBound(View itemView, Object value, int position) {
        String directoryName = directories.get(position);
        ImageView imageView = (ImageView)itemView.findViewById(R.id.dir_choose);
        // Only the text after the last slash is shown, so "a/b/Camera" displays as "Camera".
        String[] parts = directoryName.split("/");
        ((TextView) itemView.findViewById(R.id.id_dir_item_name)).setText(parts[parts.length - 1]);
        ArrayList<String> imagePaths = popup.directoryImages.get(directoryName);
        int count = imagePaths.size();
        // An empty directory keeps whatever thumbnail the row already had, because no image is
        // requested.
        if (count > 0){
            ImageFileLoader.getInstance().displayImage(imagePaths.get(0), (ImageView) itemView.findViewById(R.id.id_dir_item_image));
        }
        ((TextView)itemView.findViewById(R.id.id_dir_item_count)).setText(count + "张");
        // Resource 0 clears the check icon on every row except the selected one.
        imageView.setImageResource(popup.selectedIndex == position?R.drawable.dir_choose:0);
    }
}
