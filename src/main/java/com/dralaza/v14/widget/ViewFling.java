/*
 * Schedules paging through a Handler whose messages go to a FlingHandler built with this pager;
 * the static accessor gives code holding a ViewFling that same Handler.
 */
package com.dralaza.v14.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import unnamed.FlingHandler;

/**
 * A banner pager that, once started, moves on one page every 5 seconds until stopped.
 */
public class ViewFling extends ViewPager {

	private static final int MSG_FLING = 1;
	private static final long FLING_DELAY = 5000;
	private final Handler handler = new Handler(new FlingHandler(this));

	public ViewFling(Context context) {
		super(context);
	}

	public ViewFling(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static Handler getFlingHandler(ViewFling fling) {
		return fling.handler;
	}

	public void startFling() {
		// Removing any pending message first keeps repeated calls from stacking several timers.
		handler.removeMessages(MSG_FLING);
		handler.sendEmptyMessageDelayed(MSG_FLING, FLING_DELAY);
	}

	public void stopFling() {
		handler.removeMessages(MSG_FLING);
	}
}
