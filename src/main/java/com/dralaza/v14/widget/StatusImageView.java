/*
 * Image view that draws an optional placeholder drawable while no image is set, and that can
 * derive its height from its width through a ratio. hasImage records whether the last set call
 * supplied an image, and onDraw draws either the placeholder or the normal image. Measuring and
 * size changes mark the placeholder's bounds as stale, and the next draw resizes them to the
 * measured size.
 */
package com.dralaza.v14.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dralaza.v14.R;

public class StatusImageView extends ImageView {

	/**
	 * 0 turns the ratio off; any other value makes the height the width times this value.
	 */
	private float ratio = 0f;
	private boolean hasImage;
	private boolean needsBoundsUpdate = true;
	private Drawable defaultDrawable;

	public StatusImageView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		this.readAttributes(context, attrs);
	}

	public StatusImageView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatusImageView(final Context context) {
		this(context, null);
	}

	private void readAttributes(final Context context,
			final AttributeSet attrs) {
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.StatusImageView);
			this.ratio = a.getFloat(R.styleable.StatusImageView_ratio, 0f);
			final int defid = a.getResourceId(
					R.styleable.StatusImageView_drawableDefault, 0);
			if (defid != 0) {
				this.defaultDrawable = this.getResources().getDrawable(defid);
			}
			a.recycle();
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.needsBoundsUpdate = true;
	}

	@Override
	public void setImageDrawable(final Drawable drawable) {
		super.setImageDrawable(drawable);
		this.hasImage = drawable != null;
	}

	@Override
	public void setImageResource(final int resId) {
		super.setImageResource(resId);
		this.hasImage = resId != 0;
	}

	@Override
	public void setImageURI(final Uri uri) {
		super.setImageURI(uri);
		// The image loaded from the URI is handed to setImageDrawable, which keeps the same
		// drawable and only updates this class's image state and that of subclasses.
		this.setImageDrawable(this.getDrawable());
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Placeholder bounds are set here from the latest measured size, not at each measure or
		// size change.
		if (this.needsBoundsUpdate) {
			final Rect rect = new Rect(0, 0, this.getMeasuredWidth(),
					this.getMeasuredHeight());
			if (this.defaultDrawable != null) {
				this.defaultDrawable.setBounds(rect);
			}
			this.needsBoundsUpdate = false;
		}

		// The placeholder and the image are never drawn together. With no image and no
		// placeholder, nothing is drawn.
		if (!this.hasImage && (this.defaultDrawable != null)) {
			this.defaultDrawable.draw(canvas);
		}

		if (this.hasImage) {
			super.onDraw(canvas);
		}

	}

	/**
	 * Takes effect only at the next measure pass, because nothing here requests a new layout.
	 */
	public void setRatio(final float ratio) {
		this.ratio = ratio;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		if (this.ratio != 0f) {
			final int w = View.MeasureSpec.getSize(widthMeasureSpec);
			// The height spec and the width spec's mode are ignored. Example: a width of 300 with
			// ratio 0.5 measures 300x150, and the height is truncated toward zero.
			this.setMeasuredDimension(w, (int) (w * this.ratio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		this.needsBoundsUpdate = true;
	}
}
