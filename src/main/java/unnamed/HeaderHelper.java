/*
 * Keeps a header view positioned over whichever attached list is selected, and lets drags that
 * start on the header scroll that list. attach gives each list a top spacer row and registers one
 * shared scroll listener. Every scroll of the selected list runs update, which sets the header's
 * translationY from the spacer's top, clamped between 0 and minus the collapsible part, then
 * reports to the callback. handleTouch must get every event of a gesture in order, since its
 * tracking state carries from DOWN to UP. After release, update and handleTouch do nothing.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralaza.v14.widget.HeaderRecyclerView;

import java.util.ArrayList;

/**
 * A header laid over one or more lists (one per tab). Each attached list starts with a spacer of
 * the header's height; as the selected list scrolls, the header moves up with it until only
 * getHeaderBottom() pixels of it are left. Dragging on the header scrolls the selected list.
 */
public class HeaderHelper {

    /**
     * Supplied by the host; getHeaderBottom sets how many header pixels stay visible when the
     * header is fully collapsed.
     */
    public interface ScrollCallback {
        void onScroll(RecyclerView recyclerView, int dy);

        int getHeaderBottom();

        void onStateChanged(int state);
    }

    private View header;
    private ScrollCallback callback;
    private int height;
    /**
     * Index into lists; current() clamps it, so an index past the end selects the last list.
     */
    private int selected;
    private final ArrayList<HeaderRecyclerView> lists = new ArrayList<HeaderRecyclerView>();
    private final ArrayList<View> spacers = new ArrayList<View>();
    private final RecyclerView.OnScrollListener scrollListener = new ListScrollListener();
    private final int touchSlop;
    /**
     * tracking means the gesture's DOWN landed on the header, and dragging means the finger then
     * moved past touchSlop; both reset on UP or CANCEL.
     */
    private boolean tracking;
    private boolean dragging;
    private float downY;
    private float lastY;

    public HeaderHelper(View header, ScrollCallback callback) {
        this.header = header;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(header.getContext()).getScaledTouchSlop();
    }

    /**
     * The height from setHeight wins once positive; until then the layout height is used, which
     * can be a negative constant such as MATCH_PARENT, hence the Math.max(0, ...) at the call
     * sites.
     */
    private int getHeight() {
        if (height <= 0 && header.getLayoutParams() != null) {
            return header.getLayoutParams().height;
        }
        return height;
    }

    /** Adds the header spacer and follows the list's scrolling. */
    public void attach(HeaderRecyclerView recyclerView) {
        View spacer = new View(recyclerView.getContext());
        spacer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(0, getHeight())));
        // Inserted at index 0 so the spacer is adapter position 0, which listTop relies on.
        recyclerView.addHeaderView(0, spacer, false);
        recyclerView.addScrollListener(scrollListener);
        lists.add(recyclerView);
        spacers.add(spacer);
    }

    /** Adds a footer of the header's height, so a short list can still scroll the header away. */
    public void addFooterView(HeaderRecyclerView recyclerView) {
        View filler = new View(recyclerView.getContext());
        filler.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(0, getHeight())));
        recyclerView.addFooterView(filler);
    }

    /**
     * Resizes only spacers already attached; footers from addFooterView keep the height they were
     * created with.
     */
    public void setHeight(int height) {
        this.height = height;
        for (View spacer : spacers) {
            ViewGroup.LayoutParams lp = spacer.getLayoutParams();
            lp.height = height;
            spacer.setLayoutParams(lp);
        }
    }

    /** The list of the given tab now drives the header; it is scrolled to match the header. */
    public void selectTab(int position) {
        selected = position;
        HeaderRecyclerView list = current();
        if (list == null) return;
        float translation = header.getTranslationY();
        int top = listTop(list);
        // When the new list's spacer sits lower than the header, the list is scrolled up by the
        // gap, e.g. header at -120 and spacer top at 0 scrolls by 120; a list scrolled further
        // than the header is left alone.
        if (top > translation) {
            list.scrollBy(0, (int) (top - translation));
        }
        update(list, 0);
    }

    /** A touch on a tab stops the selected list's fling, so the header stays where it is. */
    public boolean onTouch(View view, MotionEvent event) {
        HeaderRecyclerView list = current();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && list != null) {
            list.stopScroll();
        }
        return false;
    }

    /**
     * Fed from dispatchTouchEvent. Returns true while a vertical drag that began on the header is
     * scrolling the selected list.
     */
    public boolean handleTouch(MotionEvent ev) {
        HeaderRecyclerView list = current();
        if (list == null || header == null) return false;
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] loc = new int[2];
                header.getLocationOnScreen(loc);
                // Hit test in screen coordinates, because raw Y is used for the whole gesture.
                tracking = y >= loc[1] && y < loc[1] + header.getHeight();
                dragging = false;
                downY = y;
                lastY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up gives a positive dy that scrolls the content up, e.g.
                    // lastY 500 to y 490 scrolls by 10.
                    list.scrollBy(0, (int) (lastY - y));
                }
                lastY = y;
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean consumed = dragging;
                tracking = false;
                dragging = false;
                return consumed;
        }
        return false;
    }

    public void release() {
        for (HeaderRecyclerView list : lists) {
            list.removeScrollListener(scrollListener);
        }
        lists.clear();
        spacers.clear();
        header = null;
        callback = null;
    }

    private HeaderRecyclerView current() {
        if (lists.isEmpty()) return null;
        return lists.get(Math.max(0, Math.min(selected, lists.size() - 1)));
    }

    /** Top of the list's spacer row, or far above when that row has scrolled out. */
    private int listTop(RecyclerView list) {
        View first = list.getChildAt(0);
        if (first != null && list.getChildAdapterPosition(first) == 0) {
            return first.getTop();
        }
        // Far enough above that update clamps the header to fully collapsed.
        return -Math.max(0, getHeight());
    }

    private void update(RecyclerView list, int dy) {
        if (header == null || callback == null) return;
        // E.g. a 300 px header with getHeaderBottom 100 gives collapse 200; a spacer top of -50
        // puts the header at -50, -250 puts it at -200, and +20 at 0.
        int collapse = Math.max(0, header.getHeight() - callback.getHeaderBottom());
        header.setTranslationY(Math.max(-collapse, Math.min(0, listTop(list))));
        callback.onScroll(list, dy);
    }

    class ListScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Hidden lists also call this shared listener; only the selected one moves the header.
            if (recyclerView == current()) {
                update(recyclerView, dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (recyclerView == current() && callback != null) {
                callback.onStateChanged(newState);
            }
        }
    }
}
