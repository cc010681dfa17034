package unnamed;

import android.view.View;

import com.ralvitra.portal.PlayerActivity;

/**
 * Marks the row of the episode that is currently playing.
 */
public class PlayerEpisodeBinder
        implements BindingListAdapter.ItemListener
{
    final PlayerActivity activity;

    public PlayerEpisodeBinder(PlayerActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void onBound(View paramView, Object paramObject, int paramInt)
    {
        // Only the row whose position equals the playing index is selected; every other row is
        // cleared.
        paramView.setSelected(paramInt == PlayerActivity.getCurrentIndex(this.activity));
    }

    @Override
    public boolean interceptBind(View paramView, Object paramObject, int paramInt)
    {
        // Never intercepts, so the adapter's default binding always runs.
        return false;
    }
}
