/*
 * Draws solid one-colour divider lines between RecyclerView items. getItemOffsets reserves
 * dividerSize pixels after every item, below it when orientation is 1 and to its right otherwise,
 * and onDraw paints a rectangle into that gap for every visible child except the last.
 * Orientation, size, colour and inset can be changed after construction, and offsets and drawing
 * read the current values each time they run.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    protected int orientation = 1;//1为纵向列表，分割线画在item下方
    protected int dividerSize = 1;//分割线大小
    /**
     * Inset trimmed from both ends of each line; it shortens the line but does not change the
     * reserved gap.
     */
    private int dividerPadding;//分割线边缘留白长度
    protected Paint dividerPaint;//画笔

    /**
     * The other constructors chain down to this one; the shorter forms use size 1, light grey and
     * no inset.
     */
    public DividerItemDecoration(int orientation, int dividerSize, int dividerColor, int dividerPadding) {
        this.orientation = orientation;
        this.dividerPadding = dividerPadding;
        this.dividerSize = dividerSize;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(int orientation) {
        this(orientation,1);
    }

    public DividerItemDecoration(int orientation,int dividerSize) {
        this(orientation,dividerSize,Color.LTGRAY,0);
    }

    /**
     * 设置分割线方向
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getDividerSize() {
        return dividerSize;
    }

    /**
     * 设置分割线高度
     */
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    /**
     * 设置分割线颜色
     */
    public void setDividerColor(int dividerColor) {
        dividerPaint.setColor(dividerColor);
    }

    /**
     * 设置分割线距离分割线边的留白
     */
    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any value other than 1 is treated as horizontal.
        if (orientation == 1) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    protected void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // Lines span the parent's content width minus dividerPadding at each end, e.g. width 400
        // with no parent padding and an inset of 16 gives x from 16 to 384.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount() - 1;//最后一个child不绘制分割线
        // Only visible children are covered, e.g. 5 on screen draw 4 lines; getItemOffsets still
        // reserves the gap for the last one.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting below the bottom margin puts the line inside the offset from
            // getItemOffsets, not over the margin or the next item.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            c.drawRect(left + dividerPadding, top, right - dividerPadding, bottom, dividerPaint);
        }
    }

    protected void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount() - 1;//最后一个child不绘制分割线
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirror of the vertical case: the line starts after the child's right margin and runs
            // the parent's content height minus the inset.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top + dividerPadding, right, bottom - dividerPadding, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same gap, including the last item, which gets no line.
        if (orientation == 1) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

}
