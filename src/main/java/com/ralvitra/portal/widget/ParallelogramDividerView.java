/*
 * Draws the same row of parallelogram parts as ParallelogramView, then one extra part in the
 * background color. The extra part has the same width as the others and starts where the right
 * padding begins, reaching past it.
 */
package com.ralvitra.portal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;

public class ParallelogramDividerView extends ParallelogramView {

    public ParallelogramDividerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ParallelogramDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallelogramDividerView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progressMax = getProgressMax();
        if (progressMax > 0) {
            int padding = getDrawPadding();
            int width;
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getPaddingRight();
            int bottom = getPaddingBottom();
            int height = getMeasuredHeight() - top - bottom;
            // Same part width as ParallelogramView.onDraw, e.g. width 220, paddings 0 and 20, gap
            // 5 and four parts give (220 - 20 - 15) / 4 = 46, so the extra part spans x 200 to
            // 246.
            width = (getMeasuredWidth() - left - right - padding * (progressMax - 1)) / progressMax;
            Rect templateRect = new Rect(0, 0, width, height);
            // one extra part in the background color, placed after the right padding
            Rect destRect = new Rect(getMeasuredWidth() - right, top, width + (getMeasuredWidth() - right), height + top);
            ShapeDrawable drawable = createDrawable(templateRect, getBackgroundColor());
            drawable.setBounds(destRect);
            drawable.draw(canvas);
        }
    }
}
