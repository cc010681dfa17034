package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.StarActivity;
import com.ralvitra.portal.model.Anchor;

class StarItemClickListener implements HeaderRecyclerView.ItemClickListener {
	final NewestFragment fragment;

	StarItemClickListener(NewestFragment _fragment) {
		fragment = _fragment;
	}

	@Override
	public void onItemClick(RecyclerView parent, View view, int position,
			long id) {
		Bundle args = new Bundle();
		// position indexes fragment.anchors, the list bound to the star adapter. The lecturer id
		// goes to StarActivity under "id", together with "type" set to 1.
		args.putString("id", ((Anchor) fragment.anchors.get(position)).getId());
		args.putInt("type", 1);
		Navigator.startActivity(fragment.activity, StarActivity.class, args);
	}
}
