/*
 * Follows the finger on the letter index. Each letter is shown in the overlay text, and when the
 * adapter has a group for it the list scrolls that group's position to the top; releasing the
 * touch hides the overlay.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.widget.QuickIndexView;

class RetrievalIndexListener implements QuickIndexView.OnLetterChangedListener {
	
	private final TextView indexText;
	private final LinearLayoutManager layoutManager;
	private final HeaderRecyclerView recyclerView;
	final RetrievalFragment fragment;

	RetrievalIndexListener(RetrievalFragment retrievalFragment, TextView indexText, LinearLayoutManager linearLayoutManager, HeaderRecyclerView recyclerView) {
		this.fragment = retrievalFragment;
		this.indexText = indexText;
		this.layoutManager = linearLayoutManager;
		this.recyclerView = recyclerView;
	}

	@Override
	public void onLetterChanged(String letter) {
		if (indexText.getVisibility() != View.VISIBLE) {
			indexText.setVisibility(View.VISIBLE);
		}
		int index = fragment.adapter.indexOfGroup(letter);
		if (index >= 0) {
			// The group index plus the adapter's offset for that group, shifted past the header
			// views. For example, index 2, offset 10 and one header give position 13. A negative
			// index leaves the scroll unchanged, but the letter is still shown.
			int position = index + fragment.adapter.getFlatOffset(index);
			layoutManager.scrollToPositionWithOffset(position + recyclerView.getHeaderViewsCount(), 0);
		}
		
		indexText.setText(letter);
	}

	@Override
	public void onTouchReleased() {
		indexText.setVisibility(View.GONE);
	}
}
