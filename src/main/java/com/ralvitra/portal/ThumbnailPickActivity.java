/*
 * Lets the user pick images folder by folder from external storage and returns the selection it
 * started with, copied from the "thumbs" extra. onCreate shows a loading dialog and starts a scan
 * thread, which posts to a main-looper handler. Choosing a directory looks up its images in
 * folderMap, updates the count and starts a sort thread. A full-size preview pager builds one page
 * per adapter position with a check toggle tied to selectedPaths, and finish closes that preview
 * before it closes the activity. The static pass-through methods give code outside the class
 * access to the private fields and methods.
 */
package com.ralvitra.portal;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralaza.v14.ToolbarActivity;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.widget.ScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DialogUtil;
import unnamed.DirectoryPopup;
import unnamed.FileSortThread;
import unnamed.HeaderSpacers;
import unnamed.ImageAdapter;
import unnamed.ImageFileLoader;
import unnamed.PopupDismissListener;
import unnamed.ThumbnailCheckClickListener;
import unnamed.ThumbnailClickListener;
import unnamed.ThumbnailConfirmClickListener;
import unnamed.ThumbnailFolderPopupOpener;
import unnamed.ThumbnailLoadHandler;
import unnamed.ThumbnailPageChangeListener;
import unnamed.ThumbnailPagerAdapter;
import unnamed.ThumbnailScanThread;

public class ThumbnailPickActivity extends ToolbarActivity implements DirectoryPopup.OnDirectorySelectedListener {
	private DirectoryPopup popupWindow;
	private RelativeLayout bottomBar;
	private ArrayList<String> selectedPaths;
	/**
	 * Bound to the main looper, so its messages are handled on the UI thread.
	 */
	private Handler handler = new ThumbnailLoadHandler(this, Looper.getMainLooper());
	private int imageCount;
	private HeaderRecyclerView gridView;
	private TextView chooseDirView;
	private TextView totalCountView;
	/**
	 * Maps a directory path to the image paths in it; the directory popup is built on this same
	 * map.
	 */
	private HashMap<String, ArrayList<String>> folderMap = new HashMap<String, ArrayList<String>>();
	private List<String> folderImages;
	private ImageAdapter adapter;
	private TextView commitButton;
	private ViewPager previewPager;
	private int screenWidth;
	/**
	 * The popup height is 70% of the screen height, for example 1344 px on a 1920 px screen.
	 */
	private int maxHeight;
	private AlertDialog loadingDialog;

	/**
	 * The static methods below expose private fields and methods to code outside the class without
	 * making them public.
	 */
	public static AlertDialog getLoadingDialog(ThumbnailPickActivity activity) {
		return activity.loadingDialog;
	}

	public static List getFolderImages(ThumbnailPickActivity activity) {
		return activity.folderImages;
	}

	public static HeaderRecyclerView getGridView(ThumbnailPickActivity activity) {
		return activity.gridView;
	}

	public static void setImageAdapter(ThumbnailPickActivity activity, ImageAdapter adapter) {
		activity.adapter = adapter;
	}

	public static ImageAdapter getImageAdapter(ThumbnailPickActivity activity) {
		return activity.adapter;
	}

	public static HashMap getFolderMap(ThumbnailPickActivity activity) {
		return activity.folderMap;
	}

	public static RelativeLayout getBottomBar(ThumbnailPickActivity activity) {
		return activity.bottomBar;
	}

	public static TextView getChooseDirView(ThumbnailPickActivity activity) {
		return activity.chooseDirView;
	}

	public static DirectoryPopup getPopupWindow(ThumbnailPickActivity activity) {
		return activity.popupWindow;
	}

	public static TextView getCommitButton(ThumbnailPickActivity activity) {
		return activity.commitButton;
	}

	public static ArrayList getSelectedPaths(ThumbnailPickActivity activity) {
		return activity.selectedPaths;
	}

	public static ViewPager getPreviewPager(ThumbnailPickActivity activity) {
		return activity.previewPager;
	}

	public static int getImageCount(ThumbnailPickActivity activity) {
		return activity.imageCount;
	}

	public static Handler getHandler(ThumbnailPickActivity activity) {
		return activity.handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Copies the caller's list, so checking and unchecking here does not change the list
		// inside the intent.
		selectedPaths = new ArrayList<String>(getIntent().getStringArrayListExtra("thumbs"));
		setTranslucentEnabled(false);
		setContentView(R.layout.activity_thumbnails_layout);
		findViews();
		startImageScan();
		initBottomBar();
		initPreviewPager();
	}

