/*
 * Long-pressing a grid image switches the adapter into select mode 2 with animation on; returning
 * true consumes the press, so the click listener does not also fire.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
	final GoodsImageAdapter2 adapter;

	ImageLongClickListener(GoodsImageAdapter2 goodsImageAdapter2) {
		this.adapter = goodsImageAdapter2;
	}

	public boolean onLongClick(View v) {
		adapter.setData(adapter.activity.goodsImages, 2);
		return true;
	}
}
