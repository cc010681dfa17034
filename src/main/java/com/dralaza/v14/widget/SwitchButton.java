/*
 * Draws the track and thumb itself from isChecked, and tracks touches to tell a drag from a tap. A
 * tap falls through to CompoundButton, whose click toggles the state. A drag past the touch slop
 * is consumed on release and posts a SetCheckedRunnable with the side the finger ended on.
 */
package com.dralaza.v14.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import unnamed.SetCheckedRunnable;

/**
 * An on/off switch: a rounded track with a round thumb at the left (off) or right (on). A tap
 * toggles it; a sideways drag sets the side the finger ends on.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = 0xFF3F9FE0;
	private static final int COLOR_OFF = 0xFFBDBDBD;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final int touchSlop;
	private float downX;
	private boolean dragging;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 48 by 28 dp; resolveSize lets the parent's spec override either value.
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		track.set(0, 0, getWidth(), h);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		paint.setColor(0xFFFFFFFF);
		// The thumb radius is 0.4 of the height: at height 28 px it is 11.2, with its centre 14 px
		// in from the end of the checked side.
		float r = h / 2 - h / 10;
		canvas.drawCircle(isChecked() ? getWidth() - h / 2 : h / 2, h / 2, r, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal movement counts, and once past the slop the gesture stays a drag
			// until the next down.
			if (Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// Clears any pressed state the superclass set on down, because returning true
				// below keeps super from seeing this up and performing a click.
				setPressed(false);
				// Applied after this touch is handled, like a click would be.
				post(new SetCheckedRunnable(this, event.getX() > getWidth() / 2f));
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
