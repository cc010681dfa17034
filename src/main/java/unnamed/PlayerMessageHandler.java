/*
 * Runs player-screen UI work on a looper, chosen by message code. Code 1 changes quality. Code 3
 * shows the stored course result. Code 4 builds the list header with a spacer for the player. Code
 * 5 seeks to the course item's saved position. Codes 3 and 4 depend on the comment fragment's list
 * already existing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.dralaza.v14.widget.HeaderRecyclerView;
import com.ralvitra.portal.PlayerActivity;
import com.ralvitra.portal.R;

public class PlayerMessageHandler extends Handler
{
    final PlayerActivity activity;

    public PlayerMessageHandler(PlayerActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Every message is ignored once the activity is finishing, so late posts never touch
        // torn-down views.
        if (this.activity.isFinishing())
            return;
        switch (msg.what)
        {
            default:
                break;
            case 1:
                PlayerActivity.changeQualityFor(this.activity);
                break;
            case 3:
                HeaderRecyclerView commentList = PlayerActivity.getCommentFragment(this.activity).getRecyclerView();
                // If the list does not exist yet, the course result is not shown, and nothing here
                // retries.
                if (commentList != null)
                {
                    PlayerActivity.showCourseInfoFor(this.activity, PlayerActivity.getCourseResult(this.activity));
                    PlayerActivity.applyCourseResultFor(this.activity);
                    // The reloaded flag stops a second group header from being added when the
                    // screen is reloaded.
                    if (!this.activity.reloaded)
                        commentList.addHeaderView(PlayerActivity.createGroupHeaderFor(this.activity, R.string.courseOther));
                    PlayerActivity.getCommentFragment(this.activity).setCourseId(PlayerActivity.getCourseItem(this.activity).getId());
                }
                break;
            case 4:
                HeaderRecyclerView recyclerView = PlayerActivity.getCommentFragment(this.activity).getRecyclerView();
                // Without a list the spacer and scroll listener are never installed.
                if (recyclerView != null)
                {
                    // The container is assigned before the scroll listener is added, and that
                    // listener reads it through getPlayerContainer.
                    PlayerActivity.setPlayerContainer(this.activity, new View(this.activity));
                    recyclerView.addScrollListener(new PlayerScrollListener(this));
                    // Spacer keeps a 16:9 area free for the player above the list
                    PlayerActivity.getPlayerContainer(this.activity).setLayoutParams(new FrameLayout.LayoutParams(1, (int)(0.5625D * PlayerActivity.getScreenWidth(this.activity))));
                    recyclerView.addHeaderView(PlayerActivity.getPlayerContainer(this.activity));
                    // As in case 3, the reloaded flag keeps a reload from adding a second
                    // course-info header.
                    if (!this.activity.reloaded)
                        recyclerView.addHeaderView(this.activity.createCourseInfoView());
                }
                break;
            case 5:
                // Seeks to the value getCurr returns for the current course item.
                PlayerActivity.getYoukuPlayer(this.activity).mMediaPlayerDelegate.seekTo(PlayerActivity.getCourseItem(this.activity).getCurr());
                break;
        }
    }
}
