/*
 * Keeps one Matrix, displayMatrix, as the only record of zoom and offset, and hands it to
 * ImageView through setImageMatrix. fit recomputes the fitting scale and resets the matrix
 * whenever the picture or the size changes. Pinch and drag change the matrix in place, and
 * applyMatrix then clamps its translation. A double tap computes an end scale and offset and posts
 * a ZoomAnimator with start and end values. Touch goes to the scale detector, then the gesture
 * detector, and the view always consumes it.
 */
package com.ralvitra.portal.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LogInterpolator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import unnamed.ZoomAnimator;

/**
 * A picture fitted into the view that can be zoomed: a double tap zooms in two times around the
 * tap (or back to fit), a pinch zooms between fit and four times, and a zoomed picture can be
 * dragged. The display matrix is always a scale followed by a translation.
 */
public class ScaleImageView extends ImageView {

    /**
     * The zoom limit is relative to fitScale, not to the picture's own pixels.
     */
    private static final float MAX_ZOOM = 4f;
    private final Matrix displayMatrix = new Matrix();
    private final Interpolator zoomInterpolator = new LogInterpolator();
    /**
     * A scratch array shared by getScale, zoomAround and applyMatrix, and refilled on each read;
     * zoomAround reads tx and ty before isZoomed refills it.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * fitScale stays 1 until both a drawable and a non-zero size are known.
     */
    private float fitScale = 1f;

    public ScaleImageView(Context context) {
        super(context);
        // ImageView applies setImageMatrix only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomAround(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // While the picture is not zoomed the scroll is not consumed and the picture does
                // not move.
                if (!isZoomed()) return false;
                // dx and dy are the distance scrolled since the previous call, so negating them
                // moves the picture with the finger; applyMatrix then pulls it back within bounds.
                displayMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Example: fitScale 0.5, scale 1.5, gesture factor 2 gives 3.0, capped at 2.0 (0.5
                // × 4), so the applied factor is 2 / 1.5 ≈ 1.33. Pinching below fit stops at 0.5.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                float factor = target / scale;
                // Scaling around the focus point keeps the spot between the fingers in place.
                displayMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public static Interpolator getZoomInterpolator(ScaleImageView view) {
        return view.zoomInterpolator;
    }

    public static Matrix getDisplayMatrix(ScaleImageView view) {
        return view.displayMatrix;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable is fitted again, so any zoom from the previous picture is dropped.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed picture keeps the drag, so a pager around it does not turn the page.
        if (getParent() != null) {
            // More than one pointer also blocks the parent, so a pinch that starts at fit is not
            // taken as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }

    private boolean isZoomed() {
        // The 1% margin absorbs float error after zooming back: with fitScale 0.5, a scale of
        // 0.504 is not zoomed and 0.506 is.
        return getScale() > fitScale * 1.01f;
    }

    private float getScale() {
        displayMatrix.getValues(values);
        // MSCALE_X alone gives the scale because every change uses equal x and y factors and adds
        // no rotation.
        return values[Matrix.MSCALE_X];
    }

    /** Fits the whole picture, centred. */
    private void fit() {
        Drawable d = getDrawable();
        // Called from the ImageView constructor too, before the fields are set.
        if (d == null || displayMatrix == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1080×1920 view and a 2000×1000 picture give min(0.54, 1.92) = 0.54. The
        // scaled 1080×540 picture is then moved down by (1920 − 540) / 2 = 690.
        fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        displayMatrix.reset();
        displayMatrix.postScale(fitScale, fitScale);
        displayMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2,
                (getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
        setImageMatrix(displayMatrix);
    }

    private void zoomAround(float x, float y) {
        Drawable d = getDrawable();
        if (d == null) return;
        displayMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];
        // A double tap toggles: a zoomed picture goes back to fit, and any other goes to twice
        // fit.
        float endScale = isZoomed() ? fitScale : fitScale * 2;
        float ratio = endScale / scale;
        // The point under the tap sits (x − tx) from the picture's left edge, and that distance
        // grows by ratio. Example: tx 0, x 300, ratio 2 gives endX −300, then clamped into the
        // allowed range.
        float endX = clamp(x - (x - tx) * ratio, d.getIntrinsicWidth() * endScale, getWidth());
        float endY = clamp(y - (y - ty) * ratio, d.getIntrinsicHeight() * endScale, getHeight());
        // ZoomAnimator takes the scale pair first, then the y pair, then the x pair.
        post(new ZoomAnimator(this, scale, endScale, ty, endY, tx, endX));
    }

    /** Keeps the picture over the view: centred when smaller, edges outside when larger. */
    private static float clamp(float translation, float size, float viewSize) {
        // Example: a 540 picture in a 1920 view gets (1920 − 540) / 2 = 690. A 2160 picture in a
        // 1080 view keeps its translation between −1080 and 0.
        if (size <= viewSize) return (viewSize - size) / 2;
        return Math.max(viewSize - size, Math.min(0, translation));
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) return;
        displayMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float tx = clamp(values[Matrix.MTRANS_X], d.getIntrinsicWidth() * scale, getWidth());
        float ty = clamp(values[Matrix.MTRANS_Y], d.getIntrinsicHeight() * scale, getHeight());
        // Posting the difference moves the translation to the clamped values and leaves the scale
        // unchanged.
        displayMatrix.postTranslate(tx - values[Matrix.MTRANS_X], ty - values[Matrix.MTRANS_Y]);
        setImageMatrix(displayMatrix);
    }
}
