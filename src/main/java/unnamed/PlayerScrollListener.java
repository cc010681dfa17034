/*
 * Keeps the player and group headers in step with the comment list's scrolling. It measures the
 * list once, finds whether the first visible row holds the player spacer, and passes the first
 * row's top offset on to the activity.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitra.portal.PlayerActivity;

class PlayerScrollListener extends RecyclerView.OnScrollListener
{
    final PlayerMessageHandler handler;

    PlayerScrollListener(PlayerMessageHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        // Only vertical movement with at least one child counts, so horizontal-only or zero-delta
        // callbacks are skipped.
        if ((recyclerView.getChildCount() > 0) && (dy != 0))
        {
            // A value of 0 means not yet measured, so each value is captured once from the list's
            // measured size. A genuine 0 would be measured again on every scroll.
            if (PlayerActivity.getScrollY(this.handler.activity) == 0)
                PlayerActivity.setScrollY(this.handler.activity, recyclerView.getMeasuredWidth());
            if (PlayerActivity.getContentBottom(this.handler.activity) == 0)
                PlayerActivity.setContentBottom(this.handler.activity, recyclerView.getMeasuredHeight());
            View firstChild = recyclerView.getChildAt(0);
            if (firstChild != null)
            {
                // The test is true while the spacer added by PlayerMessageHandler's case 4 sits in
                // the first visible row.
                boolean playerInList = firstChild == PlayerActivity.getPlayerContainer(this.handler.activity).getParent();
                // The row's top becomes negative as it scrolls up, for example -120 after a 120 px
                // scroll.
                PlayerActivity.setPlayerLayoutFor(this.handler.activity, firstChild.getTop(), playerInList, false);
                PlayerActivity.updateGroupHeaderFor(this.handler.activity, recyclerView, firstChild);
            }
        }
    }
}
