/*
 * Feeds a sectioned RecyclerView list of anchors grouped by the initial of their names, with one
 * section per group. setAnchors sorts anchors into buckets keyed by entries of
 * QuickIndexView.LETTERS, then copies them into groupedAnchors while walking LETTERS in order. The
 * section methods read that map by position through keyAt and valueAt. indexOfGroup turns a letter
 * from the index strip into a section position. Detaching from the RecyclerView drops the map, and
 * setAnchors rebuilds it.
 */
package com.ralvitra.portal.widget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitra.portal.R;
import com.ralvitra.portal.model.Anchor;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ApiClient;
import unnamed.ChannelViewHolder;
import unnamed.GroupViewHolder;
import unnamed.SectionAdapter;
import unnamed.StringUtil;

public class RetrievalAdapter extends SectionAdapter {

    private LayoutInflater inflater;
    /**
     * Maps a LETTERS entry to its anchors; a key is present only when its list holds at least one
     * anchor.
     */
    private ArrayMap<String, ArrayList<Anchor>> groupedAnchors = new ArrayMap<String, ArrayList<Anchor>>();
    private ApiClient imageLoader;
    /**
     * Replaced in the constructor by 40% of the screen width, e.g. 432 px on a 1080 px screen, and
     * passed to each image load.
     */
    private int itemWidth = 100;

    public RetrievalAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        if (groupedAnchors == null) {
            groupedAnchors = new ArrayMap<String, ArrayList<Anchor>>();
        }
        imageLoader = ApiClient.getInstance(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        itemWidth = (int) (dm.widthPixels * 0.4f);
    }

    /**
     * Rebuilds the whole grouping. A null list leaves it empty, null entries are skipped, and
     * anchors keep their input order within a group. Nothing here notifies the RecyclerView.
     */
    public void setAnchors(ArrayList<Anchor> anchors) {

        if (groupedAnchors == null) {
            groupedAnchors = new ArrayMap<String, ArrayList<Anchor>>();
        } else {
            groupedAnchors.clear();
        }

        if (anchors != null) {

            int size = anchors.size();

            ArrayMap<String, ArrayList<Anchor>> byLetter = new ArrayMap<String, ArrayList<Anchor>>();

            // group by initial letter; anything else goes under "#"
            for (int i = 0; i < size; i++) {
                Anchor anchor = anchors.get(i);
                if (anchor != null) {
                    String name = anchor.getName();
                    String letter = StringUtil.getInitial(name);
                    String key = null;
                    if (StringUtil.isLetters(letter)) {
                        // Uppercasing with a fixed locale keeps the key the same whatever the
                        // device language is.
                        key = letter.toUpperCase(Locale.US);
                    } else {
                        key = QuickIndexView.LETTERS[0];
                    }

                    ArrayList<Anchor> group = byLetter.get(key);
                    if (group == null) {
                        group = new ArrayList<Anchor>();
                        byLetter.put(key, group);
                    }
                    group.add(anchor);
                }
            }

            // copy groups in index order
            for (int i = 0; i < QuickIndexView.LETTERS.length; i++) {
                String key = QuickIndexView.LETTERS[i];
                // Only keys listed in LETTERS are looked up, so anchors bucketed under any other
                // key are left out of groupedAnchors.
                ArrayList<Anchor> list = byLetter.get(key);
                if (list != null) {
                    groupedAnchors.put(key, list);
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int position, int itemPosition) {
        View v = inflater.inflate(R.layout.abc_retrieval_child_item, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int position) {
        View v = inflater.inflate(R.layout.abc_retrieval_group_item, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position, int index) {
        Anchor anchor = getChild(position, index);
        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        imageLoader.loadImage(viewHolder.channelImage, anchor.getImageUrl(), true, true, itemWidth, 0);
        viewHolder.title.setText(anchor.getName());
    }

    @Override
    public void bindSectionHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        String group = resolveItem(position);
        viewHolder.groupTitle.setText(group);
    }

    @Override
    public int getItemCountInSection(int position) {

        int size = 0;
        ArrayList<Anchor> anchors = getChildren(position);
        if (anchors != null) {
            size = anchors.size();
        }

        return size;
    }

    @Override
    public int getSectionCount() {
        return groupedAnchors.size();
    }

    /**
     * Returns the section position of a group key, such as a letter from QuickIndexView, or a
     * negative number when no anchor falls under it.
     */
    public int indexOfGroup(String group) {
        return groupedAnchors.indexOfKey(group);
    }

    public String resolveItem(int position) {
        return groupedAnchors.keyAt(position);
    }

    public ArrayList<Anchor> getChildren(int position) {
        return groupedAnchors.valueAt(position);
    }

    /**
     * ArrayList.get throws when childPosition is past the end of the group.
     */
    public Anchor getChild(int groupPosition, int childPosition) {
        Anchor anchor = null;
        ArrayList<Anchor> anchors = getChildren(groupPosition);
        if (anchors != null) {
            anchor = anchors.get(childPosition);
        }
        return anchor;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.groupedAnchors != null) {
            // Empties the map in place before dropping it; setAnchors creates a new one when it
            // finds null.
            this.groupedAnchors.clear();
            this.groupedAnchors = null;
        }
    }
}
