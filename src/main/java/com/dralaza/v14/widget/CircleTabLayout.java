/*
 * Draws one circle per ViewPager page in a row or column, plus one filled circle that marks the
 * current page and slides between circles as the pager scrolls. Colours, stroke width, radius,
 * orientation and centering come from styled attributes, with resource values as defaults; the
 * setters change them and then redraw or relayout. setViewPager registers this view as the pager's
 * page change listener and reads the page count. The listener callbacks update currentPage,
 * pageOffset and scrollState, which onDraw reads. onMeasure sizes wrap-content sides through
 * measureSize, which uses the radius, stroke width, padding and page count.
 */
package com.dralaza.v14.widget;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dralaza.v14.R;

import unnamed.PageIndicator;

/**
 * Draws circles (one for each view). The current view position is filled and
 * others are only stroked.
 */
public class CircleTabLayout extends View implements PageIndicator {
    /**
     * Paints for the page circles, their stroke and the current page fill
     */
    private final Paint pagePaint;
    private final Paint strokePaint;
    private final Paint fillPaint;
    /**
     * Radius in pixels, read as a dimension; it stays 0 in edit mode, where attributes are not
     * read.
     */
    private float radius;
    /**
     * Set only by setViewPager; onDraw draws nothing while it is null.
     */
    private ViewPager pager;
    /**
     * Scroll state
     * {@link android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)}
     */
    private int scrollState;
    /**
     * Current page
     */
    private int currentPage;
    /**
     * percentage of next view
     */
    private float pageOffset;

    /** Orientation */
    private int orientation;

    /** Center page */
    private boolean centered;

    /** Count pages in view pager */
    private int pageCount;

    public CircleTabLayout(Context context) {
        this(context, null);
    }

    public CircleTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CircleTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All three paints are anti-aliased so circle edges are smoothed.
        pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Set before the edit-mode check so a layout preview, which skips resources and
        // attributes, still has a valid orientation.
        orientation = HORIZONTAL;

        if (!isInEditMode()) {
            Resources res = getResources();
            int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
            int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
            int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
            int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
            float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
            float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
            boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);

