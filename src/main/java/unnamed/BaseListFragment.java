/*
 * Base for a list screen that loads one request per page into a HeaderRecyclerView, wrapped in a
 * pull-to-refresh layout and a StateSwitcher for loading, content and error views. Subclasses
 * supply the content view, the model class and the request URL, and override prepareReload and
 * isLastPage for paging. The first page is requested from onViewCreated through onLoadMore. Later
 * pages come when FooterLoader sees the last item scroll into view, and pulls or retries call
 * prepareReload before requesting again. Each answer passes through filter and then onSuccess or
 * onError, which settle the spinner, the footer's auto load and the shown state.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.callback.JsonAjaxCallback;
import com.dralaza.v14.R;
import com.dralaza.v14.loadable.StateSwitcher;
import com.dralaza.v14.widget.HeaderRecyclerView;

public abstract class BaseListFragment<T>extends Fragment implements SwipeRefreshLayout.OnRefreshListener, JsonAjaxCallback.ResponseListener<T>, HeaderRecyclerView.ItemClickListener, RetryListener, PagingCallback, FooterLoader.LoadMoreListener
{
	protected FragmentActivity activity;
	private HeaderRecyclerView recyclerView;
	android.support.v7.widget.SwipeRefreshLayout refreshLayout;
	private StateSwitcher stateSwitcher;
	private View footerView;
	protected ApiClient apiClient;
	FooterLoader footer;
	/**
	 * Handed to apiClient.request with every request; 10 * 60 * 1000 = 600000. Change it with
	 * setCacheTime before the request it should affect.
	 */
	private long cacheTime=10 * 60 * 1000;
	private boolean footerEnabled=true;
    /**
     * Set by onRefresh or setRefreshing and consumed by the next requestData, which passes it to
     * the callback's refresh and then clears it, so only one request carries it.
     */
    private boolean refreshing;
	private boolean showLastHint;
	private boolean refreshEnabled=true;
	private boolean emptyViewEnabled=true;
	private boolean firstLoad=true;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		apiClient = ApiClient.getInstance(activity);
		// Made in onCreate, so setRefreshOffset, setRefreshEndTarget and setColorSchemes may be
		// called before onCreateView, though not before onCreate.
		refreshLayout = new android.support.v7.widget.SwipeRefreshLayout(activity);
	}
	public void setRefreshOffset(boolean isScale, int start, int end)
	{
		refreshLayout.setProgressViewOffset(isScale, start, end);
	}
	public void setRefreshEndTarget(boolean isScale, int end)
	{
		refreshLayout.setProgressViewEndTarget(isScale, end);
	}
	public void setColorSchemes(int... colors)
	{
		refreshLayout.setColorSchemeColors(colors);
	}
	/**
	 * The default gives no URL; subclasses override it, and its value goes through
	 * UrlBuilder.build on each requestData.
	 */
	protected String getRequestUrl()
	{
		return null;
	}
	/**
	 * The layout must contain the tv_update and pb_update views that FooterLoader looks up; an
	 * override must keep both.
	 */
	public View createFooterView()
	{

		return View.inflate(activity, R.layout.abc_footer_view, null);
	}
	@Override
	public final  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// onDestroyView drops the refresh layout, so a view made again (back from the back stack)
		// gets a new one.
		if (refreshLayout == null)
			refreshLayout = new android.support.v7.widget.SwipeRefreshLayout(activity);
		// The list is found in one of three ways: a null content view gets a new
		// HeaderRecyclerView, a content view that is one is used as is, and any other must hold
		// one with id appRecycle or the exception below is thrown.
		View view= createContentView(inflater, container, savedInstanceState);
		if (view == null)
		{
			recyclerView = new HeaderRecyclerView(activity);
		}
		else
		{
			if (!(view instanceof HeaderRecyclerView))
			{
				recyclerView = (HeaderRecyclerView)view.findViewById(R.id.appRecycle);
			}
			else
			{
				recyclerView = (HeaderRecyclerView)view;
			}
		}
		if (recyclerView == null)
		{
			throw new IllegalArgumentException("No RecycleView found for id 0x" + Integer.toHexString(R.id.appRecycle) + " (" + getResources().getResourceName(R.id.appRecycle) + ")");
		}
		// The refresh layout takes the list's place in its parent, at the same index and with its
		// layout params, so the content layout keeps its shape; a list with no parent makes the
		// refresh layout itself the content.
		ViewGroup group=(ViewGroup)recyclerView.getParent();
		if (group != null)
		{
			int index=group.indexOfChild(recyclerView);
			group.removeView(recyclerView);
			group.addView(refreshLayout, index, recyclerView.getLayoutParams());
		}
		else
		{
			view = refreshLayout;
		}
		refreshLayout.addView(recyclerView);
		// The switcher wraps the content and is what the fragment returns, so its loading, content
		// and error views sit above everything made here.
		stateSwitcher = new StateSwitcher(activity, view);
		stateSwitcher.setOnRetryListener(this);
		footerView = createFooterView();
		footer = new FooterLoader(recyclerView, footerView);
		footer.setListener(this);
		refreshLayout.setOnRefreshListener(this);
		return stateSwitcher;
	}
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState);
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{

		super.onViewCreated(view, savedInstanceState);
		// Applies settings made through the setters before the view existed, then asks for the
		// first page.
		setEmptyViewEnabled(emptyViewEnabled);
		setRefreshEnabled(refreshEnabled);
		setShowLastHint(showLastHint);
		onLoadMore();
		// Only disabling needs the call, because FooterLoader's constructor has already added the
		// footer view.
		if(!footerEnabled)
			setFooterEnabled(false);

	}
	public boolean isRefreshing()
	{
		return refreshing;
	}
	public void setRefreshing(boolean refresh)
	{
		refreshing = refresh;
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		activity = null;
		// apiClient stays: it is the application's one client, and a post whose pictures are still
		// uploading sends through it after the screen has gone.
	}
	@Override
	public void onDestroyView()
	{
		// Listeners are cleared before the views are dropped, so the dropped layout and switcher
		// no longer call into this fragment; onCreateView rebuilds all three.
		if (refreshLayout != null)
		{
			refreshLayout.setOnRefreshListener(null);
			refreshLayout = null;
		}
		if (stateSwitcher != null)
		{
			stateSwitcher.setOnRetryListener(null);
			stateSwitcher = null;
		}
		if (footer != null)
		{
			footer.release();
			footer = null;
		}
		super.onDestroyView();
	}
	protected abstract Class<T> getModelClass();
	public HeaderRecyclerView getRecyclerView()
	{
		return recyclerView;
	}

	@Override
	public void prepareReload()
	{
	}

	@Override
	public boolean isLastPage()
	{
		return false;
	}

	@Override
	public final void onLoadMore()
	{
		// On the last page no request is made and the footer shows its end state.
		if (isLastPage())
		{
			footer.setState(FooterLoader.STATE_LAST);
			return;
		}
		// Auto load stays off while a request is pending, so further scrolling cannot start
		// another one. onSuccess and filter turn it back on when the footer is enabled.
		footer.setAutoLoad(false);
		requestData();


	}

	@Override
	public void onItemClick(RecyclerView recyclerView, View view, int position, long id)
	{
	}
	public void startRefresh()
	{
		if (refreshEnabled &&refreshLayout != null)
			refreshLayout.setRefreshing(true);
	}
	public void stopRefresh()
	{
		if (refreshEnabled &&refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}
	public void requestData()
	{
		// A new callback per request, with this fragment as its listener for filter, onSuccess and
		// onError.
		JsonAjaxCallback<T> callback=new JsonAjaxCallback<>(this);
		callback.refresh(refreshing);
		apiClient.request(UrlBuilder.build(getRequestUrl()), getModelClass(), cacheTime, callback);
		refreshing=false;

	}
	public void setCacheTime(long time)
	{
		cacheTime = time;
	}
	@Override
	public void onError(int state)
	{
		// Does nothing once the fragment is detached or its view is gone.
		if(isDetached()||getView()==null)return;
		stopRefresh();
		if(emptyViewEnabled)
			stateSwitcher.showError();
		// The toast appears only when NetworkState reports no connection; other failures just show
		// the error view.
		if(!NetworkState.getInstance().isConnected())
			Toast.makeText(activity, R.string.networkError, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onSuccess(T result)
	{
		if(isDetached())return;
		stopRefresh();
		// With the footer disabled, auto load stays off, so scrolling never asks for another page.
		if (footerEnabled)
			footer.setAutoLoad(footerEnabled);
		if (isLastPage())
		{
			footer.setState(FooterLoader.STATE_LAST);
		}
		// Told through the inner adapter, whose observers are the list's own plus the adapter's (SectionAdapter's cache).
		HeaderRecyclerView.getWrapperAdapter(recyclerView).getInnerAdapter().notifyDataSetChanged();
		// STATE_CONTENT is 1 in LoadStateSwitcher and is compared with the switcher's displayed
		// child index.
		if (stateSwitcher.getDisplayedChild() != LoadStateSwitcher.STATE_CONTENT)
			stateSwitcher.showContent();
	}
	@Override
	public T filter(T result)
	{
		if(isDetached())return result;
		// An answer that comes after onDestroyView (e.g. on the back stack) finds no views: null
		// drops it, and onError does nothing then either.
		if(getView()==null)return null;
		if (footerEnabled)
			footer.setAutoLoad(true);
		return result;
	}
	/**
	 * Disabling shows the content at once, so no loading or error view covers the list; the flag
	 * also keeps onError from showing the error view.
	 */
	public void setEmptyViewEnabled(boolean enabled)
	{

		if (stateSwitcher != null)
		{
			if(!enabled)
				stateSwitcher.showContent();
		}
		this.emptyViewEnabled = enabled;
	}
	public void setFooterEnabled(boolean enabled)
	{
		footerEnabled = enabled;
		if (footer != null)
		{
			// Turning the footer off also stops auto load and takes the footer view out of the
			// list; turning it on adds the view again.
			footer.setAutoLoad(enabled);
		}
		if (footerView != null)
		{
			if (!enabled)
			{
				recyclerView.removeFooterView(footerView);
			}
			else
			{
				recyclerView.addFooterView(footerView);
			}
		}
	}
	public void setRefreshEnabled(boolean enabled)
	{
		// Before the view exists only the flag is stored, and onViewCreated applies it. While
		// disabled, startRefresh, stopRefresh and onRefresh do nothing.
		if (refreshLayout != null)
			refreshLayout.setRefreshEnable(enabled);
	    this.refreshEnabled = enabled;
	}
	@Override
	public void onRetry(View view)
	{
		// Unlike onRefresh, a retry leaves the refreshing flag and the footer state as they are.
		stateSwitcher.showLoading();
		prepareReload();
		requestData();
	}
	@Override
	public void onRefresh()
	{
		if (refreshEnabled)
		{
			refreshing = true;
			prepareReload();
			// Paging starts over, so the footer leaves its last-page state.
			footer.setState(FooterLoader.STATE_NORMAL);
			requestData();
			// The first refresh passes without startRefresh; from the second call on, the spinner
			// is switched on here as well.
			if (!firstLoad)
				startRefresh();
			firstLoad = false;
		}
	}
	public void setShowLastHint(boolean show)
	{
		showLastHint = show;
		// Before the footer exists the value is only kept, and onViewCreated applies it.
		if (footer != null)
			footer.setKeepEndHint(show);
	}
}
