/*
 * Opens GalleryActivity for one focus page. On click, the item's title is copied into its content,
 * then the item goes into the bundle under "item" and is started from the activity of the
 * adapter's outer HomeFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.ralvitra.portal.GalleryActivity;
import com.ralvitra.portal.model.ListItem;

class FocusItemClickListener implements View.OnClickListener {
    private final ListItem item;
    final HomeFragment.FocusPagerAdapter adapter;

    FocusItemClickListener(HomeFragment.FocusPagerAdapter adapter, ListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.item.setContent(this.item.getTitle());
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", this.item);
        Navigator.startActivity(adapter.homeFragment.activity, GalleryActivity.class, bundle);
    }
}
