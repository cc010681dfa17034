/*
 * Handles splash-screen messages. Message 2 resets the exit prompt. Any other code opens the main
 * screen with slow fades and closes the splash screen.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvitra.portal.PrimaryActivity;
import com.ralvitra.portal.R;
import com.ralvitra.portal.SplashActivity;

public class SplashHandler extends Handler
{
    final SplashActivity activity;

    public SplashHandler(SplashActivity activity, Looper looper)
    {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 2:
                // Resetting this flag means the next exit request counts as a first one again.
                this.activity.exitPrompted = false;
                break;
            default:
                Navigator.startActivity(this.activity, PrimaryActivity.class, R.anim.abc_fade_in_slow, R.anim.abc_fade_out_slow);
                // Finishing the splash removes it from the back stack, so Back from the main
                // screen does not return here.
                this.activity.finish();
                break;
        }
    }
}
