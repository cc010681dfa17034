/*
 * Shows offline videos in a two-page pager: page 0 lists downloads in progress and page 1 lists
 * finished ones, each page a HeaderRecyclerView fed by a BindingListAdapter over a list owned
 * here. onCreate builds the adapters, the bottom bar and the pager, then fills both lists from the
 * DownloadManager singleton. onResume refills them after a pause, and the load methods and
 * deleteSelected post messages to an OfflineProgressHandler on the main looper. cachedTab chooses
 * which list, selection and adapter the menu, refresh and delete code act on. editMode drives
 * selection mode, the toolbar icon and the sliding bottom bar, and static methods hand this
 * private state to callers outside the class.
 */
package com.ralvitra.portal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.CircleProgressBar;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.dralaza.v14.widget.SlidingTabLayout;
import com.youku.player.YoukuPlayerConfiguration;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.SDCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import unnamed.ActivityAnalytics;
import unnamed.ActionCallback;
import unnamed.BindingListAdapter;
import unnamed.DeleteSelectedClickListener;
import unnamed.GestureHelper;
import unnamed.HeaderSpacers;
import unnamed.OfflineDownloadButtonListener;
import unnamed.OfflineItemBinder;
import unnamed.OfflineItemClickListener;
import unnamed.OfflineItemLongClickListener;
import unnamed.OfflinePageChangeListener;
import unnamed.OfflineProgressHandler;
import unnamed.OfflineSelectionCallback;
import unnamed.SelectAllClickListener;
import unnamed.SelectionBinder;

public class OfflineActivity extends ToolbarActivity implements ActionCallback {
    private HeaderRecyclerView recyclerView;
    private ViewPager viewPager;
    private GestureHelper gestureHelper;
    /**
     * One selection per list: cachedSelection is an OfflineItemBinder and downloadingSelection an
     * OfflineSelectionCallback, and onCreate sets each as the listener of its adapter.
     */
    private SelectionBinder cachedSelection, downloadingSelection;
    private DownloadManager downloadManager;

    /**
     * Live lists backing the adapters; the load methods clear and refill them in place, and only
     * onDestroy replaces them (with null), so the adapters keep seeing the same objects.
     */
    private ArrayList<DownloadInfo> downloadedItems = new ArrayList<DownloadInfo>();
    private ArrayList<DownloadInfo> downloadingItems = new ArrayList<DownloadInfo>();
    private BindingListAdapter cachedAdapter, downloadingAdapter;

    private View bottomBar, memoryLayout;
    public TextView allSelectedView;
    private TextView memorySizeText, cacheSizeText, countText;
    /**
     * cachedTab is true while the cached list is the active one; onCreate and onResume set it when
     * nothing is downloading, and setCachedTab lets other code change it.
     */
    private boolean editMode, cachedTab, paused;
    /**
     * Maps a position in downloadingItems to that entry's videoid, only for entries whose state is
     * 0; loadDownloadingData rebuilds it.
     */
    private ArrayMap<Integer, String> positionToVideoId = new ArrayMap<Integer, String>();

    /**
     * Bound to the main looper so its messages run on the UI thread; it is given this activity,
     * which is why onDestroy drops all pending messages.
     */
    private Handler handler = new OfflineProgressHandler(this, Looper.getMainLooper());

    private HeaderRecyclerView.ItemClickListener itemClickListener = new OfflineItemClickListener(this);
    private HeaderRecyclerView.ItemLongClickListener itemLongClickListener = new OfflineItemLongClickListener(this);

    private String[] tabTitles;

    /**
     * These static accessors return the fields themselves, not copies, so callers work on the same
     * lists, map, adapters and views this activity uses.
     */
    public static DownloadManager getDownloadManager(OfflineActivity activity) {
        return activity.downloadManager;
    }

    public static ArrayList<DownloadInfo> getDownloadedItems(OfflineActivity activity) {
        return activity.downloadedItems;
    }

    public static ArrayList<DownloadInfo> getDownloadingItems(OfflineActivity activity) {
        return activity.downloadingItems;
    }

    public static BindingListAdapter getCachedAdapter(OfflineActivity activity) {
        return activity.cachedAdapter;
    }

