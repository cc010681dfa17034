/*
 * Builds the page list from the item's image URLs, shows one ScaleImageView per URL through
 * GalleryPagerAdapter, and keeps the counter in step through GalleryPageChangeListener. When the
 * item has no pictures, GalleryLoadCallback fetches the detail, and the static hooks let it copy
 * the pictures in and rebuild the pages. The adapter and listener read the pager, the count and
 * the counter view through the other static accessors.
 */
package com.ralvitra.portal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.ToolbarActivity;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.widget.ScaleImageView;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.GalleryLoadCallback;
import unnamed.GalleryPageChangeListener;
import unnamed.GalleryPagerAdapter;
import unnamed.UrlBuilder;

/**
 * Full-screen pictures of the "item" extra, with an "n/total" counter and the item's content as
 * caption. An item without pictures (an album or a focus image) loads them from the server.
 */
public class GalleryActivity extends ToolbarActivity {
	/**
	 * Format string that takes the item id.
	 */
	public static final String DETAIL_URL = UrlBuilder.build("http://203.0.113.10/mobile/album/detail/%s");

	private ListItem item;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * Cached size of imageUrls, refreshed only by initPages.
	 */
	private int pageCount;
	private ViewPager pager;
	private TextView indexText;
	private TextView contentText;
	private GalleryPageChangeListener pageChangeListener;

	/** Takes the pictures of the loaded detail; the caption stays the one the opener set. */
	public static void loadItem(GalleryActivity activity, ListItem item) {
		activity.item.setImageUrls(item.getImageUrls());
	}

	public static void initPages(GalleryActivity activity) {
		activity.initPages();
	}

	public static ViewPager getPager(GalleryActivity activity) {
		return activity.pager;
	}

	public static int getPageCount(GalleryActivity activity) {
		return activity.pageCount;
	}

	public static TextView getIndexText(GalleryActivity activity) {
		return activity.indexText;
	}

	/**
	 * Adds a full-size image view for this page to the container, starts loading the picture at
	 * this position, and returns the view as the page object.
	 */
	public static Object instantiatePage(GalleryActivity activity, ViewGroup container, int position) {
		ScaleImageView image = new ScaleImageView(activity);
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ApiClient.getInstance(activity).loadImage(image, activity.imageUrls.get(position), true, true,
				activity.getResources().getDisplayMetrics().widthPixels, 0);
		return image;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item = (ListItem) getIntent().getSerializableExtra("item");
		setContentView(R.layout.activity_gallery_layout);
		pager = (ViewPager) findViewById(R.id.galleryPager);
		indexText = (TextView) findViewById(R.id.galleryIndex);
		contentText = (TextView) findViewById(R.id.galleryContent);
		// The listener must exist before initPages runs, because initPages calls it directly.
		pageChangeListener = new GalleryPageChangeListener(this);
		pager.addOnPageChangeListener(pageChangeListener);
		initPages();
		// The adapter is set after initPages, so the URL list and pageCount are filled before the
		// pager first uses it.
		pager.setAdapter(new GalleryPagerAdapter(this));
		// A null or empty picture list on the item both lead here and trigger the detail request.
		if (imageUrls.isEmpty()) {
			ApiClient.getInstance(this).request(String.format(DETAIL_URL, item.getId()), ListItem.class,
					new JsonAjaxCallback(new GalleryLoadCallback(this, this)));
		}
	}

	private void initPages() {
		// Cleared first, so calling this again after loadItem replaces the pages instead of
		// appending to them.
		imageUrls.clear();
		if (item.getImageUrls() != null)
			imageUrls.addAll(item.getImageUrls());
		pageCount = imageUrls.size();
		contentText.setText(item.getContent());
		// The first page raises no page-selected event, so the counter is set here.
		pageChangeListener.onPageSelected(pager.getCurrentItem());
	}
}
