/*
 * Drains the loader's shared task queue one task per message, handing each task to the executor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

class LoadQueueHandler extends Handler {
	final ImageFileLoader owner;
	LoadQueueHandler(ImageFileLoader imageFileLoader, Looper looper) {
		super(looper);
		owner=imageFileLoader;
	}

	@Override
	public void handleMessage(final Message msg) {
		// Each message submits at most one task; an empty queue ends the call with nothing
		// submitted.
		int count = owner.taskQueue.size();
		if (count == 0) {
			return;
		}
		Callable<ImageFileLoader.LoadResult> task;
		// a long queue serves the newest request first
		if (count >= 21) {
			task = owner.taskQueue.pollFirst();
		} else {
			task = owner.taskQueue.pollLast();
		}
		if (task != null) {
			owner.executor.submit(task);
		}
	}
}
