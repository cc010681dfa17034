/*
 * Player manager that finishes setup once the player has initialized. The fullscreen, small-screen
 * and pad-layout hooks are left empty, so those events do nothing here.
 */
package unnamed;

import android.app.Activity;

import com.ralvitra.portal.PlayerActivity;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;

public class PlayerManagerCallback extends YoukuBasePlayerManager
{
    final PlayerActivity activity;

    public PlayerManagerCallback(PlayerActivity activity, Activity hostActivity)
    {
        // The host activity goes to the base manager. The player screen is kept separately for the
        // static calls below.
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public void onFullscreenListener()
    {
    }

    @Override
    public void onInitializationSuccess(YoukuPlayer player)
    {
        // Plugins are added before the player is handed to the activity.
        addPlugins();
        PlayerActivity.setYoukuPlayer(this.activity, player);
        // Only local content starts playing immediately on initialization.
        if (PlayerActivity.isLocal(this.activity))
            PlayerActivity.startPlaybackFor(this.activity);
    }

    @Override
    public void onSmallscreenListener()
    {
    }

    @Override
    public void setPadHorizontalLayout()
    {
    }
}
