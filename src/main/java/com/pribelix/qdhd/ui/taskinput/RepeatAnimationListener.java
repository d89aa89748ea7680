/*
 * Keeps the grid's rocking animation looping. When one run ends, it resets and restarts the same
 * animation on the same view for as long as the adapter's animating flag is set.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.animation.Animation;
import android.widget.ImageView;

class RepeatAnimationListener implements Animation.AnimationListener {
	private final Animation animation;
	private final ImageView imageView;
	final GoodsImageAdapter2 adapter;

	RepeatAnimationListener(GoodsImageAdapter2 goodsImageAdapter2,
			Animation animation, ImageView view) {
		this.adapter = goodsImageAdapter2;
		this.animation = animation;
		this.imageView = view;

	}

	public void onAnimationEnd(Animation animation) {
		if (adapter.animating) {
			this.animation.reset();
			imageView.startAnimation(this.animation);
		}
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
}
