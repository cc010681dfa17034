/*
 * Extends the support drawer layout so that a drag which passes the touch slop and runs mostly
 * vertically is not intercepted and stays with the child views. Every other event goes to the base
 * interception logic. Each down event stores the start point that later moves are measured from.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchSlop;

	public DrawerLayout(Context context) {
		this(context, null);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// With a slop of 8, a move of 3 across and 10 down gives 9 + 100 = 109 > 64, and 3 <
			// 15, so false is returned.
			int xDiff = (int) Math.abs(x - mLastMotionX);
			int yDiff = (int) Math.abs(y - mLastMotionY);
			// mostly vertical drags beyond the touch slop are not intercepted
			if (((xDiff * xDiff + yDiff * yDiff) > (mTouchSlop * mTouchSlop))
					&& xDiff < yDiff * 1.5f) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
