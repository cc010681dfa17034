package unnamed;

import android.content.DialogInterface;

import com.ralvitra.portal.PlayerActivity;

/**
 * Dialog button handler that retries playback.
 */
public class PlayerErrorDialogListener
        implements DialogInterface.OnClickListener
{
    final PlayerActivity activity;

    public PlayerErrorDialogListener(PlayerActivity paramActivity)
    {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // The button index is ignored, so every button it is attached to replays.
        PlayerActivity.startPlaybackFor(this.activity);
    }
}
