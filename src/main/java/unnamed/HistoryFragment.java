/*
 * Shows watch history read from serialized ListItem files in the app's files/cache folder instead
 * of a network request. requestData loads every readable file, sorts newest first and replaces
 * items, which the adapter binds directly. A long press or the toolbar action enters edit mode,
 * where taps toggle SelectionBinder marks and a bottom batch bar slides in; deleting removes the
 * chosen files and reloads. Opening a video sets needsRefresh, which is saved across recreation
 * under "isReflash" and makes onResume reload.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.VideoListResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class HistoryFragment extends BaseListFragment implements
		HeaderRecyclerView.ItemLongClickListener, CommentPageListener {
	BindingListAdapter adapter;
	protected TextView allSelectedView;
	private View batchBar;
	TextView countView;
	private View footerSpacer;
	/**
	 * Shared with the adapter, so clear and addAll here change what the list shows.
	 */
	List<ListItem> items;
    /**
     * True until the first requestData; isLastPage returns its negation, so there is never a
     * second page.
     */
    private boolean initialLoad;
    /**
     * Set when the player is opened; makes onResume read the cache folder again.
     */
    private boolean needsRefresh;
	SelectionBinder selection;
	/**
	 * Kept in step with selection's mode and the batch bar by every path that toggles it.
	 */
	private boolean editMode;

	public HistoryFragment() {
        items = new ArrayList<ListItem>();
        selection = new SelectionBinder();
        initialLoad = true;
        needsRefresh = false;
	}

	@Override
	public void onSuccess(Object result) {
		showResult((VideoListResult) result);
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.setHasOptionsMenu(true);
		this.setRefreshEnabled(false);
		// Menu stays hidden until showResult finds items.
		this.setMenuVisibility(false);
		if (savedInstanceState != null) {
			this.needsRefresh = savedInstanceState
					.getBoolean("isReflash", false);
		}
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.abc_base_recycler_layout, container, false);
		final HeaderRecyclerView recyclerView = (HeaderRecyclerView) layout
				.findViewById(R.id.appRecycle);
		recyclerView.setEmptyView(this.createEmptyView(layout));
		recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
		String[] keys = new String[] { "name", "index", "curr" };
		int[] viewIds = new int[] { com.dralaza.v14.R.id.title,
                R.id.index, R.id.duration };
		this.adapter = new BindingListAdapter(this.activity, this.items, R.layout.abc_history_item, keys, viewIds);
		this.adapter.setListener(this.selection);
		recyclerView.setAdapter(this.adapter);
		recyclerView.setOnItemLongClickListener(this);
		recyclerView.setOnItemClickListener(this);
		HeaderSpacers.addHeaderSpacerDp(this.activity, recyclerView, 6.0f);
		HeaderSpacers.addFooterSpacerDp(this.activity, recyclerView, 6.0f);
		// 48dp spacer shown only in edit mode, the same height the batch bar starts shifted by, so
		// the list can end above the bar.
		footerSpacer = HeaderSpacers.addFooterSpacerDp(this.activity,
				recyclerView, 48.0f);
		footerSpacer.setVisibility(View.GONE);
		this.batchBar = inflater.inflate(R.layout.abc_batch_delete, layout,
				false);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.batchBar
				.getLayoutParams();
		// Pins the batch bar to the bottom.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(this.batchBar, layoutParams);
		TextView textView = (TextView) this.batchBar.findViewById(R.id.text);
		textView.setText(R.string.deleted);
		this.batchBar.findViewById(R.id.downloadBtn).setOnClickListener(
				new DeleteClickListener(this));
		this.allSelectedView = (TextView) this.batchBar
				.findViewById(R.id.allSelected);
		this.allSelectedView
				.setOnClickListener(new SelectAllClickListener(this));
		// Starts 48dp below its place, out of view, until edit mode animates it to 0.
		this.batchBar.setTranslationY(HeaderSpacers.dpToPx(
				this.activity, 48.0f));
		this.countView = (TextView) this.batchBar.findViewById(R.id.count);
		return layout;
	}

    private View createEmptyView(RelativeLayout layout)
    {
        final View emptyView = layout.findViewById(R.id.empty);
        final TextView textView =  (TextView)emptyView.findViewById(R.id.emptyText);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.abc_history__empty, 0, 0);
        textView.setText(R.string.hisVideoEmpty);
        return emptyView;
    }

	@Override
	protected Class<VideoListResult> getModelClass() {
		return null;
	}

	public void onDestroy() {
		super.onDestroy();
		if (this.selection != null) {
			this.selection.clearSelection();
			this.selection = null;
		}
		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.abc_other_toolbar, menu);
        MenuItem menuItem = menu.findItem(R.id.action_others);
        if (menuItem != null) {
            menuItem.setIcon(R.drawable.menu_toolbar_edit);
        }
        super.onCreateOptionsMenu(menu, inflater);
	}

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean handled = true;
        if (menuItem.getItemId() == R.id.action_others) {
        	this.editMode = !this.editMode;
            this.selection.setSelectionMode(this.editMode);
            this.adapter.notifyDataSetChanged();
            this.refreshMenuState();
        }
        else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

	void deleteSelected() {
		ActivityAnalytics.onEvent(activity, "delete");
		// Positions index items; each selected row's file is named by Md5Utils.md5Short of the
		// item id.
		HashSet<Integer> positions = selection.getSelectedPositions();
		File cacheDir = new File(activity.getFilesDir(), "/cache");
		for (int position : positions) {
			ListItem listItem = items.get(position);
			File cacheFile = new File(cacheDir, Md5Utils.md5Short(listItem.getId()));
			cacheFile.delete();
		}
		selection.setSelectionMode(false);
		editMode = false;
		refreshMenuState();
		// Reloading from disk rebuilds items from the files left, and showResult then hides the
		// menu if none remain.
		requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set by opening a row or restored from saved state.
		if (needsRefresh) {
			requestData();
		}
	}

	private void refreshMenuState() {
		// Menu is shown only while there are items.
		setMenuVisibility(!items.isEmpty());
        ((ToolbarActivity) activity).updateMenuItem(R.id.action_others,
				this.editMode ? R.drawable.menu_toolbar_delete: R.drawable.menu_toolbar_edit);
		if (this.editMode) {
			this.countView.setText("(0)");
		}
		this.footerSpacer.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
		// Leaving edit mode slides the bar down by its own measured height, entering brings it to
		// 0; 300ms, decelerating in and accelerating out.
		batchBar.animate().translationY(!editMode ? 
				batchBar.getMeasuredHeight() : 0).setDuration(300L).setInterpolator(
						editMode ? new DecelerateInterpolator() : new AccelerateInterpolator()).start();
	}

	@Override
	public boolean isLastPage() {
		return !this.initialLoad;
	}

	@Override
	public void requestData() {
		// After the first load isLastPage turns true, and needsRefresh is cleared since this read
		// is the refresh.
		initialLoad = false;
		needsRefresh = false;
		VideoListResult result = new VideoListResult();
		ArrayList<ListItem> data = new ArrayList<ListItem>();
		File cacheDir = new File(activity.getFilesDir(), "/cache");
		// null when the folder doesn't exist or can't be listed, which gives an empty history.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			// Reading order doesn't matter, as the sort below sets it.
			for (int index = files.length - 1; index >= 0; index--) {
				final File cacheFile = files[index];
				// Skips missing entries and subfolders; a file that fails to deserialize is left
				// out by the empty catch.
				if (cacheFile != null && cacheFile.exists() && !cacheFile.isDirectory()) {
					try {
						ListItem listItem = (ListItem) ClassAnchor
								.readObject(cacheFile);
						data.add(listItem);
					} catch (Exception e) {
					}
				}
			}
		}
		Collections.sort(data, new ModifiedTimeComparator(this));
		result.setData(data);
		// Cleared just before showResult, whose addAll would otherwise append to the old rows.
		items.clear();
		showResult(result);
	}

	public void showResult(VideoListResult result) {
		items.addAll(result.getData());
		super.onSuccess(result);
		setMenuVisibility(!items.isEmpty());
	}

	public void onItemClick(RecyclerView recyclerView, View convertView,
			int position, long id) {
		if (editMode) {
			// Each tap flips one row; the counter and the select-all icon follow, e.g. with 3 rows
			// the icon shows checked only at 3 selected.
			if (selection.isSelected(position)) {
				selection.deselect(position);
			} else {
				selection.select(position);
			}
			int selectedCount = selection.getSelectedCount();
			this.countView.setText("(" + selectedCount + ")");
			this.allSelectedView.setCompoundDrawablesWithIntrinsicBounds(
					selectedCount == items.size() ? R.drawable.abc_item_checked
							: R.drawable.abc_item_uncheck, 0, 0, 0);
			this.adapter.notifyDataSetChanged();
		} else {
			// The history is read again on resume, after returning from the player.
			needsRefresh = true;
			Navigator.openPlayer(activity, items.get(position));
		}
	}

	public boolean onItemLongClick(RecyclerView recyclerView, View convertView,
			int position, long id) {
		boolean actionDone = true;
		// Long press only enters edit mode; returns false when already in it, so the event is not
		// consumed.
		if (!editMode) {
			this.editMode = true;
			this.selection.setSelectionMode(true);
			this.adapter.notifyDataSetChanged();
			this.refreshMenuState();
		} else {
			actionDone = false;
		}
		return actionDone;
	}

	@Override
	public boolean isLoadingMore() {
		boolean loadingMore = false;
		// Returns true only when it had to leave edit mode.
		if (editMode) {
			editMode = false;
			this.selection.setSelectionMode(false);
			this.adapter.notifyDataSetChanged();
			this.refreshMenuState();
			loadingMore = true;
		}
		return loadingMore;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isReflash", this.needsRefresh);
	}

	@Override
	public void onRequestResult(Intent data) {
	}
}
