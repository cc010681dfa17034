package unnamed;

import android.os.Handler;
import android.os.Message;

import com.dralaza.v14.widget.ViewFling;

public class FlingHandler implements Handler.Callback {
    final ViewFling fling;

    public FlingHandler(ViewFling fling) {
        this.fling = fling;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each message advances one item with animation and queues the next one five seconds
        // later, so paging keeps repeating; after the last item it starts again at the first.
        // msg.what is not checked.
        int current = fling.getCurrentItem();
        fling.setCurrentItem((current + 1) % fling.getAdapter().getCount(), true);
        ViewFling.getFlingHandler(fling).sendEmptyMessageDelayed(1, 5000);
        return true;
    }
}
