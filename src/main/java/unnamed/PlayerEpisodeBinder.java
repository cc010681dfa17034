/*
 * Marks the episode row for the currently playing index as selected. It never takes over the
 * binding itself, so default binding always fills the row.
 */
package unnamed;

import android.view.View;

import com.ralvitra.portal.PlayerActivity;

public class PlayerEpisodeBinder
        implements BindingListAdapter.ItemListener
{
    final PlayerActivity activity;

    public PlayerEpisodeBinder(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBound(View view, Object item, int position)
    {
        // The selected state is set on every bind, so a recycled view never keeps a highlight from
        // an earlier position.
        view.setSelected(position == PlayerActivity.getCurrentIndex(this.activity));
    }

    @Override
    public boolean interceptBind(View view, Object item, int position)
    {
        return false;
    }
}
