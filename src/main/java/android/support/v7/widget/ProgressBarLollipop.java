/*
 * Draws a spinning arc as an endless loading indicator. setAttributes builds a stroke paint from
 * the progressColor and progressWidth attributes. onDraw steps the arc's angles and ends with
 * invalidate, so each frame schedules the next. The two setters only change that shared paint.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ProgressBarLollipop extends RelativeLayout {

	private Paint mBackgroundPaint;

	public ProgressBarLollipop(Context context) {
		this(context, null);
	}

	public ProgressBarLollipop(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context, attrs);
	}

	/**
	 * Converts dp to pixels for this device and drops the fraction.
	 */
	private int applyDimension(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	@SuppressWarnings("deprecation")
	protected void setAttributes(Context context, AttributeSet attrs) {
		int color = 0xff82ccc5;
		int width = applyDimension(3);
		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.ProgressBarLollipop);
			color = array.getColor(
					R.styleable.ProgressBarLollipop_progressColor, color);
			width = array.getDimensionPixelSize(
					R.styleable.ProgressBarLollipop_progressWidth, width);
			array.recycle();
		}
		setProgressColor(color);
		setStrokeWidth(width);
		// A RelativeLayout is a ViewGroup, which skips onDraw by default; clearing this flag lets
		// the arc be drawn.
		setWillNotDraw(false);
	}

	public void setStrokeWidth(int width) {
		mBackgroundPaint.setStrokeWidth(width);
	}

	/**
	 * Animation state kept across frames: limite is the start angle at which the current
	 * grow-and-shrink cycle began.
	 */
	private int sweepAngle = 1;
	private int startAngle = 0;
	private float rotateAngle = 0F;
	private int limite = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// From sweep 1 at start 0, sweep grows by 6 to 295, and the next check cuts it to 289
		// while start moves to 6. Start then gains 6 and sweep loses 6 each frame until start is
		// 294 and sweep is 1. At that point limite becomes 294 and the cycle repeats.
		if (startAngle == limite)
			sweepAngle = sweepAngle + 6;
		if (sweepAngle >= 290 || startAngle > limite) {
			startAngle += 6;
			sweepAngle -= 6;
		}
		if (startAngle > limite + 290) {
			limite = startAngle;
			startAngle = limite;
			sweepAngle = 1;
		}
		rotateAngle += 4;
		float left = mBackgroundPaint.getStrokeWidth();
		float top = left;
		float right = (float) getWidth() - left * 2;
		float bottom = (float) getHeight() - left * 2;
		RectF oval = new RectF(left, top, right, bottom);// 设置个新的长方形
		canvas.rotate(rotateAngle, oval.centerX(), oval.centerY());
		canvas.drawArc(oval, startAngle, sweepAngle, false, mBackgroundPaint);
		invalidate();
	}

	public void setProgressColor(int color) {
		mBackgroundPaint.setColor(color);
	}
}
