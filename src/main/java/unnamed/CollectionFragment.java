/*
 * Lists the locally stored collected items and lets the user delete several at once. The list is
 * filled from HistoryStore's "collects", and because the fragment observes that key, every change
 * in the store reloads it through onDataChanged and requestData. A long press or the toolbar
 * action enters edit mode, in which taps toggle rows in the shared SelectionBinder and a bottom
 * bar slides up with a count, a select-all toggle and a delete button that asks for confirmation.
 * deleteSelected removes each selected item from the store, and for a signed-in user also on the
 * server, then leaves edit mode.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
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

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.PlayerActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.CollectionResult;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.Status;

import java.util.HashSet;
import java.util.Iterator;

public class CollectionFragment extends BaseListFragment implements HeaderRecyclerView.ItemLongClickListener, DataObserver, CommentPageListener {
    BindingListAdapter adapter;
    private HistoryStore collectionStore;
    /**
     * Live list shown by the adapter; requestData clears and refills it in place, so the adapter
     * keeps the same instance.
     */
    CollectionResult collection = new CollectionResult();
    /**
     * Shared with the adapter through setListener and read again by onItemClick and
     * deleteSelected.
     */
    SelectionBinder selection = new SelectionBinder();
    /**
     * True while the batch delete bar is shown and taps select rows instead of opening the player.
     */
    private boolean editMode;
    private View barSpacer;
    private View batchDeleteBar;
    TextView countText;
    TextView allSelectedText;

    @Override
    public void onSuccess(Object o) {
        showCollection((CollectionResult)o);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.collectionStore = HistoryStore.getInstance(activity);
        // Paired with the unregister call in onDestroy; until then, every change to "collects" in
        // the store reaches onDataChanged.
        this.collectionStore.registerObserver(this, "collects");
        RelativeLayout rootView = createLayout(inflater, container);
        setupRecycler(rootView);
        createBatchDeleteBar(inflater, rootView);
        setRefreshEnabled(false);
        // The options menu is enabled but kept hidden until showCollection finds rows to edit.
        setHasOptionsMenu(true);
        setMenuVisibility(false);
        setFooterEnabled(false);
        return rootView;
    }

    private RelativeLayout createLayout(LayoutInflater inflater, ViewGroup container) {
        return (RelativeLayout)inflater.inflate(R.layout.abc_base_recycler_layout, container, false);
    }

    private void createBatchDeleteBar(LayoutInflater inflater, RelativeLayout rootView) {
        this.batchDeleteBar = inflater.inflate(R.layout.abc_batch_delete, rootView, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.batchDeleteBar.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(this.batchDeleteBar, layoutParams);
        TextView textView = (TextView)this.batchDeleteBar.findViewById(R.id.text);
        textView.setText(R.string.deleted);
        // The button opens a confirmation dialog through DeleteClickListener.
        this.batchDeleteBar.findViewById(R.id.downloadBtn).setOnClickListener(new DeleteClickListener(this));
        this.allSelectedText = (TextView)this.batchDeleteBar.findViewById(R.id.allSelected);
        this.allSelectedText.setOnClickListener(new CollectionSelectAllClickListener(this));
        // the bar starts hidden below the bottom edge
        this.batchDeleteBar.setTranslationY(HeaderSpacers.dpToPx(this.activity, 48.0F));
        this.countText = (TextView)this.batchDeleteBar.findViewById(R.id.count);
    }

    private void setupRecycler(RelativeLayout rootView) {
        HeaderRecyclerView recyclerView = (HeaderRecyclerView)rootView.findViewById(R.id.appRecycle);
        recyclerView.setEmptyView(createEmptyView(rootView));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.adapter = new BindingListAdapter(this.activity, this.collection, R.layout.abc_collection_item, new String[]{"title", "link", "count", "user"}, new int[]{com.dralaza.v14.R.id.title, R.id.channel_right_image, R.id.counts, R.id.user});
        this.adapter.setListener(this.selection);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setOnItemLongClickListener(this);
        recyclerView.setOnItemClickListener(this);
        HeaderSpacers.addHeaderSpacerDp(this.activity, recyclerView, 6f);
        HeaderSpacers.addFooterSpacerDp(this.activity, recyclerView, 6f);
        // A 48 dp footer, the bar's height, stays gone outside edit mode, so rows can scroll
        // clear of the bar.
        this.barSpacer = HeaderSpacers.addFooterSpacerDp(this.activity, recyclerView, 48f);
        this.barSpacer.setVisibility(View.GONE);
    }

    private View createEmptyView(RelativeLayout rootView) {
        View emptyView = rootView.findViewById(R.id.empty);
        TextView textView = (TextView)emptyView.findViewById(R.id.emptyText);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.abc_no_collection_bg, 0, 0);
        textView.setText(R.string.collectionEmpty);
        return emptyView;
    }

    @Override
    protected Class<CollectionResult> getModelClass() {
        return CollectionResult.class;
    }

    @Override
    public void onDestroy() {
        this.collectionStore.unregisterObserver(this, "collects");
        // Both objects are emptied and set to null, so nothing may touch collection or selection
        // after this point.
        if (this.collection != null) {
            this.collection.clear();
            this.collection = null;
        }
        if (this.selection != null) {
            this.selection.clearSelection();
            this.selection = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment leaves edit mode through isLoadingMore; its return value is not
        // needed here.
        if (hidden) isLoadingMore();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.abc_other_toolbar, menu);
        MenuItem menuItem = menu.findItem(R.id.action_others);
        // The single toolbar action starts with the edit icon; updateToolbar swaps it for the
        // delete icon while in edit mode.
        if (menuItem != null) menuItem.setIcon(R.drawable.menu_toolbar_edit);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        if (R.id.action_others == menuItem.getItemId()) {
            // The same action toggles: it enters edit mode, and when pressed again while showing
            // the delete icon it only leaves edit mode without deleting.
            setEditMode(!this.editMode);
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    private void setEditMode(boolean enabled) {
        this.editMode = enabled;
        this.selection.setSelectionMode(enabled);
        updateToolbar();
        // A fresh edit session shows a count of zero; onItemClick updates it on each toggle.
        if (enabled) this.countText.setText("(0)");
        this.barSpacer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        this.adapter.notifyDataSetChanged();
        // Entering slides the bar to translation 0, its place at the bottom; leaving slides it
        // down by its measured height, e.g. a 96 px bar ends 96 px below the bottom edge. Entry
        // decelerates, exit accelerates.
        float translation = !enabled ? this.batchDeleteBar.getMeasuredHeight() : 0.0F;
        this.batchDeleteBar.animate().translationY(translation).setDuration(300L).setInterpolator(enabled ? new DecelerateInterpolator() : new AccelerateInterpolator()).start();
    }

    final void deleteSelected() {
        ActivityAnalytics.onEvent(this.activity, "delete");
        // Each selected position is turned into an item id through the clone, e.g. positions {0,
        // 2} give the "id" values of the first and third rows; a HashSet has no fixed iteration
        // order.
        HashSet<Integer> set = this.selection.getSelectedPositions();
        CollectionResult clone = (CollectionResult)this.collection.clone();
        // The stored user decides whether server requests go out; without one, only the local
        // store changes.
        Anchor anchor = (Anchor)ClassAnchor.readObject(this.activity.getFilesDir().getAbsolutePath() + "/" + Md5Utils.md5Short("token"));
        String id = null;
        if (anchor != null) id = anchor.getId();
        Iterator<Integer> it = set.iterator();
        while (it.hasNext()) {
            Integer next = it.next();
            String dId = clone.get(next).get("id");
            this.collectionStore.removeCollect(dId);
            // signed-in users also remove the collect on the server
            if (id != null) {
                // CONCERN_URL gets the item id first and the user id second; the callback is built
                // with a null listener, and the reply is not examined in this method.
                String remoteRemoveUrl = String.format(PlayerActivity.CONCERN_URL, dId, id);
                this.apiClient.request(remoteRemoveUrl, Status.class, new JsonAjaxCallback(null));
            }
        }
        // Leaving edit mode also hides the bar and resets the toolbar icon, even when the
        // selection was empty.
        setEditMode(false);
    }

    private void updateToolbar() {
        // Editing needs rows, so the menu is hidden while the list is empty.
        setMenuVisibility(!this.collection.isEmpty());
        ToolbarActivity toolbarActivity = (ToolbarActivity) this.activity;
        toolbarActivity.updateMenuItem(R.id.action_others, this.editMode ? R.drawable.menu_toolbar_delete : R.drawable.menu_toolbar_edit);
    }

    @Override
    public void requestData() {
        this.collection.clear();
        // No request is made; the list is copied from the local store.
        this.collection.addAll(this.collectionStore.getCollects());
        showCollection(this.collection);
    }

    public void showCollection(CollectionResult collectionResult) {
        // Calls the base onSuccess directly, because calling this class's onSuccess would route
        // straight back into showCollection.
        super.onSuccess(collectionResult);
        setMenuVisibility(!this.collection.isEmpty());
    }

    /**
     * Rows are maps with string keys: "id", "title", "count" and "link" are copied into a
     * ListItem, and "user" becomes the teacher of a new Anchor.
     */
    private ListItem buildListItem(int position) {
        ArrayMap<String, String> collectionItem = this.collection.get(position);
        ListItem item = new ListItem();
        item.setId(collectionItem.get("id"));
        item.setName(collectionItem.get("title"));
        item.setNum_of_student(collectionItem.get("count"));
        item.setImage_url(collectionItem.get("link"));
        Anchor anchor = new Anchor();
        anchor.setTeacher(collectionItem.get("user"));
        item.setTeacher(anchor);
        return item;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View item, int position, long id) {
        // In edit mode a tap toggles the row; e.g. with 3 rows and 2 selected, selecting the third
        // shows "(3)" and the checked select-all icon, since 3 equals the list size.
        if (this.editMode) {
            if (this.selection.isSelected(position)) {
                this.selection.deselect(position);
            } else {
                this.selection.select(position);
            }
            int selectedCount = this.selection.getSelectedCount();
            this.countText.setText("(" + selectedCount + ")");
            this.allSelectedText.setCompoundDrawablesWithIntrinsicBounds(selectedCount == collection.size() ? R.drawable.abc_item_checked : R.drawable.abc_item_uncheck , 0, 0, 0);
            this.adapter.notifyDataSetChanged();
        } else {
            Navigator.openPlayer(this.activity, buildListItem(position));
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        boolean consumed = true;
        // A long press only enters edit mode; while in edit mode it returns false and leaves the
        // event unconsumed.
        if (!this.editMode) {
            setEditMode(true);
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void onDataChanged() {
        requestData();
    }

    @Override
    public boolean isLoadingMore() {
        // Returns true only when there was an edit mode to leave, which it then leaves; otherwise
        // it does nothing and returns false.
        boolean consumed = false;
        if (this.editMode) {
            setEditMode(false);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onRequestResult(Intent intent) {
    }
}
