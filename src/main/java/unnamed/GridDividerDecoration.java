/*
 * Extends the list divider to grids: the inherited pass draws the line along each item's row edge,
 * and a second pass here draws a line on the cross edge of each visible child not in the last
 * column, so cells are separated both ways. getItemOffsets reserves the gap on both sides to
 * match. spanCount must be at least 1 and equal the grid's span count, because the column is
 * derived from each child's index among the visible children.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends DividerItemDecoration {

    private int spanCount = 1;

    public GridDividerDecoration(int orientation) {
        super(orientation);
    }

    public GridDividerDecoration(int orientation, int dividerSize,int spanCount) {
        super(orientation, dividerSize);
        this.spanCount = spanCount;
    }

    public GridDividerDecoration(int orientation, int dividerSize,int color, int spanCount) {
        super(orientation, dividerSize, color, 0);
        this.spanCount = spanCount;
    }

    public GridDividerDecoration(int orientation,int spanCount) {
        this(orientation,1,spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public final void setDividerPadding(int dividerPadding) {
        super.setDividerPadding(dividerPadding);
    }


    @Override
    protected void drawVerticalDividers(Canvas c, RecyclerView parent) {
        super.drawVerticalDividers(c, parent);
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            // Column test by index modulo spanCount, e.g. with 3 spans indices 0 and 1 get a line
            // and index 2 does not; with 1 span none do.
            if (i % spanCount < spanCount - 1) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getTop();
                // The line covers only the child's own height, leaving the inherited line below to
                // span the gap.
                final int bottom = top + child.getMeasuredHeight();
                final int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + dividerSize, bottom, dividerPaint);
            }
        }
    }

    @Override
    protected void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        super.drawHorizontalDividers(c, parent);
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            if (i % spanCount < spanCount - 1) {
                //避免最后一行绘制item添加分割线时，最后一列的item出现分割线
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line sits under the child, limited to the child's own width.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                final int left = child.getLeft();
                final int right = left + child.getMeasuredWidth();
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Super sets the offset along the scroll axis, and adding the other side gives each cell a
        // gap below and to the right, e.g. size 2 in vertical mode yields (0, 0, 2, 2).
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == 1) {
            outRect.right = dividerSize;
        } else {
            outRect.bottom = dividerSize;
        }
    }
}
