/*
 * Pages through the courses of one teacher, whose id comes from the activity Intent extra "id".
 * getRequestUrl builds each request from that id and the page counter. showResult appends the
 * returned courses, stores the page count and advances the page, so isLastPage turns true once the
 * counter passes totalPages. The first page also hands the teacher to StarActivity. The rows live
 * in the list the adapter binds, which onDestroyView empties.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;
import com.ralvitra.portal.StarActivity;
import com.ralvitra.portal.model.LecturerInforResult;
import com.ralvitra.portal.model.ListItem;

import java.util.ArrayList;

public class CourseListFragment extends BaseListFragment {
    private static final String REQUEST_URL_FORMAT =
    		UrlBuilder.build("http://203.0.113.10/mobile/course/get/courseUnderTeacher/%s/%s");
    /**
     * Last footer spacer, created at 0dp and stretched by showResult after the first page.
     */
    private View footerSpacer;
    /**
     * Same list instance the adapter binds, so rows added here are the rows shown.
     */
    private ArrayList<ListItem> courses;
	private String teacherId;
	/**
	 * Next page to request, 1-based; incremented after each result.
	 */
	private int page;
	private int totalPages;

    public CourseListFragment() {
        super();
        courses = new ArrayList<>();
        teacherId = "";
        page = 1;
        totalPages = 1;
    }

    @Override
    public void onSuccess(Object result) {
        showResult((LecturerInforResult) result);
    }

    public View createContentView(final LayoutInflater inflater,
    		final ViewGroup container, Bundle savedInstanceState) {
        final Intent intent = this.activity.getIntent();
        if (intent != null) {
        	teacherId = intent.getStringExtra("id");
        }
        return buildCourseList(inflater, container);
    }

	private RecyclerView buildCourseList(LayoutInflater inflater,
			ViewGroup container) {
		final HeaderRecyclerView recyclerView = new HeaderRecyclerView(activity);
        recyclerView.setId(R.id.appRecycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each key in the String array is bound to the view id at the same index, e.g. "duration"
        // to R.id.duration.
        recyclerView.setAdapter(new BindingListAdapter(this.activity,
				this.courses, R.layout.abc_collection_item, new String[] {
						"name", "image_url", "duration", "num_of_student" },
						new int[] { com.dralaza.v14.R.id.title,
						R.id.channel_right_image, R.id.duration, R.id.counts }));
        recyclerView.setOnItemClickListener(this);
        setRefreshEnabled(false);
        setEmptyViewEnabled(false);
        ((StarActivity) this.activity).headerHelper
				.attach(recyclerView);
        HeaderSpacers.addHeaderSpacerDp(this.activity, recyclerView, 6.0f);
        HeaderSpacers.addFooterSpacerDp(this.activity, recyclerView, 6.0f);
        // Made after the two 6dp spacers, so it is the last footer.
        footerSpacer = HeaderSpacers.addFooterSpacerDp(this.activity, recyclerView, 0.0f);
        return recyclerView;
    }

    @Override
    protected String getRequestUrl() {
        // Both values go through %s, so the page number is formatted as text.
        return String.format(REQUEST_URL_FORMAT, teacherId, page);
    }

    @Override
    protected Class<LecturerInforResult> getModelClass() {
        return LecturerInforResult.class;
    }

    @Override
    public boolean isLastPage() {
        // Example: after the first of 3 pages, page is 2 and totalPages 3, so false; after the
        // third, page 4 > 3 and paging stops.
        return page > totalPages;
    }

    public void showResult(final LecturerInforResult result) {
        if (!this.isDetached()) {
            // Only the first page carries the teacher shown in the activity header.
            if (this.page == 1 && this.activity instanceof StarActivity) {
                ((StarActivity)this.activity).showAnchor(result.getTeacher());
            }
    		final ArrayList<ListItem> data = result.getCourse();
            this.courses.addAll(data);
            this.totalPages = result.getTotalPageCount();
            // Page and totalPages are both set before super.onSuccess, so isLastPage already
            // counts this result if the superclass asks.
            this.page++;
            super.onSuccess(result);
    		final int size = this.courses.size();
    		// No courses at all: the activity keeps only its first tab and the list is added as a
    		// footer view through headerHelper.
    		if (size == 0) {
                if (this.activity instanceof StarActivity) {
                    ((StarActivity) this.activity).keepFirstTabOnly();
					((StarActivity) this.activity).headerHelper.addFooterView(
							this.getRecyclerView());
                }
            } else if (page <= 2) {
                // stretch the footer so the list fills at least the screen
    			final View header = activity.findViewById(R.id.tabsCopy);
    			if (header != null) {
    				float itemHeight = this.getResources().getDimension(R.dimen.collection_item_height);
    				// Example: header bottom 600px, item height 200px, 3 courses, 6dp = 18px at
    				// density 3 gives 600 + 600 + 36 = 1236, so on a 1920px screen the spacer gets
    				// 684px; longer lists clamp it to 0.
    				int listHeight = (int)(header.getBottom() + itemHeight * size
    						+ HeaderSpacers.dpToPx(this.activity, 6.0f) * 2);
    				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) footerSpacer.getLayoutParams();
    				DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
    				layoutParams.height = Math.max(0, displayMetrics.heightPixels - listHeight);
    				footerSpacer.setLayoutParams(layoutParams);
    			}
            }
        }
    }

    @Override
    public void onItemClick(final RecyclerView recyclerView,
    		final View convertView, int position, final long id) {
    	// Position indexes courses directly.
    	Navigator.openPlayer(this.activity, this.courses.get(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The rows go with the view; a view made again (back stack) loads from page 1.
        if (this.courses != null) {
            this.courses.clear();
            this.page = 1;
        }
        footerSpacer = null;
    }
}
