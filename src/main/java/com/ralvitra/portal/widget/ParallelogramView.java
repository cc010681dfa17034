/*
 * Draws a horizontal progress bar made of progressMax equal parallelogram parts. Each part is a
 * ParallelogramShape filled through a BitmapShader over a one-color bitmap. onDraw recomputes the
 * part width from the measured size, the paddings and drawPadding, then picks the progress or
 * background color for each part according to type. No setter calls invalidate, so callers must
 * redraw to see changes, and no parts are drawn while progressMax is zero or less. Subclasses
 * reuse createDrawable and the getters to add parts of their own.
 */
package com.ralvitra.portal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dralaza.v14.R;

import unnamed.ParallelogramShape;

@SuppressLint("DrawAllocation")
public class ParallelogramView extends View {

    public static final int ORIENTATION_LEFT = 0;
    public static final int ORIENTATION_RIGHT = 1;
    private int progressMax;
    private int progress;

    private int backgroundColor = 0;
    private int progressColor;
    private int type = 0;
    /**
     * Used when the view is built without attributes; XML reading defaults to 0.15 instead, and
     * only setScale clamps the value to 0..1.
     */
    private float scale = -0.15f;
    private int drawPadding = 0;
    /**
     * Set by each onDraw, so reads before the first draw return 0.
     */
    private int partWidth;
    private int orientation = ORIENTATION_LEFT;

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Stores the color of unfilled parts without calling super, so the view's own background stays
     * unchanged.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getProgressMax() {
        return progressMax;
    }

    public int getType() {
        return type;
    }

    public float getScale() {
        return scale;
    }

    public int getDrawPadding() {
        return drawPadding;
    }

    public void setDrawPadding(int drawPadding) {
        this.drawPadding = drawPadding;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public ParallelogramView(Context context) {
        this(context, null);
    }

    public ParallelogramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallelogramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallelogramView);
            backgroundColor = a.getColor(R.styleable.ParallelogramView_pv_backgroundColor, 0);
            progressColor = a.getColor(R.styleable.ParallelogramView_pv_progressColor, 0);
            drawPadding = (int) a.getDimension(R.styleable.ParallelogramView_pv_drawPadding, 0);
            type = a.getInt(R.styleable.ParallelogramView_pv_type, 0);
            orientation = a.getInt(R.styleable.ParallelogramView_pv_orientation, ORIENTATION_LEFT);
            scale = a.getFloat(R.styleable.ParallelogramView_pv_scale, 0.15f);
            a.recycle();
        }
    }

    /**
     * Also switches the view to a software layer on every call.
     */
    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPartWidth() {
        return partWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progressMax > 0) {

            int top = getPaddingTop();
            int left = getPaddingLeft();
            int right = getPaddingRight();
            int bottom = getPaddingBottom();
            int height = getMeasuredHeight() - top - bottom;
            // Integer division leaves any remainder pixels unused, e.g. width 300, paddings 10 and
            // 10, gap 5 and five parts give (300 - 20 - 20) / 5 = 52.
            partWidth = (getMeasuredWidth() - left - right - drawPadding * (progressMax - 1)) / progressMax;
            Rect templateRect = new Rect(0, 0, partWidth, height);
            int offsetX = left;
            for (int i = 0; i < progressMax; i++) {
                Rect destRect = new Rect(offsetX, top, partWidth + left, height + top);
                // Type 0 fills parts 0 through progress, while any other type fills only the part
                // at progress. With progress 2 of five, type 0 colors parts 0, 1 and 2, and type 1
                // colors only part 2.
                ShapeDrawable drawable = createDrawable(templateRect, (i != progress && (type != 0 || i >= progress)) ? backgroundColor : progressColor);
                drawable.setBounds(destRect);
                drawable.draw(canvas);
                offsetX += partWidth + drawPadding;
            }
        }
    }

    public void setScale(float scale) {
        // For example, 1.4 becomes 1 and -0.2 becomes 0.
        this.scale = Math.max(0, Math.min(scale, 1));
    }

    /**
     * The shape is laid out in template coordinates, and setBounds later places it. Every call
     * builds a new shape and bitmap, and the method is final, so subclasses draw extra parts the
     * same way.
     */
    public final ShapeDrawable createDrawable(Rect defaultBounds, int color) {
        ParallelogramShape shape = new ParallelogramShape();
        shape.setScale(scale);
        shape.setRect(defaultBounds);
        shape.setOrientation(orientation);
        Bitmap bitmap = createColorBitmap(defaultBounds, color);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        applyBitmapShader(drawable, bitmap);
        return drawable;
    }

    private void applyBitmapShader(ShapeDrawable drawable, Bitmap bitmap) {
        if (null != drawable && null != bitmap) {
            BitmapShader shader =
                    new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = drawable.getPaint();
            if (null != paint) {
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(shader);
            }
        }
    }

    /**
     * Fills each of the w × h pixels with the color, e.g. a 52 × 20 part needs 1040 ints.
     * ARGB_4444 keeps 4 bits per channel, so the color is coarsened. Bitmap.createBitmap rejects a
     * zero width or height.
     */
    public Bitmap createColorBitmap(Rect rect, int color) {

        int w = rect.width();
        int h = rect.height();

        int len = w * h;
        int[] colors = new int[len];
        for (int i = 0; i < len; i++) {
            colors[i] = color;
        }

        return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_4444);
    }
}
