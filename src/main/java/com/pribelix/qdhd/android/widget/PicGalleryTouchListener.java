/*
 * Adds pinch zoom to the image selected in a PicGallery. On touch-down it records that image's
 * scale. On each two-finger move it multiplies that scale by the ratio of the current finger
 * distance to the first one seen.
 */
package com.pribelix.qdhd.android.widget;

import android.view.MotionEvent;
import android.view.View;

class PicGalleryTouchListener implements View.OnTouchListener {
	float startDistance;
	float startScale;
	
	final PicGallery gallery;

	PicGalleryTouchListener(PicGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View selectedView = gallery.getSelectedView();
		if (!(selectedView instanceof MyImageView)) {
			return false;
		}

		gallery.currentImageView = (MyImageView) selectedView;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startDistance = 0;
			startScale = gallery.currentImageView.getScale();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE
				&& event.getPointerCount() == 2) {
			float xdiff = event.getX(0) - event.getX(1);
			float ydiff = event.getY(0) - event.getY(1);
			// 计算两个手指的距离
			float distance = (float) Math.sqrt(xdiff * xdiff + ydiff * ydiff);

			// startDistance is reset to 0 on every touch-down, so the first two-finger move only
			// sets the baseline. With a baseline of 100 and a distance now of 150, the scale is
			// 1.5 times startScale.
			if (startDistance == 0) {
				startDistance = distance;
			} else {
				// 计算距离的倍数来判断是放大还是减小
				float scale = distance / startDistance;
				// 以第一个手指的位置作为缩放中心
				float px = event.getX(1) + xdiff;
				float py = event.getY(1) + ydiff;
				float tr = startScale * scale;
				gallery.currentImageView.zoomTo(tr, px, py);
			}
		}

		// Returning false leaves the event unconsumed, so the gallery still handles it.
		return false;
	}

}
