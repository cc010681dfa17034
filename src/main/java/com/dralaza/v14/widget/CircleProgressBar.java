/*
 * Draws circular progress: a full circle in innerColor, and an arc in outterColor that sweeps
 * clockwise from the top in proportion to progress/max. Values start from defaults in init, XML
 * attributes override them, and SavedState keeps them across recreation. onMeasure stores the
 * content size, and onDraw builds its geometry from it. The setters are synchronized and use
 * postInvalidate, so they can be called off the UI thread.
 */
package com.dralaza.v14.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.dralaza.v14.R;

import unnamed.SavedStateCreator;

public class CircleProgressBar extends View {
    private Paint paint;
    private int max;
    private int progress;

    // 外圆宽度
    private int outterStrokeWidth;
    // 内圆宽度
    private int innerStrokeWidth;
    // 外圆颜色
    private int outterColor;
    // 内圆颜色
    private int innerColor;
    /**
     * Content size without padding, set in onMeasure and read by onDraw.
     */
    private int width;
    private int height;

    public CircleProgressBar(Context context) {
        this(context, null);
    }
    
    public CircleProgressBar(Context context,AttributeSet attrs){
    	this(context,attrs,0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        max = 100;
        progress = 0;
        // These defaults are in pixels and apply as they are when the view is built from code
        // without attributes.
        outterStrokeWidth = 3;
        innerStrokeWidth = 1;
        outterColor = 0xFFFF0000;
        innerColor = 0xFFCCCCCC;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            // max is set before progress so the progress value is clamped against the XML max: max
            // 50 with progress 80 gives 50.
            setMax(typedArray.getInt(R.styleable.CircleProgressBar_android_max, 100));
            setProgress(typedArray.getInt(R.styleable.CircleProgressBar_android_progress, 0));
            // With attributes present, a missing outterColor falls back to green, not the red set
            // above.
            setOutterColor(typedArray.getColor(R.styleable.CircleProgressBar_outterColor, 0xFF00FF00));
            setInnerColor(typedArray.getColor(R.styleable.CircleProgressBar_innerColor, 0xFFCCCCCC));
            setOutterStrokeWidth(typedArray.getDimensionPixelSize(R.styleable.CircleProgressBar_outterStrokeWidth, 3));
            setInnerStrokeWidth(typedArray.getDimensionPixelSize(R.styleable.CircleProgressBar_innerStrokeWidth, 1));
            typedArray.recycle();
        }
    }

    public synchronized void setProgress(int progress) {
        // Clamps to [0, max]: with max 100, 150 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress != this.progress) {
            this.progress = progress;
        }
        // Invalidates even when the value did not change.
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max != this.max) {
            // Negative values become 0, and the current progress is lowered to the new max.
            if (max < 0) {
                max = 0;
            }
            this.max = max;
            postInvalidate();
            if (progress > max) {
                progress = max;
            }
        }
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The rect is inset by the stroke width on the left and top and by twice the stroke width
        // on the right and bottom. With width 100 and stroke 3, it spans 3 to 94, so x = 48 and
        // the inner circle's radius is 48 - 3 = 45, close to the arc's radius.
        RectF rectF = new RectF(outterStrokeWidth, outterStrokeWidth, width - outterStrokeWidth * 2, height - outterStrokeWidth * 2);
        int x = (int) rectF.centerX();
        int y = (int) rectF.centerY();
        // 画内圆
        paint.setStrokeWidth(innerStrokeWidth);
        paint.setColor(innerColor);
        canvas.drawCircle(x, y, x - outterStrokeWidth, paint);
        paint.setColor(outterColor);
        paint.setStrokeWidth(outterStrokeWidth);
        // Starting at -90 degrees puts the arc's start at the top. The float cast avoids integer
        // division: progress 25 of 100 sweeps 90 degrees instead of 0.
        canvas.drawArc(rectF, -90, (float)progress / max * 360, false, paint);
    }

	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setTextSize(w / 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw translates by the left and top padding, so these sizes are in content
        // coordinates.
        width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getOutterColor() {
        return outterColor;
    }

    public void setOutterColor(int outterColor) {
        if (this.outterColor != outterColor) {
            this.outterColor = outterColor;
            postInvalidate();
        }
    }

    public int getInnerColor() {
        return innerColor;
    }

    public void setInnerColor(int innerColor) {
        if (this.innerColor != innerColor) {
            this.innerColor = innerColor;
            postInvalidate();
        }
    }

    public float getOutterStrokeWidth() {
        return outterStrokeWidth;
    }

    public void setOutterStrokeWidth(int outterStrokeWidth) {
        if (this.outterStrokeWidth != outterStrokeWidth) {
            this.outterStrokeWidth = outterStrokeWidth;
            postInvalidate();
        }
    }

    public float getInnerStrokeWidth() {
        return innerStrokeWidth;
    }

    public void setInnerStrokeWidth(int innerStrokeWidth) {
        if (this.innerStrokeWidth != innerStrokeWidth) {
            this.innerStrokeWidth = innerStrokeWidth;
            postInvalidate();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // max is not saved; on restore, setProgress clamps the saved progress against whatever max
        // the view has at that point.
        Parcelable superState = super.onSaveInstanceState();
        SavedState saveState = new SavedState(superState);
        saveState.progress = progress;
        saveState.outterColor = outterColor;
        saveState.innerColor = innerColor;
        saveState.outterStrokeWidth = outterStrokeWidth;
        saveState.innerStrokeWidth = innerStrokeWidth;
        return saveState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this view's onSaveInstanceState.
        SavedState saveState = (SavedState) state;
        super.onRestoreInstanceState(saveState.getSuperState());
        setProgress(saveState.progress);
        setOutterColor(saveState.outterColor);
        setInnerColor(saveState.innerColor);
        setOutterStrokeWidth(saveState.outterStrokeWidth);
        setInnerStrokeWidth(saveState.innerStrokeWidth);
    }

    public static class SavedState extends BaseSavedState {

        int progress;
        int outterColor;
        int innerColor;
        int outterStrokeWidth;
        int innerStrokeWidth;

        SavedState(Parcelable superState) {
            super(superState);
        }

        // 供 CREATOR 从 Parcel 中恢复状态
        public SavedState(Parcel source, SavedState state) {
            this(source);
        }

		/**
		 * Fields must be read in the same order writeToParcel writes them.
		 */
		private SavedState(Parcel source) {
            super(source);
            progress = source.readInt();
            outterColor = source.readInt();
            innerColor = source.readInt();
            outterStrokeWidth = source.readInt();
            innerStrokeWidth = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(outterColor);
            out.writeInt(innerColor);
            out.writeInt(outterStrokeWidth);
            out.writeInt(innerStrokeWidth);
        }

		/**
		 * Android finds this field by the name CREATOR to rebuild the state from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }
}
