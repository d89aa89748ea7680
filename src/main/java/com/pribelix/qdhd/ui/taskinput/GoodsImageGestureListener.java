/*
 * Handles gestures on the full-screen image gallery. A double tap toggles the selected MyImageView
 * between its minimum and maximum zoom, and single taps are consumed with no action.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pribelix.qdhd.android.widget.MyImageView;

class GoodsImageGestureListener extends GestureDetector.SimpleOnGestureListener {
	final Activity_GoodsImage activity;

	GoodsImageGestureListener(Activity_GoodsImage goodsImage) {
		this.activity = goodsImage;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		View v = activity.gallery.getSelectedView();
		if (v instanceof MyImageView) {
			MyImageView image = (MyImageView) v;
			// Any scale above the minimum zooms out to it; a scale at or below the minimum zooms
			// in to the maximum.
			image.zoomTo(image.getScale() > image.getMiniZoom() ? image
					.getMiniZoom() : image.getMaxZoom());
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

}
