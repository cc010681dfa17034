/*
 * Lists recent items as sections. Each RecentItem gives a header bound from its name and at most
 * one child row, a horizontal HeaderRecyclerView showing the item's whole album. The row's adapter
 * is rebuilt on every bind, and its clicks go through AlbumClickListener to the
 * OnAlbumClickListener given at construction, as (section, album position). The item list is owned
 * here: setItems copies into it, and detaching from a RecyclerView empties it and drops it.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.RecentItem;

import java.util.ArrayList;

public class RecentAdapter extends SectionAdapter {

	private ArrayList<RecentItem> items = new ArrayList<RecentItem>();
	private int itemWidth;
	private LayoutInflater inflater;
	private Context context;
	OnAlbumClickListener listener;
	
	public RecentAdapter(Context ctx, OnAlbumClickListener lst) {
		this.context = ctx;
		this.listener = lst;
		inflater = LayoutInflater.from(ctx);
		Resources res = ctx.getResources();
		// The album row's minimum height is the camera item dimension scaled by 1.54; for example,
		// 100px gives 154px.
		itemWidth = (int) (res.getDimension(R.dimen.camera_item_width) * 1.54f);
	}

	/**
	 * items is null after onDetachedFromRecyclerView, so a fresh list is made then. The argument
	 * must not be null, since addAll would throw; its entries are copied, and the caller's list is
	 * not kept.
	 */
	public void setItems(ArrayList<RecentItem> items) {
		if (this.items == null) {
			this.items = new ArrayList<RecentItem>();
		} else {
			this.items.clear();
		}
		this.items.addAll(items);
	}

	@Override
	public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int section) {
		View groupView = inflater.inflate(R.layout.abc_newest_group_item, parent, false);
		return new GroupViewHolder(groupView);
	}

	@Override
	public void bindItemHolder(RecyclerView.ViewHolder holder, int section, int position) {
		AlbumHolder albumHolder = (AlbumHolder) holder;
		// A new adapter on each bind, because the holder may be reused for another section. It
		// maps each album entry's name and imageUrl onto the item layout's title and image views.
		BindingListAdapter albumAdapter = new BindingListAdapter(context, resolveItem(section).getAlbum(), R.layout.abc_camera_item, new String[] {
				"name", "imageUrl" }, new int[] { com.dralaza.v14.R.id.title, R.id.channel_right_image });
		albumHolder.recyclerView.setAdapter(albumAdapter);
		
		// The listener captures the section at bind time, so a recycled row reports the section it
		// was last bound to.
		if(listener != null) {
			albumHolder.recyclerView.setOnItemClickListener(new AlbumClickListener(this, section));
		}
	}

	@Override
	public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int section, int position) {
		HeaderRecyclerView recyclerView = new HeaderRecyclerView(context);
		AlbumHolder albumHolder = new AlbumHolder(recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setMinimumHeight(itemWidth);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setBackgroundColor(Color.WHITE);
		
		// 6dp spacers before the first album card and after the last one.
		HeaderSpacers.addHeaderSpacerDp(context, recyclerView, 6f);
		HeaderSpacers.addFooterSpacerDp(context, recyclerView, 6f);
		
		return albumHolder;
	}

	@Override
	public void bindSectionHolder(RecyclerView.ViewHolder holder, int section) {
		GroupViewHolder groupHolder = (GroupViewHolder) holder;
		String name = resolveItem(section).getName();
		groupHolder.groupTitle.setText(name);
		groupHolder.moreLayout.setVisibility(View.GONE);
	}

	@Override
	public int getItemCountInSection(int section) {
		RecentItem recentItem = resolveItem(section);
		if(recentItem != null) {
			ArrayList<ListItem> album = recentItem.getAlbum();
			if(album != null && !album.isEmpty()) {
				return 1;
			}
		}
		return 0;
	}
	
	@Override
	public int getSectionCount() {
		return items.size();
	}
	
	/**
	 * Throws for a section outside 0 to getSectionCount()-1 instead of returning null.
	 */
	public RecentItem resolveItem(int section) {
		return items.get(section);
	}
	
	/**
	 * position indexes the album list directly and throws when out of range; the result is null
	 * only when the section has no album entries.
	 */
	public ListItem getAlbumItem(int section, int position) {
		RecentItem recentItem = resolveItem(section);
		if(recentItem != null) {
			ArrayList<ListItem> album = recentItem.getAlbum();
			if(album != null && !album.isEmpty()) {
				return album.get(position);
			}
		}
		return null;
	}
	
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		if(items != null) {
			items.clear();
			items = null;
		}
	}

	static class AlbumHolder extends RecyclerView.ViewHolder {

		HeaderRecyclerView recyclerView;

		public AlbumHolder(View v) {
			super(v);
			recyclerView = (HeaderRecyclerView) v;
		}
	}

	/**
	 * group is the section index; position is the index within that section's album.
	 */
	public static interface OnAlbumClickListener {
		public void onItemClick(RecyclerView parent, View view, int group, int position);
	}
}
