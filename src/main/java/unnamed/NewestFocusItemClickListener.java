/*
 * Click handler for one item of NewestFragment's focus pager; it branches on the item's type and
 * reaches the fragment through the adapter for the context and to start activities.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvitra.portal.WebActivity;
import com.ralvitra.portal.model.ListItem;

class NewestFocusItemClickListener implements View.OnClickListener {
	/**
	 * Gives access to adapter.fragment, whose activity is the context for the intents.
	 */
	final NewestFragment.FocusPagerAdapter adapter;
	private final ListItem item;

	NewestFocusItemClickListener(NewestFragment.FocusPagerAdapter pagerAdapter,
							ListItem listItem) {
		adapter = pagerAdapter;
		item = listItem;
	}

	@Override
	public void onClick(View view) {
		// Type -1 opens the item's url in WebActivity and does nothing if the url is empty. Type 1
		// opens the player. Any other type is ignored.
		switch (item.getType()) {
		case -1:
			String url = item.getUrl();
			
			if (!TextUtils.isEmpty(url)) {
				// 单击焦点区域，如果后台对应是URL，在内置浏览器打开
				Intent intent = new Intent(adapter.fragment.activity, WebActivity.class);
				intent.putExtra("url", url);
				adapter.fragment.startActivity(intent);
			}

			break;
		case 1: {
			// Copies courseId, imageUrl and title into id, image_url and name before opening the
			// player. This changes the item the pager itself holds.
			item.setId(item.getCourseId());
			item.setImage_url(item.getImageUrl());
			item.setName(item.getTitle());
			// openPlayer receives the item after the copy, so it sees the id, image and name
			// fields filled.
			Navigator.openPlayer(adapter.fragment.activity, item);
			break;
		}
		}
	}
}
