/*
 * Draws a vertical strip of 27 index labels, "#" then A to Z, in equal cells and reports which one
 * the finger is over. onLayout sizes the text to the cell height, and onDraw centers each label in
 * its cell. onTouchEvent maps the touch y to a cell and redraws and calls the listener when the
 * cell changes. Lifting or cancelling the touch clears the selection and calls onTouchReleased.
 */
package com.ralvitra.portal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QuickIndexView extends View {

    private OnLetterChangedListener textChangedListener;

    /**
     * -1 means no touch is in progress; any other value is an index into LETTERS.
     */
    private int selectedIndex = -1;
    /**
     * RetrievalAdapter uses these same strings as its group keys, so a letter reported here can be
     * looked up with its indexOfGroup.
     */
    public final static String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint paint;
    private Drawable backgroundDrawable;
    private Rect drawBounds;

    public QuickIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public QuickIndexView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF666666);
    }

    // the background is only drawn while a letter is touched
    @Override
    public void setBackground(Drawable background) {
        // Doesn't call super, so the drawable never becomes the view's normal background.
        this.backgroundDrawable = background;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Used for the touch-time background; onDraw relies on layout having run first.
        drawBounds = new Rect(0, 0, right - left, bottom - top);
        int cellHeight = (bottom - top - getPaddingTop() - getPaddingBottom()) / LETTERS.length;
        // For example, 540 px of height without padding gives 20 px cells and 15 px text.
        paint.setTextSize(cellHeight * 0.75f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        if (selectedIndex != -1 && backgroundDrawable != null) {
            backgroundDrawable.setBounds(drawBounds);
            backgroundDrawable.draw(canvas);
        }

        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();

        int drawWidth = width - left - right;
        int cellHeight = (height - top - bottom) / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];
            int measuredWidth = (int) paint.measureText(letter);
            // Uses integer halves, so the label is centered in the padded width, rounded toward
            // the left.
            float startPointX = drawWidth / 2 + left - measuredWidth / 2;
            int startPointY = cellHeight / 2 + top;
            // The baseline goes half the label's measured width below the cell middle, which
            // roughly centers wide-as-tall capital letters vertically.
            canvas.drawText(letter, startPointX, startPointY + measuredWidth / 2 + i * cellHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getMeasuredHeight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        int cellHeight = (height - top - bottom) / LETTERS.length;

        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Maps y below the top padding to a cell and clamps it to 0..26, as onDraw lays
                // them out, e.g. y = 105 with no padding and 20 px cells gives index 5, "E".
                int index = Math.max(0, Math.min((int) ((y - top) / cellHeight), LETTERS.length - 1));
                // Only a change of cell redraws and notifies, so sliding within one cell doesn't
                // repeat the callback.
                if (index != selectedIndex) {
                    selectedIndex = index;
                    invalidate();
                    if (textChangedListener != null) {
                        textChangedListener.onLetterChanged(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                if (textChangedListener != null) {
                    textChangedListener.onTouchReleased();
                }
                invalidate();
                break;
        }

        // Returning true for every event, DOWN included, keeps the MOVE and UP events of the
        // gesture coming to this view.
        return true;
    }

    public void setOnTextChangedListener(OnLetterChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    /**
     * onLetterChanged gets the LETTERS entry under the finger, and onTouchReleased follows on UP
     * or CANCEL.
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
        void onTouchReleased();
    }
}
