/*
 * Shows a course's videos as a paged list. BaseListFragment requests getRequestUrl and calls
 * onSuccess, which appends the page to items, records the total page count and advances page.
 * isLastPage then tells it when to stop, and prepareReload rewinds to page 1 for a refresh. A tap
 * opens the player for the tapped entry, and inside a StarActivity the list is also attached to
 * that activity's header helper.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;
import com.ralvitra.portal.StarActivity;
import com.ralvitra.portal.model.ListItem;
import com.ralvitra.portal.model.VideoListResult;

import java.util.ArrayList;

public class VideoListFragment extends BaseListFragment implements CommentPageListener {

	@Override
	public void onSuccess(Object data) {
		showVideoList((VideoListResult) data);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The course id comes from the saved state if there is one, otherwise from the fragment
		// arguments, under "id" in both cases.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			courseId = savedInstanceState.getString("id");
		}
		HeaderSpacers.applyRefreshOffsets(getActivity(), this, 42f, 56f, 0xffff0000);
		return buildView(inflater, container);
	}
	
	public static final String courseListUrl = UrlBuilder.build("http://203.0.113.18/mobile/course/list/%s/%s");
	
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	private String courseId = "";
	/**
	 * The next page to request, not the last one loaded.
	 */
	private int page = 1;
	private int totalPages = 1;
	
	private View buildView(LayoutInflater inflater, ViewGroup container) {
		RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.abc_base_recycler_layout, container, false);
		
		// RecyclerView
		HeaderRecyclerView recyclerView = (HeaderRecyclerView) root.findViewById(R.id.appRecycle);
		
		// LayoutManager
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		BindingListAdapter adapter = new BindingListAdapter(activity, items, R.layout.abc_collection_item, new String[] {
				"name", "image_url", "num_of_student", "teacher,name", "teacher,imageUrl" }, new int[] {
				com.dralaza.v14.R.id.title, R.id.channel_right_image, R.id.counts, R.id.user, com.dralaza.v14.R.id.icon });
		
		// set Adapter
		recyclerView.setAdapter(adapter);
		// set single click listener
		recyclerView.setOnItemClickListener(this);
		
		if(activity instanceof StarActivity) {
			((StarActivity) activity).headerHelper.attach(recyclerView);
		}
		
		HeaderSpacers.addHeaderSpacerDp(activity, recyclerView, 6f);
		HeaderSpacers.addFooterSpacerDp(activity, recyclerView, 6f);
		
		return root;
	}

	@Override
	protected String getRequestUrl() {
		// The course id fills the first %s and the page number fills the second.
		return String.format(courseListUrl, courseId, page);
	}

	@Override
	protected Class<VideoListResult> getModelClass() {
		return VideoListResult.class;
	}
	
	@Override
	public boolean isLastPage() {
		// With 3 pages, loading pages 1, 2 and 3 leaves page at 4, which is past totalPages.
		return page > totalPages;
	}
	
	@Override
	public void onError(int code) {
		// A failure while rows are shown, such as on a later page, is ignored so the loaded rows
		// stay; the base error handling runs only for an empty list.
		if(items.isEmpty()) {
			super.onError(code);
		}
	}
	public void showVideoList(VideoListResult result) {
		ArrayList<ListItem> collections = result.getData();
		// Page 1 replaces the rows, so a reload after prepareReload does not duplicate them.
		if (page == 1) {
			items.clear();
		}
		items.addAll(collections);
		// The total is read from every page, so the last page follows the latest server value.
		totalPages = result.getTotalPageCount();
		page++;
		super.onSuccess(result);
	}
	
	@Override
	public void prepareReload() {
		page = 1;
		totalPages = 1;
	}
	
	@Override
	public void onItemClick(RecyclerView parent, View view, int position, long id) {
		// position indexes items directly, the same list the adapter shows.
		Navigator.openPlayer(activity, items.get(position));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The rows go with the view; a view made again (back stack) loads from page 1.
		if(items != null) {
			items.clear();
			prepareReload();
		}
	}
	
	@Override
	public boolean isLoadingMore() {
		return false;
	}

	@Override
	public void onRequestResult(Intent data) {
		
	}
}
