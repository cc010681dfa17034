/*
 * Adds one setter to the support library's pull-to-refresh layout; both constructors pass straight
 * through to it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The v4 pull-to-refresh layout with a switch that turns the pull gesture on or off.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Works through setEnabled, so turning it off disables the whole view, not only the gesture.
	 */
	public void setRefreshEnable(boolean enable) {
		setEnabled(enable);
	}
}
