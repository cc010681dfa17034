/*
 * Fades the toolbar and status bar from transparent to a base color as the list's first item
 * scrolls up under the toolbar. Once the content is set, the list with id appRecycle gets a scroll
 * listener and the content is laid out full screen. On KitKat and later, the toolbar is also
 * pushed down by the status bar height. Each scroll computes a fraction, uses it as the alpha of
 * the base color, and passes it to onScrollFractionChanged.
 */
package com.dralaza.v14;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * 透明渐变效果Activity类
 * 
 * 
 */
public class AlphaRecyclerActivity extends ToolbarActivity {

	/**
	 * Both offsets shrink the scroll range over which the fade runs; statusBarOffset stays 0 below
	 * KitKat.
	 */
	private int statusBarOffset;// 颜色渐变状态栏高度偏离
	private int scrollOffset;// 颜色渐变距离偏离
	private int red = 255;
	private int green = 255;
	private int blue = 255;
	private int alpha = 255;

	class ScrollListener extends RecyclerView.OnScrollListener {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (AlphaRecyclerActivity.this.isFinishing())
				return;
			View v = recyclerView.getChildAt(0);
			if (v != null) {
				float alphaScale = 1;
				Toolbar toolbar = getToolbar();
				if (toolbar == null)
					return;
				int toolbarHeight = toolbar.getMeasuredHeight();
				int height = v.getMeasuredHeight();

				// The fraction is the clamped scroll past scrollOffset divided by a range equal to
				// the item height minus the toolbar height, scrollOffset and the status bar. With
				// height 600, toolbar 112, status bar 48 and scrollOffset 0, the range is 440, and
				// a top of -220 gives 0.5, which is alpha 127 for a base alpha of 255.
				float offset = (float) Math.min(
						Math.max(-(v.getTop()) - scrollOffset, 0),
						height - toolbarHeight - scrollOffset
								- statusBarOffset)
						/ (height - toolbarHeight - scrollOffset
								- statusBarOffset);
				alphaScale = offset;
				int viewPosition = recyclerView.getChildAdapterPosition(v);
				// Once the first item has left the screen, another child comes first and the bars
				// stay fully colored.
				if (viewPosition != 0) {
					alphaScale = 1;
				}
				int color = Color.argb((int) (alpha * alphaScale), red, green,
						blue);
				setStatusBarColor(color);
				toolbar.setBackgroundColor(color);
				onScrollFractionChanged(alphaScale);
			}
		}

	}

	protected void onScrollFractionChanged(float scrollFraction) {

	}

	protected int getStatusBarOffset() {
		return statusBarOffset;
	}

	private void initSystemBar() {
		RecyclerView recycle = (RecyclerView) findViewById(R.id.appRecycle);
		if (recycle != null) {
			recycle.setOnScrollListener(new ScrollListener());
			setContentFullscreen(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				statusBarOffset = getStatusBarHeight();
				setToolbarTopMargin(statusBarOffset);
			}
		}
	}

	@Override
	public void onSupportContentChanged() {
		super.onSupportContentChanged();
		initSystemBar();
	}

	private void setToolbarTopMargin(int topmargin) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getToolbar()
				.getLayoutParams();
		params.topMargin = topmargin;
		getToolbar().setLayoutParams(params);
	}

	public void setBaseColor(int baseColor) {
		red = Color.red(baseColor);
		green = Color.green(baseColor);
		blue = Color.blue(baseColor);
		alpha = Color.alpha(baseColor);
	}

	protected void setScrollOffset(int offset) {
		scrollOffset = Math.max(0, offset);
	}
}
