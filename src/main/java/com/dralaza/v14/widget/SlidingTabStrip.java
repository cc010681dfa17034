/*
 * Draws on top of its own tab children. onViewPagerPageChanged stores the pager's position and
 * offset, and onDraw turns them into an indicator rectangle along the bottom edge and a divider
 * line at each inner tab boundary. Colors come from the custom colorizer when one is set, and
 * otherwise from the built-in one that the color setters fill; calling either color setter drops
 * the custom colorizer. Every setter invalidates, so changes show on the next draw.
 */
package com.dralaza.v14.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside {@link SlidingTabLayout}. Draws an indicator under the selected tab,
 * sliding with the pager, and vertical dividers between tabs.
 */
class SlidingTabStrip extends LinearLayout {

	private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
	private static final int INDICATOR_THICKNESS_DP = 3;
	private static final int DEFAULT_DIVIDER_WIDTH_DP = 1;

	private final Paint indicatorPaint = new Paint();
	private final Paint dividerPaint = new Paint();
	private final int indicatorThickness;
	private float dividerPadding = 0.5f;
	private int selectedPosition;
	private float selectionOffset;
	private SlidingTabLayout.TabColorizer customTabColorizer;
	private final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();

	SlidingTabStrip(Context context) {
		super(context);
		// LinearLayout skips onDraw by default; without this call the indicator and dividers are
		// never drawn.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorThickness = (int) (INDICATOR_THICKNESS_DP * density);
		dividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_WIDTH_DP * density));
		defaultTabColorizer.indicatorColors = new int[] { DEFAULT_INDICATOR_COLOR };
		// onDraw skips a divider color of 0, so no dividers are drawn by default.
		defaultTabColorizer.dividerColors = new int[] { 0 };
	}

	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		this.customTabColorizer = customTabColorizer;
		invalidate();
	}

	/**
	 * The array needs at least one color, because SimpleTabColorizer takes the position modulo its
	 * length; positions past the end wrap around.
	 */
	void setSelectedIndicatorColors(int... colors) {
		customTabColorizer = null;
		defaultTabColorizer.indicatorColors = colors;
		invalidate();
	}

	void setDividerColors(int... colors) {
		customTabColorizer = null;
		defaultTabColorizer.dividerColors = colors;
		invalidate();
	}

	/** A fraction of the height kept free above and below each divider. */
	void setDividerPadding(float padding) {
		dividerPadding = padding;
		invalidate();
	}

	void setDividerWidth(int width) {
		dividerPaint.setStrokeWidth(width);
		invalidate();
	}

	void onViewPagerPageChanged(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer colorizer = customTabColorizer != null ? customTabColorizer
				: defaultTabColorizer;

		if (childCount > 0 && selectedPosition < childCount) {
			View selected = getChildAt(selectedPosition);
			int left = selected.getLeft();
			int right = selected.getRight();
			int color = colorizer.getIndicatorColor(selectedPosition);
			// Between pages the indicator slides toward the next tab. At offset 0.25, with the
			// current tab spanning 0–100 and the next 100–220, left becomes 25 and right becomes
			// 130.
			if (selectionOffset > 0f && selectedPosition < childCount - 1) {
				int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
				// Blending is skipped when both tabs share a color, which is always true with the
				// single default color.
				if (color != nextColor) {
					color = blend(nextColor, color, selectionOffset);
				}
				View next = getChildAt(selectedPosition + 1);
				left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
			}
			indicatorPaint.setColor(color);
			canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
		}

		// The padding is clamped to 0..1 and applied as a fraction of the height at both ends of
		// the line: height 40 with padding 0.25 draws from 10 to 30.
		int dividerHeight = (int) (Math.min(Math.max(0f, dividerPadding), 1f) * height);
		for (int i = 0; i < childCount - 1; i++) {
			int color = colorizer.getDividerColor(i);
			if (color == 0) {
				continue;
			}
			View child = getChildAt(i);
			dividerPaint.setColor(color);
			canvas.drawLine(child.getRight(), dividerHeight, child.getRight(), height - dividerHeight, dividerPaint);
		}
	}

	/**
	 * Mixes each channel linearly, with ratio weighting color1. Ratio 0.5 between 0xFF000000 and
	 * 0xFF0000FF gives 0xFF00007F, because 127.5 is truncated. Alpha uses >>> so the sign bit of
	 * an opaque color does not spread into it.
	 */
	private static int blend(int color1, int color2, float ratio) {
		float inverse = 1f - ratio;
		int a = (int) (((color1 >>> 24) * ratio) + ((color2 >>> 24) * inverse));
		int r = (int) ((((color1 >> 16) & 0xff) * ratio) + (((color2 >> 16) & 0xff) * inverse));
		int g = (int) ((((color1 >> 8) & 0xff) * ratio) + (((color2 >> 8) & 0xff) * inverse));
		int b = (int) (((color1 & 0xff) * ratio) + ((color2 & 0xff) * inverse));
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
		private int[] indicatorColors;
		private int[] dividerColors;

		@Override
		public int getIndicatorColor(int position) {
			// The modulo cycles through the colors: with three colors, position 4 uses index 1.
			return indicatorColors[position % indicatorColors.length];
		}

		@Override
		public int getDividerColor(int position) {
			return dividerColors[position % dividerColors.length];
		}
	}
}
