package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitra.portal.PlayerActivity;

/**
 * Moves the player and updates header state as the course list scrolls vertically.
 */
class PlayerScrollListener extends RecyclerView.OnScrollListener
{
    final PlayerMessageHandler handler;

    PlayerScrollListener(PlayerMessageHandler paramPlayerMessageHandler)
    {
        this.handler = paramPlayerMessageHandler;
    }

    @Override
    public void onScrolled(RecyclerView paramRecyclerView, int paramInt1, int paramInt2)
    {
        super.onScrolled(paramRecyclerView, paramInt1, paramInt2);
        // Only vertical scrolls on a non-empty list count. Horizontal-only or zero deltas are
        // ignored.
        if ((paramRecyclerView.getChildCount() > 0) && (paramInt2 != 0))
        {
            // 0 means not yet recorded. The size is captured once on the first qualifying scroll.
            if (PlayerActivity.getScrollY(this.handler.activity) == 0)
                PlayerActivity.setScrollY(this.handler.activity, paramRecyclerView.getMeasuredWidth());
            if (PlayerActivity.getContentBottom(this.handler.activity) == 0)
                PlayerActivity.setContentBottom(this.handler.activity, paramRecyclerView.getMeasuredHeight());
            View localView = paramRecyclerView.getChildAt(0);
            if (localView != null)
            {
                // True while the spacer's parent is still the top child, meaning the player area
                // is in view.
                boolean bool = localView == PlayerActivity.getPlayerContainer(this.handler.activity).getParent();
                PlayerActivity.setPlayerLayoutFor(this.handler.activity, localView.getTop(), bool, false);
                PlayerActivity.updateGroupHeaderFor(this.handler.activity, paramRecyclerView, localView);
            }
        }
    }
}
