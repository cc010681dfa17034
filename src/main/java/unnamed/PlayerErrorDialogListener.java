/*
 * Restarts playback when the user presses any button on the player's error dialog. The dialog and
 * button index are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.ralvitra.portal.PlayerActivity;

public class PlayerErrorDialogListener
        implements DialogInterface.OnClickListener
{
    final PlayerActivity activity;

    public PlayerErrorDialogListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        PlayerActivity.startPlaybackFor(this.activity);
    }
}