            // Retrieve styles attributes
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTabLayout, defStyle, 0);

            // Each styled attribute overrides the matching resource default read above.
            centered = a.getBoolean(R.styleable.CircleTabLayout_centered, defaultCentered);
            orientation = a.getInt(R.styleable.CircleTabLayout_android_orientation, defaultOrientation);
            pagePaint.setStyle(Paint.Style.FILL);
            pagePaint.setColor(a.getColor(R.styleable.CircleTabLayout_pageColor, defaultPageColor));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(a.getColor(R.styleable.CircleTabLayout_strokeColor, defaultStrokeColor));
            strokePaint.setStrokeWidth(a.getDimension(R.styleable.CircleTabLayout_strokeWidth, defaultStrokeWidth));
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(a.getColor(R.styleable.CircleTabLayout_fillColor, defaultFillColor));
            radius = a.getDimension(R.styleable.CircleTabLayout_radius, defaultRadius);

            // The TypedArray is recycled only after every value has been read from it.
            a.recycle();
        }
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public boolean isCentered() {
        return centered;
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * Only the two LinearLayout constants are accepted. requestLayout is used instead of
     * invalidate because orientation decides which side measureSize gives the long length.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero page count also keeps the modulo below from dividing by zero.
        if (pager == null || pageCount == 0) {
            return;
        }

        final int width;
        final int paddingLeft;
        final int paddingRight;
        final int paddingTop;

        // For VERTICAL the axes swap: height acts as width, top and bottom padding as left and
        // right, and left padding as top, so the same position maths serves both orientations.
        if(orientation == HORIZONTAL) {
            width = getWidth();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
        } else {
            width = getHeight();
            paddingLeft = getPaddingTop();
            paddingRight = getPaddingBottom();
            paddingTop = getPaddingLeft();
        }

        // Circle centres are three radii apart, as measureSize sizes the view. Example: radius 3
        // puts centres 9 apart, leaving a 3 px gap between edges.
        final float circleSpacing = radius * 3;
        final float top = (float)paddingTop + radius;
        final float strokeOffset = top + getStrokeWidth();
        float left = (float)paddingLeft + radius;

        if (centered) {
            // Shift by half the free space minus half of pageCount * 3r. Example: width 100, no
            // padding, 5 pages, radius 3: 50 - 22.5 = 27.5, so the first centre moves from 3 to 30.5.
            left += ((float)(width - paddingLeft - paddingRight) / 2f - ((float)pageCount * circleSpacing) / 2f);
        }

        //Draw stroked circles
        for (int i = 0; i < pageCount; i++) {
            float dx = left + (i * circleSpacing);
            final float dx1;
            final float dy1;
            if(orientation == HORIZONTAL) {
                dx1 = dx;
                dy1 = strokeOffset;
            } else {
                dx1 = strokeOffset;
                dy1 = dx;
            }
            // The page colour is drawn under the stroke only when it is not fully transparent.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dx1, dy1, radius, pagePaint);
            }
            canvas.drawCircle(dx1, dy1, radius, strokePaint);
        }

        // Draw the filled circle according to the current scroll
        currentPage = currentPage % pageCount;
        // cx is measured from the first circle's centre. Example: page 1, offset 0.5, radius 3
        // gives 9 + 4.5 = 13.5.
        float cx = currentPage * circleSpacing;

        // On the last page the offset is ignored, so the fill never moves past the last circle.
        // Example: 3 pages, page 2, offset 0.4, radius 3 keeps cx at 18.
        if (currentPage != (pageCount - 1)) {
            cx += pageOffset * circleSpacing;
        }

        // The fill is drawn after every stroked circle, so it sits on top of the one it covers.
        if (orientation == HORIZONTAL) {
            canvas.drawCircle(left + cx, strokeOffset, radius, fillPaint);
        } else {
            canvas.drawCircle(strokeOffset, left + cx, radius, fillPaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // A null pager, or the one already set, is ignored, so the listener is not added twice.
        // A pager set before loses the listener. The count is read once here, and only if an
        // adapter exists; later changes go through setPageCount.
        if (view != null && pager != view) {
            if (pager != null) pager.removeOnPageChangeListener(this);
            pager = view;
            pager.addOnPageChangeListener(this);
            PagerAdapter adapter = pager.getAdapter();
            if(adapter != null) {
                pageCount = adapter.getCount();
            }
        }
    }

    //ViewPager.OnPageChangeListener methods

    public void onPageScrollStateChanged(int state) {
        // Stored only so onPageSelected can tell whether the pager is idle.
        scrollState = state;
    }

    /**
     * Every scroll frame stores the page and the fraction toward the next one, then redraws, so
     * the fill moves with the finger.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        // While the pager is dragging or settling, onPageScrolled already moves the fill, so a
        // selection only moves it directly when the pager is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            invalidate();
        }
    }

    /**
     * Sizing follows the layout params, not the spec mode: MATCH_PARENT takes the spec size,
     * WRAP_CONTENT goes to measureSize, and a fixed size is used as it is.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();

        // A view with no LayoutParams gets wrap-content on both sides, and those params are set on
        // it.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
        }

        int width = lp.width;
        int height = lp.height;

        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else if(lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = measureSize(widthMeasureSpec, HORIZONTAL);
        }

        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if(lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = measureSize(heightMeasureSpec, VERTICAL);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Along the indicator's own axis the result is padding + radius*(n-1) + 2*radius*n +
     * 2*stroke*n. Example: 5 pages, radius 3, stroke 1, no padding gives 12 + 30 + 10 = 52. Across
     * the axis it is padding + 2*radius + 2*stroke = 8. The float sum is truncated to an int.
     */
    private int measureSize(int measureSpec, int orientation) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch(specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                float indent = (orientation == HORIZONTAL) ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

                // The requested axis is compared with the indicator's orientation to pick the long
                // or the short formula.
                if (this.orientation == orientation) {
                    final float marginBetweenItems = radius * (pageCount - 1);
                    final float diameters = 2 * radius * pageCount;
                    result = (int)(indent + marginBetweenItems + diameters + (pageCount * 2 * getStrokeWidth()));
                } else {
                    final float diameters = 2 * radius;
                    result = (int)(indent + diameters + (2 * getStrokeWidth()));
                }
                break;

            // An exact spec is returned as it is, whatever the page count.
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;

            default:
                result = 0;
        }

        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (pager != null) {
            // On reattach the fill is synced to the pager's current item.
            currentPage = pager.getCurrentItem();

            if(pageCount == -1) {
                PagerAdapter adapter = pager.getAdapter();
                if(adapter != null) {
                    pageCount = adapter.getCount();
                }
            }
        }
    }

    /**
     * Change count page dynamically
     *
     * @param size New count
     */
    @Override
    public void setPageCount(int size) {
        // No invalidate or requestLayout here, so the new count shows at the next draw or layout.
        pageCount = size;
    }
}