    public static BindingListAdapter getDownloadingAdapter(OfflineActivity activity) {
        return activity.downloadingAdapter;
    }

    public static ArrayMap<Integer, String> getPositionToVideoId(OfflineActivity activity) {
        return activity.positionToVideoId;
    }

    public static HeaderRecyclerView getRecyclerView(OfflineActivity activity) {
        return activity.recyclerView;
    }

    public static SelectionBinder getCachedSelection(OfflineActivity activity) {
        return activity.cachedSelection;
    }

    public static SelectionBinder getDownloadingSelection(OfflineActivity activity) {
        return activity.downloadingSelection;
    }

    public static void setEditMode(OfflineActivity activity, boolean editMode) {
        activity.editMode = editMode;
    }

    public static boolean isEditMode(OfflineActivity activity) {
        return activity.editMode;
    }

    public static void setCachedTab(OfflineActivity activity, boolean cachedTab) {
        activity.cachedTab = cachedTab;
    }

    public static boolean isCachedTab(OfflineActivity activity) {
        return activity.cachedTab;
    }

    public static TextView getCountText(OfflineActivity activity) {
        return activity.countText;
    }

    public static ViewPager getViewPager(OfflineActivity activity) {
        return activity.viewPager;
    }

    public static Handler getHandler(OfflineActivity activity) {
        return activity.handler;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentEnabled(false);
        setContentView(R.layout.activity_offline_layout);
        setStatusBarColor(getResources().getColor(R.color.dkblue));
        setTitle(R.string.offline);

        tabTitles = getResources().getStringArray(R.array.offline_tabs);
        // Both lists are read from this one manager instance on every reload.
        downloadManager = DownloadManager.getInstance();

        gestureHelper = GestureHelper.create(this, this);

        // The key and id arrays pair by index: size goes to totalSize, downloadedSize to
        // currentSize, progress to the progress bar, state to the pause text and taskId to
        // progressLayout; bindItemView handles those five ids itself.
        downloadingAdapter = new BindingListAdapter(this, downloadingItems, R.layout.abc_offline_download_item,
                new String[]{"title", "size", "downloadedSize", "progress", "state", "taskId"},
                new int[]{R.id.title, R.id.totalSize, R.id.currentSize, R.id.download_processbar, R.id.pause, R.id.progressLayout});
        downloadingSelection = new OfflineSelectionCallback(this);
        downloadingAdapter.setListener(downloadingSelection);

        // Pairs title, size and imgUrl with the title, size and image views; none of these ids
        // appears in bindItemView's switch.
        cachedAdapter = new BindingListAdapter(this, downloadedItems, R.layout.abc_offline_cached_item,
                new String[]{"title", "size", "imgUrl"},
                new int[]{R.id.video_title, R.id.video_size, R.id.channel_right_image});
        cachedSelection = new OfflineItemBinder(this);
        cachedAdapter.setListener(cachedSelection);

        memoryLayout = findViewById(R.id.memoryLayout);

        initBottomBar();
        initPager();
        // Both adapters, the pager (from initPager) and the bottom bar views must already
        // exist at this point. The load methods call notifyDataSetChanged, and the code below
        // calls setCurrentItem.
        loadDownloadedData();
        loadDownloadingData();

        // 打开时没有缓存中的数据了
        if (downloadingItems.isEmpty()) {
            // Index 1 is the cached page and false skips the scroll animation; cachedTab is set
            // alongside so the menu and refresh code pick the cached list.
            viewPager.setCurrentItem(1, false);
            cachedTab = true;
        }
        // Re-evaluates the menu now that both lists are loaded, see getMenuResId.
        invalidateOptionsMenu();
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.selectedAndDelete);
        // Starts 48dp below its resting place, hidden until updateBottomBar slides it to 0 in edit
        // mode.
        bottomBar.setTranslationY(HeaderSpacers.dpToPx(this, 48.0F));
        ((TextView) findViewById(R.id.text)).setText(R.string.deleted);

        View deleteBtn = findViewById(R.id.downloadBtn);
        deleteBtn.setOnClickListener(new DeleteSelectedClickListener(this));
        allSelectedView = (TextView) bottomBar.findViewById(R.id.allSelected);
        allSelectedView.setOnClickListener(new SelectAllClickListener(this));

