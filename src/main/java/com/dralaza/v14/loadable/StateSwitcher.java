/*
 * Wraps a content view in a ViewAnimator that also holds a spinner page and a retry page, so
 * callers switch between loading, content and error by child index. The children are added at the
 * STATE_ indices, so those constants must stay 0, 1 and 2 in that order. The retry listener is
 * attached to the error text. setTargetView swaps only the content child and keeps whichever page
 * was showing.
 */
package com.dralaza.v14.loadable;

import android.content.Context;
import android.support.v7.widget.ProgressBarLollipop;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dralaza.v14.R;

import unnamed.LoadStateSwitcher;
import unnamed.RetryClickListener;
import unnamed.RetryListener;

/**
 * Shows one of three children: 0 a loading spinner, 1 the content, 2 an error text that retries
 * when clicked. Starts on the loading child.
 */
public class StateSwitcher extends ViewAnimator implements LoadStateSwitcher {

	private final TextView errorView;

	public StateSwitcher(Context context, View content) {
		super(context);
		FrameLayout loading = new FrameLayout(context);
		// The spinner is 40 dp converted to pixels: at density 2.0 it is 80 px square, centred in
		// a full-size frame.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		loading.addView(new ProgressBarLollipop(context), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		addView(loading, STATE_LOADING, matchParent());
		addView(content, STATE_CONTENT, matchParent());
		errorView = new TextView(context);
		errorView.setGravity(Gravity.CENTER);
		errorView.setText(R.string.load_error_retry);
		addView(errorView, STATE_ERROR, matchParent());
		setDisplayedChild(STATE_LOADING);
	}

	private static ViewGroup.LayoutParams matchParent() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void showLoading() {
		setDisplayedChild(STATE_LOADING);
	}

	@Override
	public void showContent() {
		setDisplayedChild(STATE_CONTENT);
	}

	@Override
	public void showError() {
		setDisplayedChild(STATE_ERROR);
	}

	@Override
	public int getCurrentState() {
		return getDisplayedChild();
	}

	@Override
	public void setOnRetryListener(RetryListener listener) {
		// A null listener removes the click listener and leaves the error text inert.
		errorView.setOnClickListener(listener == null ? null : new RetryClickListener(this, listener));
	}

	@Override
	public void setTargetView(View content) {
		// The shown index is saved first because removing a child can change the displayed child;
		// it is restored once the new content is in place.
		int shown = getDisplayedChild();
		removeViewAt(STATE_CONTENT);
		addView(content, STATE_CONTENT, matchParent());
		setDisplayedChild(shown);
	}
}
