/*
 * Scroll listener that adds a footer view to a HeaderRecyclerView and asks its LoadMoreListener
 * for more data once the list's last item scrolls into view. The state value picks the footer's
 * hint text and spinner. autoLoad gates triggering: it turns off at each trigger, so one scroll
 * fires one load, and the owner turns it back on. While the state is STATE_LAST no load starts at
 * all.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralaza.v14.R;
import com.dralaza.v14.widget.HeaderRecyclerView;

class FooterLoader extends RecyclerView.OnScrollListener
{
	public static final int STATE_NORMAL=0;
	public static final int STATE_FAILED=8;
	public static final int STATE_CLICK=16;
	public static final int STATE_LAST=4;
	private static final int STATE_LOADING=2;
	private int state=STATE_NORMAL;
	private boolean autoLoad=true;
	private View footer;
	private HeaderRecyclerView recyclerView;
	private TextView hintView;
	private View progressView;
	private LoadMoreListener listener;
	private boolean keepEndHint;
	public FooterLoader(HeaderRecyclerView recyclerView, View footer)
	{
		this.footer = footer;
		this.recyclerView = recyclerView;
		this.recyclerView.addOnScrollListener(this);
		if (this.footer != null)
		{
			hintView = (TextView)this.footer.findViewById(R.id.tv_update);
			progressView = this.footer.findViewById(R.id.pb_update);
			// The footer must contain tv_update and pb_update; the spinner starts hidden, and the
			// footer is added before its first draw.
			progressView.setVisibility(View.GONE);
			this.recyclerView.addFooterView(this.footer);
			refreshView();
		}

	}
	private synchronized void startLoading()
	{
		// STATE_LAST blocks loading even when a scroll reaches the end.
		if (state != STATE_LAST)
		{
			state = STATE_LOADING;
			refreshView();
			if(listener!=null)listener.onLoadMore();
		}
	}
	public boolean isAutoLoad()
	{
		return autoLoad;
	}

	public void setAutoLoad(boolean autoLoad)
	{
		this.autoLoad = autoLoad;
	}
	private void refreshView()
	{
		if (footer != null)
			switch (state)
			{
				case STATE_NORMAL:
					{
						// No hint text and no spinner.
						hintView.setText("");
						progressView.setVisibility(View.GONE);
						break;
					}
				case STATE_LOADING:
					{
						hintView.setVisibility(View.VISIBLE);
						hintView.setText(R.string.header_hint_loading);
						progressView.setVisibility(View.VISIBLE);
						break;
					}
				case STATE_LAST:
					{
						// Only this case reads keepEndHint; STATE_NORMAL leaves the hint's
						// visibility as the state before it set it.
						hintView.setText(R.string.header_last_pager);
						if (!keepEndHint)
							hintView.setVisibility(View.GONE);
						progressView.setVisibility(View.GONE);
						break;

					}
				case STATE_FAILED:
					{
						hintView.setVisibility(View.VISIBLE);
						hintView.setText(R.string.header_loading_fail);
						progressView.setVisibility(View.GONE);

						break;
					}
				case STATE_CLICK:
					{
						hintView.setVisibility(View.VISIBLE);
						hintView.setText(R.string.header_loading_click);
						progressView.setVisibility(View.GONE);
						break;
					}
					default:
					{
						break;
					}
			}
	}
	public void setListener(LoadMoreListener listener)
	{
		this.listener = listener;
	}
	public void setState(int state)
	{
		// Setting the current state again does not redraw.
		if(this.state==state)return;
		this.state = state;
		refreshView();
	}
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);
		if(!autoLoad)return;
		if(recyclerView.getAdapter()==null)return;
		// Example: with 20 items, a last visible child at adapter position 19 or later triggers;
		// at 18 nothing happens.
		View lastItem=recyclerView.getChildAt(recyclerView.getChildCount() -1);
		if(lastItem==null)return;
		int itemCount=recyclerView.getAdapter().getItemCount();
		if(recyclerView.getChildAdapterPosition(lastItem)>=itemCount-1)
		{
			autoLoad = false;
			startLoading();
		}
		
	}
	public void release()
	{
		// After release, refreshView does nothing because the footer is null.
		hintView = null;
		progressView = null;
		recyclerView = null;
		listener = null;
		footer=null;
	}

	public void setKeepEndHint(boolean keepEndHint)
	{
		this.keepEndHint = keepEndHint;
		if(state==STATE_LAST)
			refreshView();
	}
	public interface LoadMoreListener
	{
		void onLoadMore();
	}

}