        // updateBottomBar resets this counter on each call.
        countText = (TextView) findViewById(R.id.count);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only process gestures if we're on the downloading tab
        if (gestureHelper != null && viewPager != null && viewPager.getCurrentItem() == 0) {
            // With ||, when the gesture helper consumes the event super.dispatchTouchEvent is
            // skipped, so child views do not receive it; on page 1 every event goes straight to
            // super.
            return gestureHelper.onTouchEvent(event) || super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onActionSelected(int action) {
        // Only action 2 closes the screen; any other action returns false as not handled.
        if (action == 2) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Static entry forwarding to bindItemView; true means the view was bound here.
     */
    public static boolean onItemBind(OfflineActivity activity, View view, Object data, int position) {
        return activity.bindItemView(view, data, position);
    }

    /**
     * Binds the five downloading-row views by id. The progress bar and pause text ignore data and
     * read downloadingItems at position, so position must index that list. The two size views need
     * data to be a non-null Long, since unboxing null throws NullPointerException.
     */
    private boolean bindItemView(View view, Object data, int position) {
        switch (view.getId()) {
            case R.id.progressLayout:
                // The position is kept as the view's tag, since one rowClickListener instance is
                // set on every row.
                view.setTag(position);
                view.setOnClickListener(rowClickListener);
                return true;
            case R.id.download_processbar:
                DownloadInfo info = downloadingItems.get(position);
                CircleProgressBar normalProgressBar = (CircleProgressBar) view;
                normalProgressBar.setProgress((int) info.progress);
                return true;
            case R.id.pause:
                TextView textView = (TextView) view;
                updateDownloadState(textView, position);
                return true;
            case R.id.currentSize:
                TextView currSizeView = (TextView) view;
                // formatFileSize treats the value as bytes and adds the unit for the device
                // locale.
                String currentsize = Formatter.formatFileSize(this, (Long) data);
                currSizeView.setText("" + currentsize);
                return true;
            case R.id.totalSize:
                TextView totalSizeView = (TextView) view;
                String size = Formatter.formatFileSize(this, (Long) data);
                totalSizeView.setText("" + size);
                return true;
            default:
                return false;
        }
    }

    /**
     * Picks text, color and size from info.state: 0 shows the percentage, 3 shows a bar sign, and
     * -1, 2 or 5 show the waiting text. Any other state leaves the view as it was, so a recycled
     * row keeps its previous look.
     */
    private void updateDownloadState(TextView textView, int position) {
        DownloadInfo info = downloadingItems.get(position);

        if (info.state == 0) {
            // The int cast drops any fraction before the percent sign is appended.
            textView.setText((int) info.progress + "%");
            textView.setTextColor(0xFFFF303B);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else if (info.state == 3) {
            textView.setText("| |");
            textView.setTextColor(0xFFFF303B);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (info.state == -1
                || info.state == 2
                || info.state == 5) {
            textView.setText("等待");
            textView.setTextColor(0xFF868686);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
    }

    /**
     * A single listener shared by every row's progressLayout; being a field initializer, it is
     * created with the activity, before onCreate runs.
     */
    public View.OnClickListener rowClickListener = new OfflineDownloadButtonListener(this);

    public static String findCachedImagePath(OfflineActivity activity, String videoID) {
        return activity.findCachedImagePathInStorage(videoID);
    }

    /**
     * Checks storage roots in list order and returns a path under the first whose download
     * directory exists; the png itself is not checked. For a root /r and download path /d it gives
     * /r/d/<videoID>/1.png. Returns null when the list is null or no directory exists.
     */
    private String findCachedImagePathInStorage(String videoID) {
        ArrayList<SDCardManager.SDCardInfo> sdCardList = SDCardManager
                .getExternalStorageDirectory();

        File downFile = null;
        if (sdCardList != null) {
            for (int i = 0; i < sdCardList.size(); i++) {
                downFile = new File(sdCardList.get(i).path
                        + YoukuPlayerConfiguration.getDownloadPath());
                if (downFile.exists()) {
                    return downFile.getPath()
                            + "/"
                            + videoID
                            + "/1.png";
                }
            }
        }
        return null;
    }

    /**
     * Reads free and used space of the primary external storage volume with StatFs and shows both
     * figures.
     */
    private void updateStorageSizes() {
        // 剩余内存
        int color;
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // The int block values are widened to long before multiplying, so large volumes do not
        // overflow int.
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        long availSize = availCount * blockSize;
        // Example: 4096-byte blocks with 12800 available give 52428800 bytes, exactly the limit,
        // so the text turns Color.RED; one block more keeps the normal color.
        if (availSize <= 52428800) {
            color = Color.RED;
        } else {
            color = getResources().getColor(R.color.ff737373);
        }

        // Views are looked up once and cached; the null checks let this run when the layout lacks
        // them.
        if (memorySizeText == null)
            memorySizeText = (TextView) findViewById(R.id.memorySize);

        if (memorySizeText != null) {
            memorySizeText.setText(Formatter.formatFileSize(OfflineActivity.this, availSize));
            memorySizeText.setTextColor(color);
        }

        // 已缓存大小
        long totalCount = sf.getBlockCount();
        long totalSize = blockSize * totalCount;
        // Total minus available is all used space on the volume; e.g. 1000 blocks with 600
        // available at 4096 bytes gives 1638400 bytes.
        long cacheSize = totalSize - availSize;

        if (cacheSizeText == null)
            cacheSizeText = (TextView) findViewById(R.id.cacheSize);
        if (cacheSizeText != null)
            cacheSizeText.setText(Formatter.formatFileSize(OfflineActivity.this, cacheSize));
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.offlinePager);
        // TabPagerAdapter takes its page count from tabTitles, so onCreate must load the titles
        // before calling initPager.
        viewPager.setAdapter(new TabPagerAdapter());

        SlidingTabLayout customPagerTabLayout = (SlidingTabLayout) findViewById(R.id.slideTabs);
        customPagerTabLayout.setTabViewResources(R.layout.abc_offline_tabs_item, R.id.item_name);
        customPagerTabLayout.setViewPager(viewPager);
        customPagerTabLayout.setDividerColors(0xFFD0D0D0);
        customPagerTabLayout.setDividerPadding(0.2f);
        customPagerTabLayout.setSelectedIndicatorColors(0xFFFF6060);
        viewPager.addOnPageChangeListener(new OfflinePageChangeListener(this));
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra defaults to 104; only 103 switches to page 1, without animation, and
            // any other value leaves the page unchanged.
            final int request = intent.getIntExtra("request", 104);
            if (viewPager != null) {
                if (request == 103) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }
    }

    @Override
    protected int getMenuResId() {
        // If there is no data in the currently active tab hide the toolbar menu
        if (cachedTab) {
            if (downloadedItems != null && !downloadedItems.isEmpty()) {
                return R.menu.abc_other_toolbar;
            }
        } else {
            if (downloadingItems != null && !downloadingItems.isEmpty()) {
                return R.menu.abc_other_toolbar;
            }
        }
        return 0;
    }

    public static void refreshAllStatic(OfflineActivity activity) {
        activity.refreshAll();
    }

    /**
     * Applies editMode to the active tab only; the other tab's selection mode and adapter stay as
     * they were.
     */
    private void refreshAll() {
        updateBottomBar();
        if (cachedTab) {
            cachedSelection.setSelectionMode(editMode);
            cachedAdapter.notifyDataSetChanged();
        } else {
            downloadingSelection.setSelectionMode(editMode);
            downloadingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        final MenuItem item = menu.findItem(R.id.action_others);
        // The icon starts as edit; updateBottomBar swaps it through updateMenuItem when edit mode
        // changes.
        if (item != null) item.setIcon(R.drawable.menu_toolbar_edit);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_others) {
            // Toggle mode flag
            editMode = !editMode;
            // refreshAll slides the bottom bar and switches the active list's selection mode to
            // match the new flag.
            refreshAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void deleteSelectedStatic(OfflineActivity activity) {
        activity.deleteSelected();
    }

    private void deleteSelected() {
        ActivityAnalytics.onEvent(this, "delete");

        // Positions index the active list as last loaded; nothing reloads it during the loop, so
        // each index still names the selected entry. An empty set deletes nothing but still leaves
        // edit mode.
        Set<Integer> positions = cachedTab
                ? cachedSelection.getSelectedPositions()
                : downloadingSelection.getSelectedPositions();

        for (int position : positions) {
            // Don't manually remove anything from the lists as we are looping
            if (cachedTab) {
                final DownloadInfo downloadInfo = downloadedItems.get(position);
                downloadManager.deleteDownloaded(downloadInfo);
            } else {
                final DownloadInfo downloadingInfo = downloadingItems.get(position);
                // Downloading entries are deleted by taskId, finished ones by passing the whole
                // DownloadInfo.
                downloadManager.deleteDownloading(downloadingInfo.taskId);
            }
        }

        // Edit mode is forced off rather than toggled, then the menu, bottom bar and selection
        // mode follow it.
        editMode = false;
        invalidateOptionsMenu();
        updateBottomBar();
        if (cachedTab) {
            cachedSelection.setSelectionMode(editMode);
        } else {
            downloadingSelection.setSelectionMode(editMode);
        }
        // Refresh the view after deleting
        handler.sendEmptyMessage(0);
    }

    public static void updateBottomBarStatic(OfflineActivity activity) {
        activity.updateBottomBar();
    }

    private void updateBottomBar() {
        updateMenuItem(R.id.action_others, editMode ? R.drawable.menu_toolbar_delete : R.drawable.menu_toolbar_edit);

        // The counter restarts at (0) on every call, whether entering or leaving edit mode.
        countText.setText("(0)");

        if (editMode) {
            // Only entering edit mode fades memoryLayout out; nothing here fades it back in.
            memoryLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_out));
        }

        // Slides to 0 when editing, else down by its measured height, over 300 ms: decelerating on
        // the way in and accelerating on the way out.
        bottomBar.animate()
                .translationY(editMode ? 0 : bottomBar.getMeasuredHeight())
                .setDuration(300)
                .setInterpolator(editMode
                        ? new DecelerateInterpolator()
                        : new AccelerateInterpolator()).start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate already loaded the lists, so the first resume skips this; paused is never
        // reset, so every resume after the first pause reloads.
        if (paused) {
            // Reload the data when we come back
            loadDownloadedData();
            loadDownloadingData();

            // Open the cached tab if we have nothing downloading
            if (downloadingItems.isEmpty()) {
                viewPager.setCurrentItem(1, false);
                cachedTab = true;
            }
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    public static void reloadDownloadingStatic(OfflineActivity activity) {
        activity.loadDownloadingData();
    }

    private void loadDownloadingData() {
        // Drops every pending message and callback first, so no tick queued before the reload runs
        // against the rebuilt list; message 1 is sent again at the end.
        handler.removeCallbacksAndMessages(null);
        positionToVideoId.clear();
        downloadingItems.clear();
        int i = 0;
        // i counts every entry, so keys match positions in downloadingItems; e.g. states 3, 0, 0
        // give keys 1 and 2 only.
        for (Map.Entry<String, DownloadInfo> entry : downloadManager.getDownloadingData().entrySet()) {
            DownloadInfo info = entry.getValue();
            downloadingItems.add(info);

            if (info.state == 0) {
                positionToVideoId.put(i, info.videoid);
            }
            i++;
        }

        downloadingAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    public static void reloadCachedStatic(OfflineActivity activity) {
        activity.loadDownloadedData();
    }

    /**
     * updateStorageSizes runs after every reload so that the storage figures follow the current list.
     */
    private void loadDownloadedData() {
        // Cleared and refilled in place; the manager's map keys are not kept.
        downloadedItems.clear();

        for (Map.Entry<String, DownloadInfo> entry : downloadManager.getDownloadedData().entrySet()) {
            DownloadInfo info = entry.getValue();
            downloadedItems.add(info);
        }
        cachedAdapter.notifyDataSetChanged();
        updateStorageSizes();
    }

    @Override
    protected void onDestroy() {
        // Lists, map and selections are emptied and released; any later use of them on this
        // instance finds null.
        if (downloadedItems != null) {
            downloadedItems.clear();
            downloadedItems = null;
        }
        if (downloadingItems != null) {
            downloadingItems.clear();
            downloadingItems = null;
        }
        if (positionToVideoId != null) {
            positionToVideoId.clear();
            positionToVideoId = null;
        }
        if (cachedSelection != null) {
            cachedSelection.clearSelection();
            cachedSelection = null;
        }
        if (downloadingSelection != null) {
            downloadingSelection.clearSelection();
            downloadingSelection = null;
        }
        downloadManager = null;
        // Pending messages are removed before super.onDestroy so none reaches this activity after
        // it is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Back while editing leaves edit mode and consumes the key on release; otherwise normal
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            editMode = false;
            refreshAll();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Pages are plain views: instantiateItem adds the view and returns it as its key, so
     * isViewFromObject compares identity and destroyItem removes that same view.
     */
    class TabPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final View v;
            // Position 0 is the downloading page; every other position builds a cached page.
            if (position == 0) {
                v = createDownloadingPage(container);
            } else {
                v = createCachedPage(container);
            }
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The offline_tabs array length sets how many pages exist.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return tabTitles[position];
        }

        protected View createDownloadingPage(final ViewGroup container) {
            // Inflate the view
            final View view = getLayoutInflater().inflate(R.layout.abc_base_recycler_layout, container, false);
            // Only the downloading page's list is stored in the field that getRecyclerView
            // returns; building this page again replaces it.
            recyclerView = (HeaderRecyclerView) view.findViewById(R.id.appRecycle);
            recyclerView.setAdapter(downloadingAdapter);
            // The tick sent by onCreate's load found no list yet; polling starts now that it exists.
            handler.sendEmptyMessage(1);

            // Set up the empty view
            View emptyView = view.findViewById(R.id.empty);
            final TextView emptyText = (TextView) emptyView.findViewById(R.id.emptyText);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.abc_offline_empty, 0, 0);
            emptyText.setText(R.string.cacheVideoEmpty);
            emptyText.setPadding(0, 0, 0, HeaderSpacers.dpToPx(OfflineActivity.this, 48.0F));
            recyclerView.setEmptyView(emptyView);

            recyclerView.setOnItemLongClickListener(itemLongClickListener);
            recyclerView.setOnItemClickListener(itemClickListener);

            recyclerView.setLayoutManager(new LinearLayoutManager(OfflineActivity.this));
            HeaderSpacers.addHeaderSpacerDp(OfflineActivity.this, recyclerView, 6.0F);
            HeaderSpacers.addFooterSpacerDp(OfflineActivity.this, recyclerView, 6.0F);

            return view;
        }

        /**
         * Creates the cached page.
         */
        protected View createCachedPage(final ViewGroup container) {
            // Inflate the view
            final View view = getLayoutInflater().inflate(R.layout.abc_base_recycler_layout, container, false);
            final HeaderRecyclerView appRecycle = (HeaderRecyclerView) view.findViewById(R.id.appRecycle);
            // Cached rows share the same click and long-click listener objects as the downloading
            // rows.
            appRecycle.setAdapter(cachedAdapter);
            appRecycle.setOnItemClickListener(itemClickListener);

            // Set up the empty view
            final View emptyView = view.findViewById(R.id.empty);
            final TextView emptyText = (TextView) emptyView.findViewById(R.id.emptyText);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.abc_offline_empty, 0, 0);
            emptyText.setPadding(0, 0, 0, HeaderSpacers.dpToPx(OfflineActivity.this, 48.0F));
            emptyText.setText(R.string.cacheVideoEmpty);
            appRecycle.setEmptyView(emptyView);

            // Add the long click listener
            appRecycle.setOnItemLongClickListener(itemLongClickListener);
            appRecycle.setLayoutManager(new LinearLayoutManager(OfflineActivity.this));

            // Same 6dp top and bottom spacers as the downloading page.
            HeaderSpacers.addHeaderSpacerDp(OfflineActivity.this, appRecycle, 6.0F);
            HeaderSpacers.addFooterSpacerDp(OfflineActivity.this, appRecycle, 6.0F);
            return view;
        }
    }
}
