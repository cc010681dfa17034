/*
 * Draws the view's bitmap clipped to a rounded rectangle, and falls back to the parent's drawing,
 * including its placeholder, when no usable bitmap exists. Setting an image marks it as new and
 * drops the cached shape. The next onDraw, once the measured size is known, builds a ShapeDrawable
 * whose paint carries a BitmapShader placed according to the scale type, plus an optional
 * translucent overlay for the pressed state. Later draws reuse these drawables until another image
 * is set, and setPressed forces a redraw so the overlay follows touch.
 */
package com.dralaza.v14.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralaza.v14.R;

public class RoundImageView extends StatusImageView {
	/**
	 * Read from XML and true by default; when false, no pressed overlay is ever built.
	 */
	private boolean pressable;
	/**
	 * -1 marks a corner with no configured radius; such corners take half the view width when the
	 * shape is built.
	 */
	private float radiusLowerLeft = -1;
	private float radiusLowerRight = -1;
	private float radiusUpperRight = -1;
	private float radiusUpperLeft = -1;

	/**
	 * Cached shape painted with the image; it is reset to null whenever an image is set, which
	 * sends onDraw to the parent's drawing until it is rebuilt.
	 */
	private ShapeDrawable roundedDrawable;
	private ShapeDrawable pressedOverlay;
	/**
	 * Set when a non-null image or non-zero resource arrives, and cleared once onDraw has built
	 * the rounded drawable for it.
	 */
	private boolean hasNewImage;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(final Context context,
			final AttributeSet attrs) {

		if (attrs == null) {
			return;
		}

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView);
		// Dimensions absent from XML keep -1, the marker that pickRadius replaces.
		this.radiusLowerLeft = a
				.getDimension(R.styleable.RoundImageView_radiuLowerLeft, -1);
		this.radiusLowerRight = a.getDimension(
				R.styleable.RoundImageView_radiuLowerRight, -1);
		this.radiusUpperRight = a.getDimension(
				R.styleable.RoundImageView_radiuUpperRight, -1);
		this.radiusUpperLeft = a.getDimension(
				R.styleable.RoundImageView_radiuUpperLeft, -1);

