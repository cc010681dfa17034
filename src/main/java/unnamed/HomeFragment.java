/*
 * Shows the home list. The base class loads ALBUM_URL into a NewestResult, and showResult splits
 * it into focus items, shown in a paged picture header at the top, and recent albums, handed to
 * RecentAdapter. updateFocusView builds the header once per view and afterwards refills it in
 * place; onDestroyView drops it so a new view builds its own. Tapping an album opens
 * GalleryActivity for result 102, and any activity result makes onActivityResult start
 * PrimaryActivity with request 102.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dralaza.v14.widget.CircleTabLayout;
import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.GalleryActivity;
import com.ralvitra.portal.PrimaryActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.NewestResult;
import com.ralvitra.portal.model.RecentItem;

import java.util.ArrayList;

public class HomeFragment extends BaseListFragment implements ViewSwitcher.ViewFactory, RecentAdapter.OnAlbumClickListener {
    public static final String ALBUM_URL = UrlBuilder.build("http://203.0.113.10/mobile/album/get/1");
    private FocusPagerAdapter focusAdapter;
    private View focusView;
    private RecentAdapter recentAdapter;

    @Override
    public void onSuccess(Object result) {

        showResult((NewestResult) result);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HeaderSpacers.applyRefreshOffsets(getActivity(), this, 42f, 56f, Color.RED);
        setFooterEnabled(false);
        return createListView(inflater, container);
    }

    private View createListView(LayoutInflater inflater, ViewGroup container) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.abc_base_recycler_layout, container, false);
        HeaderRecyclerView appRecycle = (HeaderRecyclerView) rootView.findViewById(R.id.appRecycle);
        this.recentAdapter = new RecentAdapter(this.activity, this);
        appRecycle.setLayoutManager(new LinearLayoutManager(this.activity));
        // The top spacer takes its height from the toolbar_height dimension; a 6 dp spacer ends
        // the list.
        HeaderSpacers.addHeaderSpacerAtRes(this.activity, 0, R.dimen.toolbar_height, appRecycle);
        HeaderSpacers.addFooterSpacerDp(this.activity, appRecycle, 6f);
        appRecycle.setAdapter(this.recentAdapter);
        return rootView;
    }

    private View createFocusView(ArrayList<ListItem> items) {
        // Nulls are dropped first so the pager's items and the indicator's page count agree.
        removeNullItems(items);
        this.focusView = LayoutInflater.from(this.activity).inflate(R.layout.abc_camera_focus_layout, null);
        ViewPager viewPager = (ViewPager) focusView.findViewById(R.id.vPager);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager is 48% of the screen width tall, e.g. a 1080 px width gives (int) 518.4 = 518
        // px.
        layout.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.48);
        viewPager.setLayoutParams(layout);
        this.focusAdapter = new FocusPagerAdapter();
        this.focusAdapter.setItems(items);
        viewPager.setAdapter(this.focusAdapter);
        CircleTabLayout circleTabLayout = (CircleTabLayout) focusView.findViewById(R.id.pagerIndicator);
        circleTabLayout.setViewPager(viewPager);
        circleTabLayout.setPageCount(items.size());
        return this.focusView;
    }

    @Override
    protected String getRequestUrl() {
        return ALBUM_URL;
    }

    @Override
    protected Class<NewestResult> getModelClass() {
        return NewestResult.class;
    }

    public void showResult(NewestResult newestResult) {
        ArrayList<ListItem> focusItems = newestResult.getFocus();
        // A null or empty focus list hides a header that already exists and creates none; a later
        // non-empty result shows it again.
        if (focusItems != null && !focusItems.isEmpty()) {
            updateFocusView(focusItems);
        } else if (this.focusView != null) {
            this.focusView.setVisibility(View.GONE);
        }
        ArrayList<RecentItem> recentItems = newestResult.getRecent();
        // Recent entries without albums are removed from the result's own list before the adapter
        // sees it.
        removeEmptyAlbums(recentItems);
        this.recentAdapter.setItems(recentItems);
        // The base class gets the result last, after both parts are filled.
        super.onSuccess(newestResult);
    }

    /**
     * ViewSwitcher factory: centred white text filling the switcher, single line at 14 sp.
     */
    @Override
    public View makeView() {
        TextView textView = new TextView(this.activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        textView.setSingleLine(true);
        textView.setTextSize(14.0F);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    /**
     * Walks from the end so a removal never shifts an index still to be visited; e.g. [a, null,
     * null, b] checks 3, 2, 1, 0 and leaves [a, b]. The caller's list is changed in place, and a
     * null list is ignored.
     */
    private void removeNullItems(ArrayList<?> items) {
        if (items != null) {
            int i = items.size() - 1;
            while (i >= 0) {
                if (items.get(i) == null) items.remove(i);
                --i;
            }
        }
    }

    /**
     * Same backward walk; an entry is removed when it is null, has a null album or has an empty
     * album.
     */
    private void removeEmptyAlbums(ArrayList<RecentItem> items) {
        if (items != null) {
            int i = items.size() - 1;
            while (i >= 0) {
                RecentItem recentItem = items.get(i);
                if ((recentItem == null) || (recentItem.getAlbum() == null) || (recentItem.getAlbum().isEmpty()))
                    items.remove(i);
                --i;
            }
        }
    }

    private void updateFocusView(ArrayList<ListItem> items) {
        // The first non-empty result for a view builds the header and adds it. Later ones reuse it,
        // reset the indicator and jump to page 0 without animation.
        if (this.focusView == null) {
            createFocusView(items);
            getRecyclerView().addHeaderView(this.focusView);
        } else {
            removeNullItems(items);
            ViewPager viewPager = (ViewPager) focusView.findViewById(R.id.vPager);
            CircleTabLayout circleTabLayout = (CircleTabLayout) focusView.findViewById(R.id.pagerIndicator);
            circleTabLayout.setPageCount(items.size());
            this.focusAdapter.setItems(items);
            this.focusAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0, false);
        }
        // Shown on every non-empty result, since an earlier empty one may have hidden it.
        this.focusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Page items are released with the view; a view made again gets a new header.
        super.onDestroyView();
        if (this.focusAdapter != null) {
            this.focusAdapter.clearItems();
            this.focusAdapter = null;
        }
        this.focusView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the request or result code, and even without data, PrimaryActivity is started
        // with request 102.
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = new Bundle();
        bundle.putInt("request", 102);
        Navigator.startActivity(this.activity, PrimaryActivity.class, bundle);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int section, int index) {
        // Section and index are passed to RecentAdapter as given; a null item means the tap does
        // nothing.
        ListItem listItem = this.recentAdapter.getAlbumItem(section, index);
        if (listItem != null) {
            // The gallery gets the album name as content here, while focus pages copy their title
            // instead.
            listItem.setContent(listItem.getName());
            Intent intent = new Intent(this.activity, GalleryActivity.class);
            intent.putExtra("item", listItem);
            startActivityForResult(intent, 102);
        }

    }

    class FocusPagerAdapter extends PagerAdapter {
        /**
         * Outer fragment reference kept as a field for FocusItemClickListener.
         */
        final HomeFragment homeFragment = HomeFragment.this;
        /**
         * The adapter's own list: setItems copies the given items in, so later changes to the
         * caller's list do not reach the pager.
         */
        private ArrayList<ListItem> items = new ArrayList<ListItem>();
        /**
         * Requested image size for each page, 80% of the screen width, e.g. 1080 px gives 864; it
         * is read at construction, so the fragment must be attached.
         */
        private int pageWidth = (int) (0.8D * getResources().getDisplayMetrics().widthPixels);

        public FocusPagerAdapter() {
        }

        public void setItems(ArrayList<ListItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        public void clearItems() {
            this.items.clear();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Each page view is also the key returned to the pager; isViewFromObject compares by
            // identity, and destroyItem removes that same view.
            View itemView = getLayoutInflater(null).inflate(R.layout.abc_newest_focus_item, null);
            viewGroup.addView(itemView);
            ListItem listItem = this.items.get(position);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.channel_right_image);
            // The image is requested at pageWidth, and a new click listener is bound to this
            // page's item.
            apiClient.loadImage(imageView, listItem.getImageUrl(), true, true, this.pageWidth, 0);
            itemView.setOnClickListener(new FocusItemClickListener(this, listItem));
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Every page is made again after setItems, so a new result shows its own pictures.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
