/*
 * Shows the anchor list from a single request, grouped for a letter index. BaseListFragment takes
 * the request from getRequestUrl and getModelClass and calls onSuccess, which hands the result to
 * the RetrievalAdapter built in buildView. A QuickIndexView beside the list scrolls it through
 * RetrievalIndexListener, and a long press on an anchor opens StarActivity for it.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.R;
import com.ralvitra.portal.StarActivity;
import com.ralvitra.portal.model.Anchor;
import com.ralvitra.portal.model.RetrievalResult;
import com.ralvitra.portal.widget.QuickIndexView;
import com.ralvitra.portal.widget.RetrievalAdapter;

public class RetrievalFragment extends BaseListFragment implements SectionAdapter.OnItemLongClickListener {
	
	RetrievalAdapter adapter;

	@Override
	public void onSuccess(Object data) {
		showRetrievalResult((RetrievalResult) data);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No footer and no pull-to-refresh: the list is loaded once and is not paged.
		setFooterEnabled(false);
		setRefreshEnabled(false);

		return buildView(inflater, container);
	}

	@Override
	protected Class<RetrievalResult> getModelClass() {
		return RetrievalResult.class;
	}
	
	@Override
	protected String getRequestUrl() {
		return RETRIEVAL_URL;
	}

	public static final String RETRIEVAL_URL = UrlBuilder.build("http://203.0.113.18/mobile/member/get/1");
	
	private View buildView(LayoutInflater inflater, ViewGroup container) {
		RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_retrieval_layout, container, false);
		
		// RecyclerView
		HeaderRecyclerView recyclerView = (HeaderRecyclerView) root.findViewById(R.id.appRecycle);
		
		// LayoutManager
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		adapter = new RetrievalAdapter(activity);
		adapter.setOnItemLongClickListener(this);
		
		// A 6dp white header view sits above the rows. RetrievalIndexListener adds the header
		// count when it scrolls, so each letter still lands on its group.
		int topOffsetHeight = HeaderSpacers.dpToPx(activity, 6f);
		View headerView = new View(activity);
		headerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topOffsetHeight));
		headerView.setBackgroundColor(Color.WHITE);
		recyclerView.addHeaderView(headerView);
		
		// set Adapter
		recyclerView.setAdapter(adapter);
		
		// IndexView
		final TextView indexText = (TextView) root.findViewById(R.id.indexText);
		QuickIndexView indexView = (QuickIndexView) root.findViewById(R.id.qiv_main);
		indexView.setOnTextChangedListener(new RetrievalIndexListener(this, indexText, linearLayoutManager, recyclerView));
		
		return root;
	}
	
	/**
	 * The adapter is created in buildView, so createContentView must run before a result arrives.
	 * Anchors are set before the base class is told of the success.
	 */
	public void showRetrievalResult(RetrievalResult result) {
		adapter.setAnchors(result.getData());
		super.onSuccess(result);
	}

	@Override
	public void onItemLongClick(RecyclerView adapterView, View view, int group, int child, long id) {
		Anchor anchor = adapter.getChild(group, child);
		if(anchor != null) {
			Bundle bundle = new Bundle();
			bundle.putString("id", anchor.getId());
			bundle.putInt("type", 1);
			Navigator.startActivity(activity, StarActivity.class, bundle);
		}
	}

}
