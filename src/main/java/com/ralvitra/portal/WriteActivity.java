/*
 * Composes a text post of at most 250 characters with up to three picked media slots shown in a
 * gallery row. Tapping a gallery slot opens ThumbnailPickActivity with the current list as
 * "thumbs" (request 100), and its result replaces that list; the video button hands a cache file
 * to Uploader, and request 20 adds that file's path once it has content. showGallery redraws the
 * slots and rebuilds dynamicImages from the picked paths, and submit returns the text plus a copy
 * of dynamicImages as the activity result. finish clears the image cache and both lists.
 */
package com.ralvitra.portal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralaza.v14.ToolbarActivity;
import com.ralvitra.portal.model.Anchor;

import java.io.File;
import java.util.ArrayList;

import unnamed.ClassAnchor;
import unnamed.ImageFileLoader;
import unnamed.Md5Utils;
import unnamed.NetworkState;
import unnamed.Navigator;
import unnamed.Uploader;
import unnamed.WordCountWatcher;
import unnamed.WriteSubmitListener;

public class WriteActivity extends ToolbarActivity implements View.OnClickListener {
	public static final int MAX_CONTENT_LENGTH = 250;
	private EditText contentEdit;
	private TextView countView;
	private Anchor anchor;
	/**
	 * Built at field initialization, before onCreate, and holds this activity.
	 */
	private TextView.OnEditorActionListener editorActionListener = new WriteSubmitListener(this);
	private ArrayList<String> pickedImages = new ArrayList<String>();
	private ArrayList<String> dynamicImages = new ArrayList<String>();
	private File videoFile;
	private LinearLayout galleryLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentEnabled(false);
		setContentView(R.layout.activity_write_layout);
		findViewById(R.id.imagepick).setOnClickListener(this);
		findViewById(R.id.video).setOnClickListener(this);
		findViewById(R.id.inputLayout).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		galleryLayout = (LinearLayout) findViewById(R.id.gallery);
		contentEdit = (EditText) findViewById(R.id.content);
		countView = (TextView) findViewById(R.id.contentTextCount);
		contentEdit.setOnEditorActionListener(editorActionListener);
		contentEdit.addTextChangedListener(new WordCountWatcher(this));
		initToolbar();
		showGallery();
		// Each gallery child is cast to ImageView; its clicks fall to onClick's default branch,
		// which opens the picker.
		for (int i = 0; i < galleryLayout.getChildCount(); i++) {
			ImageView child = (ImageView) galleryLayout.getChildAt(i);
			child.setOnClickListener(this);
		}
	}

	private void initToolbar() {
		// The anchor comes from a stored object file in the app's files directory, named by the
		// short MD5 of a fixed key.
		if (anchor == null)
			anchor = (Anchor) ClassAnchor.readObject(getFilesDir().getAbsolutePath() + "/" + Md5Utils.md5Short("token"));

		setSubtitle(anchor.getName());
		setSubtitleTextColor(getResources().getColor(R.color.a5a5a5));
	}

	private void submit() {
		if (!NetworkState.getInstance().isConnected()) {
			Toast.makeText(this, R.string.networkError, Toast.LENGTH_LONG).show();
			return;
		}
		String content = contentEdit.getText().toString();

		// Empty text is replaced by the writeTitle string, so the submitted content is never
		// empty.
		if (TextUtils.isEmpty(content))
			content = getString(R.string.writeTitle);

		// The limit is checked after that replacement: 250 characters pass and 251 are rejected
		// with a toast.
		if (content.length() > MAX_CONTENT_LENGTH) {
			Toast.makeText(WriteActivity.this, getString(R.string.dynamicLength, MAX_CONTENT_LENGTH), Toast.LENGTH_LONG).show();
			return;
		}

		Intent retData = new Intent();
		// A copy is sent because finish, called just below, clears and nulls dynamicImages.
		ArrayList<String> dynamicImagesCopy = new ArrayList<String>(dynamicImages);
		retData.putExtra("dynamic", dynamicImagesCopy);
		retData.putExtra("content", content);
		setResult(RESULT_OK, retData);
		finish();
	}

	@Override
	public void finish() {
		// Frees the loader's memory cache as the screen closes.
		ImageFileLoader.getInstance().clearMemory();
		if (pickedImages != null) {
			pickedImages.clear();
			pickedImages = null;
		}
		if (dynamicImages != null) {
			dynamicImages.clear();
			dynamicImages = null;
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			submit();
			break;
		case R.id.inputLayout:
			showKeyboard(0);
			break;
		case R.id.video:
			if (videoFile == null)
				videoFile = new File(ImageFileLoader.CACHE_DIR, "." + Md5Utils.md5(String.valueOf(System.currentTimeMillis())));
			Uploader.upload(this, videoFile);
			break;
		// Any other clicked view, such as a gallery slot, opens the picker with the current
		// selection.
		default:
			hideKeyboard();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("thumbs", pickedImages);
			Navigator.startActivity(this, ThumbnailPickActivity.class, bundle, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A video result counts only if the file has content; a missing or empty file leaves the
		// list unchanged.
		if (requestCode == 20) {
			if (videoFile.length() <= 0)
				return;
			if (pickedImages == null)
				pickedImages = new ArrayList<String>();
			String videoPath = videoFile.getAbsolutePath();
			// At most three slots: a new capture replaces the last one when full.
			if (pickedImages.size() >= 3)
				pickedImages.set(2, videoPath);
			else
				pickedImages.add(videoPath);
		} else {
			if (data == null)
				return;
			// The picker's list replaces pickedImages entirely.
			pickedImages = data.getStringArrayListExtra("thumbs");
		}
		showGallery();
	}

	/** Shows the picked images and an "add" slot right after the last one. */
	private void showGallery() {
		int selectedCount = pickedImages.size();
		// dynamicImages is rebuilt from scratch, so its order matches pickedImages.
		dynamicImages.clear();
		int imageSize = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
		for (int i = 0; i < galleryLayout.getChildCount(); i++) {
			ImageView child = (ImageView) galleryLayout.getChildAt(i);
			// Slots up to and including index selectedCount are visible: with two picked, slots 0
			// and 1 show images, slot 2 is the add slot, and later slots are hidden.
			child.setVisibility(i > (selectedCount) ? View.INVISIBLE : View.VISIBLE);
			if (i < selectedCount) {
				String path = pickedImages.get(i);
				ImageFileLoader.getInstance().displayImage(path, child);
				// Stores whatever loadBigImage returns for each path, with no target view.
				dynamicImages.add(ImageFileLoader.getInstance().loadBigImage(null, path, imageSize));
			}
			// The add slot appears only when fewer than three items are picked; with three, no
			// slot shows it.
			if (i < 3 && i == selectedCount) {
				child.setBackgroundResource(R.drawable.abc_write_inpick_bg);
				child.setImageResource(R.drawable.abc_write_inpick);
				child.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				child.setBackgroundResource(0);
				child.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

	public static TextView getCountView(WriteActivity activity) {
		return activity.countView;
	}

	public static void submitFor(WriteActivity activity) {
		activity.submit();
	}
}