		this.pressable = a.getBoolean(R.styleable.RoundImageView_pressable,
				true);
		a.recycle();
	}

	@Override
	public void setImageDrawable(final Drawable drawable) {
		super.setImageDrawable(drawable);
		this.hasNewImage = drawable != null;
		this.roundedDrawable = null;
	}

	@Override
	public void setImageResource(final int resId) {
		super.setImageResource(resId);
		this.hasNewImage = resId != 0;
		this.roundedDrawable = null;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final float w = this.getMeasuredWidth();
		final float h = this.getMeasuredHeight();

		// try to create the image drawable as soon as we know our dimensions
		if (this.hasNewImage) {
			final Drawable drawable = this.getDrawable();
			// A non-bitmap drawable leaves hasNewImage set, so every later draw repeats this check
			// and keeps using the parent's drawing.
			if ((this.getDrawable() == null)
					|| !(drawable instanceof BitmapDrawable)) {
				// draw the default drawable since we have no bitmap to show
				super.onDraw(canvas);
				return;
			}
			final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if ((bitmap == null) || bitmap.isRecycled()) {
				// catch situations where the bitmap is missing or has been recycled
				super.onDraw(canvas);
				return;
			}

			// Fractional measured sizes are truncated to whole pixels here and in the shader math.
			final Rect rect = new Rect(0, 0, (int) w, (int) h);

			// create the rounded shape with the view's size
			this.roundedDrawable = this.createRoundedDrawable(w / 2.0f);
			this.roundedDrawable.setBounds(rect);

			final BitmapShader shader = this.createBitmapShader(bitmap, w, h);
			this.roundedDrawable.getPaint().setShader(shader);

			// prepare the pressed overlay shape
			if (this.pressable) {
				this.createPressedOverlay(w, h, rect);
			}
			// Cleared only after both drawables exist, so later draws skip the rebuild and only
			// paint the cached shapes.
			this.hasNewImage = false;
		}

		if (this.roundedDrawable != null) {
			// use our custom drawables to get rounded images
			this.roundedDrawable.draw(canvas);

			// create a pressed overlay effect directly on the canvas
			if (this.isPressed() && (this.pressedOverlay != null)) {
				this.pressedOverlay.draw(canvas);
			}
		} else {
			// draw the default drawable since we have no bitmap to show
			super.onDraw(canvas);
		}
	}

	private void createPressedOverlay(final float width, final float height,
			final Rect bounds) {
		// This bitmap is freshly allocated and never drawn into; it is painted at alpha 37 of 255
		// (about 15%) through the same rounded shape, so the tint stays inside the image's
		// corners.
		final Bitmap overlay = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.RGB_565);
		this.pressedOverlay = this.createRoundedDrawable(width / 2.0f);

		this.pressedOverlay.getPaint().setShader(
				new BitmapShader(overlay, Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP));
		this.pressedOverlay.getPaint().setAlpha(37);
		this.pressedOverlay.setBounds(bounds);
	}

	@Override
	public void setPressed(final boolean pressed) {
		super.setPressed(pressed);
		// The overlay is drawn only while pressed, so each change of state needs a redraw.
		this.invalidate();
	}

	/**
	 * The shape drawable paints through this shader instead of ImageView's own image matrix, so
	 * the local matrix redoes the scale type's mapping from bitmap pixels to view pixels. Adding
	 * 0.5 before the int cast rounds positive offsets to the nearest pixel.
	 */
	private BitmapShader createBitmapShader(final Bitmap source,
			final float width, final float height) {

		final BitmapShader shader = new BitmapShader(source,
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		final Matrix m = new Matrix();
		final ScaleType scaletype = this.getScaleType();

		float scale = 1;

		final int bw = source.getWidth();
		final int bh = source.getHeight();

		final int w = (int) width;
		final int h = (int) height;

		if (ScaleType.CENTER == scaletype) {
			// center the bitmap inside the view
			m.setTranslate((int) ((w - bw) * 0.5f + 0.5f),
					(int) ((h - bh) * 0.5f + 0.5f));

		}

		else if (ScaleType.CENTER_CROP == scaletype) {
			// crop the center of the bitmap into the view
			if ((bw * h) > (w * bh)) {
				scale = (float) h / (bh);
				m.setScale(scale, scale);
				m.postTranslate((int) ((w - (bw * scale)) * 0.5f + 0.5f), 0);
			} else {
				// Example: a 200x100 view and a 100x100 bitmap give 10000 against 20000, so this
				// branch scales by 2 to 200x200 and shifts up by (int)(-100 * 0.5 + 0.5) = -49.
				scale = (float) w / (bw);
				m.setScale(scale, scale);
				m.postTranslate(0, (int) ((h - (bh * scale)) * 0.5f + 0.5f));
			}

		} else if (ScaleType.CENTER_INSIDE == scaletype) {
			// fit the bitmap inside the view, never scaling it up
			if ((bw <= w) && (bh <= h)) {
				scale = 1.0f;
			} else {
				scale = Math.min((float) w / bw, (float) h / bh);
			}

			m.setScale(scale, scale);
			m.postTranslate(
					(int) ((w - (bw * scale)) * 0.5f + 0.5f),
					(int) ((h - (bh * scale)) * 0.5f + 0.5f));

		} else {
			// Reached by every remaining scale type. FIT_XY stretches each axis on its own. The
			// rest use one uniform factor with no translation: the smaller factor when both axes
			// would grow, otherwise the larger. Example: a 200x100 view and a 400x400 bitmap give
			// 0.5 and 0.25, so scale 0.5 yields a 200x200 image whose lower half falls outside the
			// view.
			final float scale_x = width / source.getWidth();
			final float scale_y = height / source.getHeight();

			if (scaletype == ImageView.ScaleType.FIT_XY) {
				m.setScale(scale_x, scale_y);
			}

			else {
				// maintain the aspect ratio
				if ((scale_x > 1) && (scale_y > 1)) {
					scale = Math.min(scale_x, scale_y);
				} else {
					scale = Math.max(scale_x, scale_y);
				}
				m.setScale(scale, scale);
			}

		}

		shader.setLocalMatrix(m);
		return shader;
	}

	/**
	 * RoundRectShape takes an x and y radius per corner in the order upper-left, upper-right,
	 * lower-right, lower-left. With the default of half the width, a square view draws a circle.
	 */
	private ShapeDrawable createRoundedDrawable(final float radius) {
		// corners without a configured radius take the given radius
		this.radiusLowerLeft = this.pickRadius(radius, this.radiusLowerLeft);
		this.radiusUpperRight = this.pickRadius(radius, this.radiusUpperRight);
		this.radiusUpperLeft = this.pickRadius(radius, this.radiusUpperLeft);
		this.radiusLowerRight = this.pickRadius(radius, this.radiusLowerRight);

		return new ShapeDrawable(new RoundRectShape(new float[] {
				this.radiusUpperLeft, this.radiusUpperLeft,
				this.radiusUpperRight, this.radiusUpperRight,
				this.radiusLowerRight, this.radiusLowerRight,
				this.radiusLowerLeft, this.radiusLowerLeft }, null, null));
	}

	private float pickRadius(final float defaultRadius, final float configuredRadius) {
		// An exact comparison with the -1 marker; any other value, including 0 for a square
		// corner, is kept.
		return configuredRadius != -1 ? configuredRadius : defaultRadius;
	}
}
