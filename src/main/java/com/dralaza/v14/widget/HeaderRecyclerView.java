/*
 * Wraps any adapter set on this RecyclerView in HeaderFooterAdapter, which shows the header views
 * first, then the inner adapter's items, then the footer views. The header and footer lists are
 * shared by reference between this view and the wrapper, so each add or remove here edits the list
 * and then notifies the wrapper at the matching adapter position. Headers and footers are placed
 * in FrameLayout containers under view type -1. Inner items are created and bound by the inner
 * adapter at positions shifted by the header count. A single ScrollDispatcher is the
 * RecyclerView's scroll listener and passes events on to any number of added listeners. The data
 * observer and the dispatcher are removed on detach and restored on attach.
 */
package com.dralaza.v14.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.HeaderDataObserver;
import unnamed.HeaderSpanSizeLookup;

public class HeaderRecyclerView extends RecyclerView
{
    /**
     * A new wrapper is built on every setAdapter call; it stays null until the first setAdapter or
     * the first header or footer add.
     */
    private HeaderFooterAdapter wrapperAdapter;
    private ScrollDispatcher scrollDispatcher;
    /**
     * Set only when a GridLayoutManager is passed to setLayoutManager.
     */
    private GridLayoutManager gridLayoutManager;
    private ItemClickListener onItemClickListener;
    private ItemLongClickListener onItemLongClickListener;
    private View emptyView;
    /**
     * Null between detach and reattach; onAttachedToWindow rebuilds it in that case.
     */
    private AdapterDataObserver dataObserver;

    /**
     * Static accessors give code outside this class access to private state.
     */
    public static HeaderFooterAdapter getWrapperAdapter(HeaderRecyclerView headerRecyclerView) {
        return headerRecyclerView.wrapperAdapter;
    }

    /**
     * Passed by reference into each wrapper, so changes to these lists change what the wrapper
     * shows; this is why the add and remove methods notify it.
     */
    private ArrayList<ItemInfo> headerViews = new ArrayList<ItemInfo>();
    private ArrayList<ItemInfo> footerViews = new ArrayList<ItemInfo>();

