/*
 * ImageView drawn through the product of two matrices. The base matrix fits and centres the image
 * in the view, and the zoom matrix is built up by zoomTo. The base is recomputed on every layout
 * and image change. The zoom is reset when a new image is set or when zooming returns to the
 * minimum.
 */
package com.pribelix.qdhd.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted to the view and zooms it between getMiniZoom() and
 * getMaxZoom() around a given point.
 */
public class MyImageView extends ImageView {
	private static final float MINI_ZOOM = 1.0f;
	private static final float MAX_ZOOM = 3.0f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private float scale = MINI_ZOOM;

	public MyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBase();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// An ImageView constructor can call this before this class's field initializers run, so
		// the matrices may still be null here.
		if (zoomMatrix == null) {
			return;
		}
		zoomMatrix.reset();
		scale = MINI_ZOOM;
		fitBase();
	}

	private void fitBase() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		// With no image or no size yet, the base stays the identity until a later layout provides
		// the size.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(zoomMatrix);
		setImageMatrix(displayMatrix);
	}

	public float getScale() {
		return scale;
	}

	public float getMiniZoom() {
		return MINI_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	/**
	 * 缩放到 target 倍(限制在最小与最大倍数之间), 以 (centerX, centerY) 为中心
	 */
	public void zoomTo(float target, float centerX, float centerY) {
		if (target > MAX_ZOOM) {
			target = MAX_ZOOM;
		} else if (target < MINI_ZOOM) {
			target = MINI_ZOOM;
		}
		// Scales multiply, so only the ratio is applied. For example, from 2 with a request of 5,
		// clamped to 3, the matrix is scaled by 1.5 about the pivot.
		float delta = target / scale;
		zoomMatrix.postScale(delta, delta, centerX, centerY);
		scale = target;
		if (scale == MINI_ZOOM) {
			// Clears the translation left by zooming around off-centre points, so the minimum
			// scale always shows the plain fitted image.
			zoomMatrix.reset();
		}
		applyMatrix();
	}

	/**
	 * 以图片中心缩放到 target 倍
	 */
	public void zoomTo(float target) {
		zoomTo(target, getWidth() / 2f, getHeight() / 2f);
	}
}
