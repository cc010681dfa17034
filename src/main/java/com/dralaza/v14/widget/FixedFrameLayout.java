package com.dralaza.v14.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 宽高为MATCH_PARENT时，按父布局已测量的尺寸（减去父布局内边距）进行测量
 */
public class FixedFrameLayout extends FrameLayout {
    public FixedFrameLayout(Context context) {
        super(context);
    }

    public FixedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A MATCH_PARENT side is re-measured from the parent's measured size minus its padding,
     * keeping the incoming mode. Example: a parent 400 wide with 16 padding on each side gives
     * 368. The parent must be a ViewGroup; without a parent the incoming specs are kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup parent = (ViewGroup)getParent();
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params == null) {
            // Without params, this layout's defaults decide the checks below.
            params = generateDefaultLayoutParams();
        }
        if(parent != null && params.width == LayoutParams.MATCH_PARENT) {
            //重新设置WidthMeasureSpec
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight(),
                    View.MeasureSpec.getMode(widthMeasureSpec));
        }
        if(parent != null && params.height == LayoutParams.MATCH_PARENT) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getMeasuredHeight() - parent.getPaddingTop() - parent.getPaddingBottom(),
                    View.MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
