/*
 * draw rebuilds a four-point path inside rect from scale and orientation on every call. The
 * setters only store values, so they take effect at the next draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;

/**
 * A parallelogram filling the given rect, its sides slanted by scale times the width: leaning
 * left ("/", orientation 0) or right ("\", orientation 1).
 */
public class ParallelogramShape extends Shape {
    /**
     * Fraction of the rect's width, e.g. 0.2 on a 100 px rect slants each side by 20 px.
     */
    private float scale;
    /**
     * Starts empty, so drawing before setRect paints nothing; setRect keeps the caller's Rect, so
     * later changes to it show up.
     */
    private Rect rect = new Rect();
    private int orientation;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float l = rect.left;
        float t = rect.top;
        float r = rect.right;
        float b = rect.bottom;
        float slant = scale * rect.width();
        Path path = new Path();
        // With l=0, r=100 and slant 20, orientation 0 gives a top edge of 20..100 and a bottom of
        // 0..80; any other value takes the second branch, with top 0..80 and bottom 20..100.
        if (orientation == 0) {
            path.moveTo(l + slant, t);
            path.lineTo(r, t);
            path.lineTo(r - slant, b);
            path.lineTo(l, b);
        } else {
            path.moveTo(l, t);
            path.lineTo(r - slant, t);
            path.lineTo(r, b);
            path.lineTo(l + slant, b);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
