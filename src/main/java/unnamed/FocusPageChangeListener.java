package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.TextSwitcher;

import com.ralvitra.portal.model.ListItem;

import java.util.ArrayList;

/**
 * Keeps the focus title switcher in step with the pager. The item list is the pager adapter's own,
 * refilled by each result, so the count is read from it.
 */
class FocusPageChangeListener implements ViewPager.OnPageChangeListener {
	final NewestFragment fragment;
	private final TextSwitcher titleSwitcher;
	private final ArrayList<ListItem> items;

	FocusPageChangeListener(NewestFragment fragment,
			TextSwitcher titleSwitcher, ArrayList<ListItem> items) {
		this.fragment = fragment;
		this.titleSwitcher = titleSwitcher;
		this.items = items;
	}

	@Override
	public void onPageSelected(int position) {
		// Reduces the page index modulo the item count so that higher indexes map back to an item,
		// e.g. page 7 with 3 items shows item 1. The count must not be zero.
		position = position % items.size();
		// 设置焦点图标题
		titleSwitcher.setText(items.get(position).getTitle());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
