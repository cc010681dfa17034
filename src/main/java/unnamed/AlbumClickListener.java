/*
 * Forwards a click inside one section's horizontal album row to the adapter's
 * OnAlbumClickListener, as the section captured at bind time plus the album position; the id is
 * dropped.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;

class AlbumClickListener implements HeaderRecyclerView.ItemClickListener {
	
	final RecentAdapter adapter;
	private final int position;
	
	AlbumClickListener(RecentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onItemClick(RecyclerView parent, View view, int albumPosition, long id) {
		adapter.listener.onItemClick(parent, view, position, albumPosition);
	}
}
