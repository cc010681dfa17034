/*
 * Opens the star activity for a tapped lecturer, passing the lecturer's id and a type of 1. The
 * position indexes the fragment's anchors list, which is the same list the star adapter shows.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.StarActivity;

class StarItemClickListener implements HeaderRecyclerView.ItemClickListener {
	final NewestFragment fragment;

	StarItemClickListener(NewestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(RecyclerView parent, View view, int position,
			long id) {
		Bundle args = new Bundle();
		args.putString("id", fragment.anchors.get(position).getId());
		args.putInt("type", 1);
		Navigator.startActivity(fragment.activity, StarActivity.class, args);
	}
}
