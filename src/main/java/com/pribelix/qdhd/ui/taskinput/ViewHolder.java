/*
 * Caches a grid row's image and badge views in the row's tag, so recycled rows skip the view
 * lookups.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.ImageView;

class ViewHolder {
	ImageView imageView;
	ImageView badgeView;
	final GoodsImageAdapter2 adapter;

	ViewHolder(GoodsImageAdapter2 goodsImageAdapter2) {
		this.adapter = goodsImageAdapter2;
	}
}
