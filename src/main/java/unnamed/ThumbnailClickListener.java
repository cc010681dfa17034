/*
 * Opens the full preview for a tapped thumbnail: it shows the preview pager at the tapped
 * position, refreshes its adapter, fades it in and sets the title to the position out of the
 * total.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.dralaza.v14.R;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.ThumbnailPickActivity;

public class ThumbnailClickListener implements HeaderRecyclerView.ItemClickListener {
	final ThumbnailPickActivity activity;

	public ThumbnailClickListener(ThumbnailPickActivity thumbnailPickActivity) {
		this.activity = thumbnailPickActivity;
	}

	@Override
	public void onItemClick(RecyclerView parent, View view, int position, long id) {

		ThumbnailPickActivity.getPreviewPager(activity).setVisibility(View.VISIBLE);
		ThumbnailPickActivity.getPreviewPager(activity).setCurrentItem(position);
		ThumbnailPickActivity.getPreviewPager(activity).getAdapter().notifyDataSetChanged();
		// Positions are zero-based, so tapping position 2 of 12 images shows "3/12".
		activity.setTitle((position + 1) + "/" + ThumbnailPickActivity.getImageCount(activity));
		ThumbnailPickActivity.getPreviewPager(activity).startAnimation(
				AnimationUtils.loadAnimation(activity, R.anim.abc_fade_in));
	}
}