	private void startImageScan() {
		// Without mounted external storage, no dialog is created and no scan runs, so
		// loadingDialog stays null; onDestroy checks for that.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog = DialogUtil.createLoadingDialog(this, getString(R.string.login_loading));
		loadingDialog.show();
		// The cache directory must exist before the scan thread starts.
		ImageFileLoader.ensureCacheDir();
		new ThumbnailScanThread(this).start();
	}

	private void initPreviewPager() {
		int width = getResources().getDisplayMetrics().widthPixels;
		previewPager = (ViewPager) findViewById(R.id.vPager);
		previewPager.setOffscreenPageLimit(2);
		previewPager.setAdapter(new ThumbnailPagerAdapter(this, width));
		previewPager.addOnPageChangeListener(new ThumbnailPageChangeListener(this));
	}

	public static RelativeLayout createItemViewFor(ThumbnailPickActivity activity, ViewGroup container, int position,
			int maxWidth) {
		return activity.createItemView(container, position, maxWidth);
	}

	/** Builds one preview page: the full image plus a check toggle in the top right corner. */
	private RelativeLayout createItemView(ViewGroup container, int position, int maxWidth) {
		RelativeLayout rl = new RelativeLayout(this);
		ScaleImageView image = new ScaleImageView(this);
		// Each preview image is fixed to the full screen width and fills the page height.
		rl.addView(image, new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView check = new ImageView(this);
		int p = HeaderSpacers.dpToPx(this, 12);
		check.setPadding(p, p, p, p);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addView(check, rlp);
		// Pages are indexed by the grid adapter's positions, so the adapter must be set before any
		// preview page is built.
		String item = adapter.getItem(position);
		// The check icon starts out showing whether this path is already in selectedPaths.
		if (!selectedPaths.contains(item))
			check.setImageResource(R.drawable.abc_pick_item_uncheck);
		else
			check.setImageResource(R.drawable.abc_item_checked);
		check.setOnClickListener(new ThumbnailCheckClickListener(this, item, check));
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The page is attached to the pager's container before its full image starts loading.
		container.addView(rl, lp);
		ImageFileLoader.getInstance().loadBigImage(image, item, maxWidth);
		return rl;
	}

	private void findViews() {
		gridView = (HeaderRecyclerView) findViewById(R.id.id_gridView);
		// Lays the grid out in three columns.
		gridView.setLayoutManager(new GridLayoutManager(this, 3));
		chooseDirView = (TextView) findViewById(R.id.id_choose_dir);
		totalCountView = (TextView) findViewById(R.id.id_total_count);
		commitButton = (TextView) findViewById(R.id.commit);
		commitButton.setOnClickListener(new ThumbnailConfirmClickListener(this));
		bottomBar = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		gridView.setOnItemClickListener(new ThumbnailClickListener(this));
	}

	public static void initDirectoryPopup(ThumbnailPickActivity activity) {
		activity.createDirectoryPopup();
	}

	private void createDirectoryPopup() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.abc_thumbnail_list_layout, null);
		popupWindow = new DirectoryPopup(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight, folderMap, contentView);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		popupWindow.setListener(this);
	}

	public static void loadFolderFor(ThumbnailPickActivity activity, String dir) {
		activity.loadFolder(dir);
	}

	private void loadFolder(String newDir) {
		// Replaces the current image list with the chosen directory's list; the count label shows
		// the number followed by a suffix, for example "12张".
		folderImages = folderMap.get(newDir);
		imageCount = folderImages.size();
		totalCountView.setText(imageCount + "张");
		// Sorting runs on its own thread, only after folderImages and imageCount are set.
		new FileSortThread(this).start();
	}

	@Override
	protected void onDestroy() {
		// The loading dialog goes with the activity, and a queued scan result is dropped.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		// A null token removes every pending message and callback on the handler.
		handler.removeCallbacksAndMessages(null);
		if (selectedPaths != null) {
			selectedPaths.clear();
			selectedPaths = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Back closes the full-size preview first, if it is showing.
		if (previewPager != null && previewPager.getVisibility() == View.VISIBLE) {
			previewPager.setVisibility(View.GONE);
			setTitle(R.string.selectedCamera);
			previewPager.startAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_out));
			// Refreshes the grid so check changes made in the preview show up there.
			adapter.notifyDataSetChanged();
		} else
			super.finish();
	}

	private void initBottomBar() {
		bottomBar.setOnClickListener(new ThumbnailFolderPopupOpener(this));
	}

	@Override
	public void onDirectorySelected(String path) {
		File newDir = new File(path);
		// Only the last path segment is shown, for example "Camera" for a path ending in
		// "/DCIM/Camera".
		chooseDirView.setText(newDir.getName());
		loadFolder(path);
	}
}