    /**
     * Copied from the GridLayoutManager in setupSpanLookup; it stays 0 for other layout managers.
     */
    public int spanCount = 0;
    /**
     * Decides the container layout params for headers and footers in onCreateViewHolder.
     */
    private int orientation = GridLayoutManager.VERTICAL;

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The dispatcher is installed and the observer built before any adapter exists; the
        // observer is registered only once a wrapper exists.
        initScrollDispatcher();
        initDataObserver();
    }

    public static ItemClickListener getClickListener(HeaderRecyclerView headerRecyclerView) {
        return headerRecyclerView.onItemClickListener;
    }

    public static ItemLongClickListener getLongClickListener(HeaderRecyclerView headerRecyclerView) {
        return headerRecyclerView.onItemLongClickListener;
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initScrollDispatcher();
        initDataObserver();
    }

    public HeaderRecyclerView(Context context)
    {
        this (context, null);
    }

    private void initScrollDispatcher()
    {
        scrollDispatcher = new ScrollDispatcher();
        // super is called so the overridden deprecated setter is bypassed, which would otherwise
        // add the dispatcher to its own listener list.
        super.setOnScrollListener(scrollDispatcher);
    }

    private void initDataObserver()
    {
        // Built with this view; it is registered on the wrapper in setAdapter and
        // onAttachedToWindow.
        dataObserver = new HeaderDataObserver(this);
    }

    /**
     * @deprecated Use {@link #addScrollListener(OnScrollListener)} , {@link #removeScrollListener(OnScrollListener)}
     * to add or remove multi listeners
     */
    @Deprecated
    public void setOnScrollListener(OnScrollListener listener)
    {
        // Null removes every listener and drops the dispatcher; the next added listener brings a
        // new one. A non-null listener is added next to the existing ones, not in place of them.
        if (listener == null)
        {
            scrollDispatcher.clearListeners();
            scrollDispatcher = null;
            super.setOnScrollListener(null);
        }
        else addScrollListener(listener);
    }

    /**
     * add OnScrollListener as many as you want, which will be dispatched with same {@link OnScrollListener} interface
     */
    public void addScrollListener(OnScrollListener listener)
    {
        // Rebuilds the dispatcher after a null setOnScrollListener dropped it. A null listener is
        // ignored, and adding the same listener twice makes it run twice.
        if (scrollDispatcher == null) initScrollDispatcher();
        if (listener != null) scrollDispatcher.addListener(listener);
    }

    public void removeScrollListener(OnScrollListener listener)
    {
        // ArrayList.remove removes only the first occurrence of the listener.
        if (listener != null && scrollDispatcher != null) scrollDispatcher.removeListener(listener);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public ItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public ItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout)
    {
        super.setLayoutManager(layout);
        // GridLayoutManager extends LinearLayoutManager, so both report orientation here. Other
        // managers keep the previous orientation value.
        if (layout instanceof LinearLayoutManager)
        {
            orientation = ((LinearLayoutManager) layout).getOrientation();
            if (layout instanceof GridLayoutManager)
            {
                gridLayoutManager = (GridLayoutManager) layout;
                setupSpanLookup();
            }
        }
    }

    private void setupSpanLookup()
    {
        // The span count is read once here, and the manager's existing lookup is handed to the new
        // lookup built with this view.
        spanCount = gridLayoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup originLookup = gridLayoutManager.getSpanSizeLookup();
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, originLookup));
    }

    public int getHeaderViewsCount()
    {
        return headerViews.size();
    }

    public int getFooterViewsCount()
    {
        return footerViews == null ? 0 : footerViews.size();
    }

    /**
     * add a headerView to the end of current HeaderViews
     */
    public void addHeaderView(View v)
    {
        // Integer.MAX_VALUE is clamped to the current size, so the view is appended.
        addHeaderView(Integer.MAX_VALUE, v, true);
    }

    /**
     * add a headerView at specific index
     *
     * @param index   specific index to place the header view.
     *                if {@code index <0} , index = 0 will be applied;
     *                if {@code index > headerViews.size}, index=headerViews.size will be applied;
     * @param v       view to add
     * @param enabled if {@code true}, view will be enabled
     */
    public void addHeaderView(int index, View v, boolean enabled)
    {
        ItemInfo info = new ItemInfo();
        info.view = v;
        info.enabled = enabled;
        // Clamps into 0..size. Example: with 2 headers, index 5 becomes 2 and index -1 becomes 0.
        index = Math.max(0, Math.min(getHeaderViewsCount(), index));
        headerViews.add(index, info);
        Adapter current = getAdapter();
        // If no wrapper is set yet, the current adapter, even null, is wrapped so the header can
        // show. Otherwise the list, already holding the view, is reported at its header position.
        if (!(current instanceof HeaderFooterAdapter))
        {
            setAdapter(current);
        }
        else
        {
            wrapperAdapter.notifyItemInserted(index);
        }
    }

    /**
     * add a footerView to the end of current FooterViews
     */
    public void addFooterView(View v)
    {
        addFooterView(Integer.MAX_VALUE, v, true);
    }

    /**
     * add a footerView at specific index
     *
     * @param index   specific index to place the footer view.
     *                if {@code index <0} , index = 0 will be applied;
     *                if {@code index > footerViews.size}, index=footerViews.size will be applied;
     * @param v       view to add
     * @param enabled if {@code true}, view will be enabled
     */
    public void addFooterView(int index, View v, boolean enabled)
    {
        ItemInfo info = new ItemInfo();
        info.view = v;
        info.enabled = enabled;
        index = Math.max(0, Math.min(getFooterViewsCount(), index));
        footerViews.add(index, info);
        Adapter current = getAdapter();
        if (!(current instanceof HeaderFooterAdapter))
        {
            setAdapter(current);
        }
        else
        {
            // getItemCount already includes the new footer, so count minus footers is the first
            // footer position. Example: 2 headers, 5 items, footers now 2, index 1: 9 - 2 + 1 = 8.
            wrapperAdapter.notifyItemInserted(index + (wrapperAdapter.getItemCount() - getFooterViewsCount()));
        }
    }

    /**
     * remove header view
     *
     * @param v header view to remove
     * @return if removed successfully, return {@code true}; else {@code false}
     */
    public boolean removeHeaderView(View v)
    {
        int count = getHeaderViewsCount();
        for (int i = 0; i < count; i++)
        {
            // Views are matched by identity, and only the first match is removed. A header's list
            // index is also its adapter position.
            if (v == headerViews.get(i).view)
            {
                if(wrapperAdapter != null)
                    wrapperAdapter.notifyItemRemoved(i);
                headerViews.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * remove footer view
     *
     * @param v footer view to remove
     * @return if removed successfully, return {@code true}; else {@code false}
     */
    public boolean removeFooterView(View v)
    {
        int count = getFooterViewsCount();
        for (int i = 0; i < count; i++)
        {
            if (v == footerViews.get(i).view)
            {
                // The position is computed while the footer is still in the list. Example: 2
                // headers, 5 items, 2 footers, i = 1: 9 + 1 - 2 = 8.
                if (wrapperAdapter != null)
                    wrapperAdapter.notifyItemRemoved(wrapperAdapter.getItemCount() + i - getFooterViewsCount());
                footerViews.remove(i);
                return true;
            }
        }
        return false;
    }

    public View getHeaderView(int index)
    {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < getHeaderViewsCount())
        {
            ItemInfo info = headerViews.get(index);
            return info == null ? null : info.view;
        }
        return null;
    }

    public View getFooterView(int index)
    {
        if (index >= 0 && index < getFooterViewsCount())
        {
            ItemInfo info = footerViews.get(index);
            return info == null ? null : info.view;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(Adapter adapter)
    {
        // The old wrapper loses its observer, and swapAdapter with true recycles the views it
        // holds before the new wrapper replaces it.
        if (wrapperAdapter != null)
        {
            if (dataObserver != null)
            {
                wrapperAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            swapAdapter(wrapperAdapter, true);
            wrapperAdapter = null;
        }
        // A new wrapper is made even for the same or a null inner adapter; the cast to
        // Adapter<ViewHolder> is unchecked.
        wrapperAdapter = new HeaderFooterAdapter((Adapter<ViewHolder>)adapter, headerViews, footerViews);
        super.setAdapter(wrapperAdapter);
        if (dataObserver == null) initDataObserver();
        // Registering on the wrapper also hooks its innerObserver onto the inner adapter when this
        // is the wrapper's first observer.
        wrapperAdapter.registerAdapterDataObserver(dataObserver);
        updateEmptyView();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (scrollDispatcher != null) //override super.setOnScrollListener to remove internal ScrollDispatcher
            super.setOnScrollListener(null);
        // Unregistering the last observer also unhooks the inner adapter; setting the field to
        // null tells onAttachedToWindow to build and register a new one.
        if (wrapperAdapter != null && dataObserver != null)
        {
            wrapperAdapter.unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (dataObserver == null)
        {
            initDataObserver();
            if (wrapperAdapter != null) wrapperAdapter.registerAdapterDataObserver(dataObserver);
        }
        if (scrollDispatcher != null) //restore internal ScrollDispatcher
            super.setOnScrollListener(scrollDispatcher);
    }

    public void setEmptyView(View v)
    {
        this.emptyView = v;
        updateEmptyView();
    }

    public static void refreshEmptyView(HeaderRecyclerView headerRecyclerView) {
        headerRecyclerView.updateEmptyView();
    }

    private void updateEmptyView()
    {
        // Only inner items count, so a list showing just headers or footers is still empty.
        boolean isEmpty = (wrapperAdapter == null) || (wrapperAdapter.getInnerAdapter() == null) || (wrapperAdapter.getInnerAdapter().getItemCount() == 0);
        if (isEmpty)
        {
            // With an empty view, this view is hidden and the empty view shown. Without one, this
            // view stays visible so headers and footers can still show.
            if (emptyView != null)
            {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            }
            else
            {
                setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (emptyView != null) emptyView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes each event first to the base class and then to every added listener in the order they
     * were added.
     */
    static class ScrollDispatcher extends OnScrollListener
    {
        private ArrayList<OnScrollListener> listeners = new ArrayList<OnScrollListener>();

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            Iterator<OnScrollListener> it = listeners.iterator();
            while (it.hasNext())
            {
                it.next().onScrollStateChanged(recyclerView, newState);
            }
        }

        void addListener(OnScrollListener listener)
        {
            listeners.add(listener);
        }

        void removeListener(OnScrollListener listener)
        {
            listeners.remove(listener);
        }

        void clearListeners()
        {
            listeners.clear();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            Iterator<OnScrollListener> it = listeners.iterator();
            while (it.hasNext())
            {
                it.next().onScrolled(recyclerView, dx, dy);
            }
        }
    }

    static class ItemInfo
    {
        public View view;
        public boolean enabled;

        /**
         * Private, yet code in HeaderRecyclerView can still call it because the class is nested.
         */
        private ItemInfo() {}
    }

    static class ContainerViewHolder extends ViewHolder
    {
        public View child;

        public ContainerViewHolder(FrameLayout container)
        {
            super(container);
            // A new empty container has no child, so child starts null; onBindViewHolder sets it.
            this.child = container.getChildAt(0);
        }
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    /**
     * A simple wrapper adapter.
     */
    public class HeaderFooterAdapter extends Adapter<ViewHolder>
    {
        /**
         * A non-static inner class, so it reads the enclosing view's orientation when creating
         * containers.
         */
        private final Adapter<ViewHolder> innerAdapter;
        ArrayList<ItemInfo> headers;
        ArrayList<ItemInfo> footers;
        /**
         * Inner adapters must not return -1 as a view type, or their items would be built and
         * bound as header or footer containers.
         */
        public static final int ITEM_TYPE_HEADER_FOOTER = -1;

        public HeaderFooterAdapter(Adapter<ViewHolder> adapter, ArrayList<ItemInfo> headers, ArrayList<ItemInfo> footers)
        {
            this.innerAdapter = adapter;
            this.headers = headers;
            // A null list is replaced with an empty one so sizes can be read without null checks.
            if (headers == null)
                this.headers = new ArrayList<ItemInfo>();
            this.footers = footers;
            if (footers == null)
                this.footers = new ArrayList<ItemInfo>();
        }

        public static HeaderRecyclerView outerOf(HeaderFooterAdapter adapter) {
            return adapter.getOuter();
        }

        public Adapter<ViewHolder> getInnerAdapter()
        {
            return innerAdapter;
        }

        @Override
        public int getItemCount()
        {
            // Example: 2 headers, 5 inner items, 1 footer gives 8. A null inner adapter counts
            // only headers and footers.
            return innerAdapter != null ? headers.size() + footers.size() + innerAdapter.getItemCount() :
                headers.size() + footers.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            ViewHolder holder;
            //if viewType equals mark , we should create ContainerViewHolder
            if (viewType == ITEM_TYPE_HEADER_FOOTER)
            {
                FrameLayout container = new FrameLayout(viewGroup.getContext());
                // Vertical lists get full-width, wrap-height containers; horizontal lists get the
                // reverse.
                container.setLayoutParams(orientation == GridLayoutManager.VERTICAL ? //fix the LayoutParams from HeaderView
                     new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT) :
                     new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
                holder = new ContainerViewHolder(container);
            }
            else
            {
                holder = innerAdapter.onCreateViewHolder(viewGroup, viewType);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Example: 2 headers, 5 items, 1 footer: positions 0, 1 and 7 give -1, and positions 2
            // to 6 give inner types for 0 to 4.
            return (position >= headers.size() && position < (getItemCount() - footers.size())) ?
                innerAdapter.getItemViewType(position - headers.size()) : ITEM_TYPE_HEADER_FOOTER;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position)
        {
            switch (getItemViewType(position)){
                case ITEM_TYPE_HEADER_FOOTER: //header and footer
                    ContainerViewHolder holder = (ContainerViewHolder)viewHolder;
                    // A footer's index is its position minus the first footer position. Example:
                    // with 8 items and 1 footer, position 7 gives 7 - 7 = 0.
                    final ItemInfo info = position < headers.size() ? headers.get(position) : footers.get(position - (getItemCount() - footers.size()));
                    if (info != null)
                    {
                        holder.child = info.view;
                        //check if the view have parent, and remove it from parent
                        ViewGroup parent = (ViewGroup)holder.child.getParent();
                        // A view can have only one parent, so it is taken out of any container it
                        // was bound to before.
                        if(parent !=null)
                            parent.removeView(holder.child);
                        //get childview's border
                        FrameLayout.LayoutParams child_layout = (FrameLayout.LayoutParams)holder.child.getLayoutParams();
                        //set child view's layoutParams to itemview;
                        FrameLayout.LayoutParams borderParam = child_layout == null ?
                                new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT) : child_layout;
                        //replace old view
                        ((FrameLayout)holder.itemView).removeAllViews();
                        ((FrameLayout)holder.itemView).addView(holder.child, borderParam);
                        // The container takes the enabled flag given when the view was added.
                        holder.itemView.setEnabled(info.enabled);
                    }
                    break;
                default: //others
                    // The inner adapter binds at its own position; new click and long-click
                    // listeners are made on every bind with both the inner and adapter positions.
                    final int pos = position - headers.size();
                    viewHolder.itemView.setOnClickListener(new unnamed.ItemClickListener(this, pos, position));
                    viewHolder.itemView.setOnLongClickListener(new unnamed.ItemLongClickListener(this, pos, position));
                    innerAdapter.onBindViewHolder(viewHolder, pos);
                    break;
            }
        }

        @Override
        public long getItemId(int position)
        {
            // Headers and footers report NO_ID; inner ids are looked up by inner position.
            return getItemViewType(position) == ITEM_TYPE_HEADER_FOOTER ? NO_ID : innerAdapter.getItemId(position - headers.size());
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            // Lifecycle calls go to the inner adapter first, then to the base class.
            if (innerAdapter != null)
                innerAdapter.onAttachedToRecyclerView(recyclerView);
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView)
        {
            if (innerAdapter != null)
                innerAdapter.onDetachedFromRecyclerView(recyclerView);
            super.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder viewHolder)
        {
            return innerAdapter != null ? innerAdapter.onFailedToRecycleView(viewHolder) : super.onFailedToRecycleView(viewHolder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder viewHolder)
        {
            if (innerAdapter != null)
                innerAdapter.onViewAttachedToWindow(viewHolder);
            super.onViewAttachedToWindow(viewHolder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder viewHolder)
        {
            if (innerAdapter != null)
                innerAdapter.onViewDetachedFromWindow(viewHolder);
            super.onViewDetachedFromWindow(viewHolder);
        }

        @Override
        public void onViewRecycled(ViewHolder viewHolder)
        {
            if (innerAdapter != null)
                innerAdapter.onViewRecycled(viewHolder);
            super.onViewRecycled(viewHolder);
        }

        /**
         * While this wrapper has observers, innerObserver hears the inner adapter and passes its
         * notifications on to them, moved past the headers.
         */
        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer)
        {
            if (innerAdapter != null && !hasObservers())
                innerAdapter.registerAdapterDataObserver(innerObserver);
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void setHasStableIds(boolean hasStableIds)
        {
            // Forwarded so the inner adapter and the wrapper agree on stable ids.
            if (innerAdapter != null)
                innerAdapter.setHasStableIds(hasStableIds);
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer)
        {
            super.unregisterAdapterDataObserver(observer);
            // Checked after the base removal, so the inner adapter is unhooked only when the last
            // observer is gone.
            if (innerAdapter != null && !hasObservers())
                innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }

        /**
         * The inner adapter's notifications carry inner positions; they are passed on at adapter
         * positions, past the headers.
         */
        private final AdapterDataObserver innerObserver = new AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                // A full change rebinds the whole wrapper, headers and footers included.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
            {
                // Example: with 2 headers, an inner change at 3 is reported at 5.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount)
            {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
            {
                notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
            }
        };

        private HeaderRecyclerView getOuter() {
            // Lets the static outerOf reach the enclosing view.
            return HeaderRecyclerView.this;
        }
    }

}
