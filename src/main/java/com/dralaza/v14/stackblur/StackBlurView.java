/*
 * An ImageView that shows a blurred copy of any bitmap-backed image it is given. Every image goes
 * through setImageDrawable, and setImageResource also routes there. blurBitmap first shrinks large
 * bitmaps with scaleDown, then runs BlurProcessor with the current radius. If blurring fails or
 * the drawable is not a BitmapDrawable, the original drawable is shown unchanged.
 */
package com.dralaza.v14.stackblur;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.BlurProcessor;

public class StackBlurView extends ImageView {

	/**
	 * Blur radius passed to BlurProcessor.process.
	 */
	private int radius = 30;

	public StackBlurView(Context context) {
		super(context);
	}

	public StackBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout's image was set inside the super constructor, before radius had its value,
		// so it is blurred again now.
		setImageDrawable(getDrawable());
	}

	public StackBlurView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImageDrawable(getDrawable());
	}

	public void setRadius(int radius) {
		// Only images set after this call use the new radius; the image already shown is not
		// blurred again.
		this.radius = radius;
	}

	public int getRadius() {
		return radius;
	}

	private Bitmap blurBitmap(Bitmap bitmap) {
		Bitmap result = null;
		if (bitmap != null) {
			try {
				BlurProcessor blur = new BlurProcessor(scaleDown(bitmap));
				blur.process(radius);
				result = blur.getImage();
			} catch (Throwable e) {
				// Any Throwable, including running out of memory, yields null, so setImageDrawable
				// falls back to the unblurred drawable.
				result = null;
			}
		}
		return result;
	}

	// 仅当宽和高都超过屏幕尺寸的四分之一时才缩小
	public Bitmap scaleDown(Bitmap origin) {
		final int width = origin.getWidth();
		final int height = origin.getHeight();
		// Shifting right by 2 divides by four, so the limits are a quarter of the screen's width
		// and height in pixels.
		final float maxWidth = getResources().getDisplayMetrics().widthPixels >> 2;
		final float maxHeight = getResources().getDisplayMetrics().heightPixels >> 2;
		if (width <= maxWidth || height <= maxHeight) {
			return origin;
		}
		// The larger ratio fits both sides within the limits and keeps the aspect ratio: on a
		// 1080x1920 screen the limits are 270x480, and a 1080x960 bitmap gives max(4, 2) = 4,
		// which scales it to 270x240.
		float ratio = Math.max(width / maxWidth, height / maxHeight);
		int destWidth = (int) (width / ratio);
		int destHeight = (int) (height / ratio);
		return Bitmap.createScaledBitmap(origin, destWidth, destHeight, true);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmap = blurBitmap(bitmap);
			if (bitmap != null) {
				drawable = new BitmapDrawable(getResources(), bitmap);
				// The background is cleared only when the blurred bitmap actually replaces the
				// image.
				setBackgroundResource(0);
			}
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		Resources resources = getResources();
		if(resources != null){
			setImageDrawable(resources.getDrawable(resId));
		}
	}
}
