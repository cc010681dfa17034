/*
 * Feeds a sectioned RecyclerView list of recent items, with one section per RecentItem and its
 * course entries laid out as cells in rows of two. SectionAdapter asks this class for section and
 * item counts and for holders. getItemCountInSection pads each section to an even count, and
 * getChild returns null for the padding slot, so bindItemHolder hides that cell. Each image is
 * loaded by passing 40% of the screen width to ApiClient.loadImage. Detaching from the
 * RecyclerView drops the list until setItems supplies a new one.
 */
package com.ralvitra.portal.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitra.portal.R;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.RecentItem;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ChannelViewHolder;
import unnamed.GroupViewHolder;
import unnamed.SectionAdapter;

public class NewestAdapter extends SectionAdapter {
    private LayoutInflater inflater;
    private ArrayList<RecentItem> items = new ArrayList<RecentItem>();
    private ApiClient imageLoader;
    /**
     * Replaced in the constructor by 40% of the screen width, e.g. 1080 px gives 432.
     */
    private int itemWidth = 100;

    /**
     * Inner and outer gaps of each cell: 4 dp and 10 dp converted to pixels. bindItemHolder swaps
     * them per column.
     */
    private int rightPadding;
    private int leftPadding;

    public NewestAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        if (items == null) {
            items = new ArrayList<RecentItem>();
        }
        imageLoader = ApiClient.getInstance(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        itemWidth = (int) (dm.widthPixels * 0.4f);

        leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
    }

    /**
     * Adds the given entries to its own list, so later adds or removes on the caller's list aren't
     * seen. The argument must not be null, because addAll rejects it. Nothing here notifies the
     * RecyclerView.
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
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int position, int itemPosition) {
        View v = inflater.inflate(R.layout.abc_newest_video_item, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int position) {
        View v = inflater.inflate(R.layout.abc_newest_group_item, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position, int index) {
        ListItem item = getChild(position, index);
        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        // Even indexes form the left column and odd ones the right, e.g. index 1 gets 4 dp on its
        // left and 10 dp on its right, so the outer edges of a row get the wider gap.
        if (index % 2 == 1) {
            viewHolder.itemView.setPadding(rightPadding, 0, leftPadding, 0);
        } else {
            viewHolder.itemView.setPadding(leftPadding, 0, rightPadding, 0);
        }
        if (item != null) {
            imageLoader.loadImage(viewHolder.channelImage, item.getImage_url(), true, true, itemWidth, 0);
            String name = item.getName();
            if (name != null) {
                // names may carry a "[...]" prefix; show only the part after it
                String[] parts = name.split("]");
                // split drops trailing empty strings, so "Live]" yields one part and is kept
                // whole. With several brackets, as in "[a]b]c", only "b" is kept.
                if (parts.length >= 2) {
                    name = parts[1].trim();
                }
                viewHolder.title.setText(name);
            }

            String videoTitle = item.getVideoTitle();
            if (!TextUtils.isEmpty(videoTitle)) {
                viewHolder.childTitle.setText(videoTitle);
                viewHolder.childTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.childTitle.setVisibility(View.GONE);
            }

            viewHolder.channelImage.setVisibility(View.VISIBLE);
            viewHolder.title.setVisibility(View.VISIBLE);
        } else {
            // This is the padding slot of an odd section: INVISIBLE keeps the cell's space, so the
            // row stays two cells wide.
            viewHolder.channelImage.setVisibility(View.INVISIBLE);
            viewHolder.title.setVisibility(View.INVISIBLE);
            viewHolder.childTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindSectionHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        String group = resolveItem(position).getName();
        viewHolder.groupTitle.setText(group);
        int itemCount = getItemCountInSection(position);
        // Uses the padded count, so three courses (padded to four) show the more link and two
        // courses don't.
        viewHolder.moreLayout.setVisibility((itemCount > 2) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCountInSection(int position) {
        int size = 0;
        RecentItem recentItem = resolveItem(position);
        if (recentItem != null) {
            ArrayList<ListItem> items = recentItem.getCourse();
            if (items != null) {
                size = items.size();
                // round up to an even count so every row of two is filled
                int remain = (size % 2);
                // For example, 5 courses give remain 1 and size 6, 4 stays 4, and a null course
                // list gives 0.
                if (remain != 0) {
                    size += (2 - remain);
                }
            }
        }

        return size;
    }

    @Override
    public int getSectionCount() {
        // A detached adapter has no list and no sections until setItems fills it again.
        return items == null ? 0 : items.size();
    }

    /**
     * ArrayList.get throws when position is outside the list.
     */
    public RecentItem resolveItem(int position) {
        return items.get(position);
    }


    /**
     * Returns null for a missing section entry, a null course list, or a childPosition past the
     * end. The last case is the padded slot of an odd section, e.g. index 3 of three courses.
     */
    public ListItem getChild(int groupPosition, int childPosition) {

        ListItem listItem = null;
        RecentItem recentItem = resolveItem(groupPosition);
        if (recentItem != null) {
            ArrayList<ListItem> items = recentItem.getCourse();
            if (items != null && childPosition < items.size()) {
                listItem = items.get(childPosition);
            }
        }

        return listItem;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After this the adapter shows no sections until setItems is called again.
        if (this.items != null) {
            // Empties the list in place before dropping the reference.
            this.items.clear();
            this.items = null;
        }
    }
}
