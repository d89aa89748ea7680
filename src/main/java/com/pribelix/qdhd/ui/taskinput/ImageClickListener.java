/*
 * Opens the full-screen Activity_GoodsImage viewer for a tapped grid image, unless the adapter is
 * in select mode 2. It passes the activity's whole goodsImages list and the tapped position.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.view.View;

class ImageClickListener implements View.OnClickListener {
	private final int position;
	final GoodsImageAdapter2 adapter;

	ImageClickListener(GoodsImageAdapter2 goodsImageAdapter2, int position) {
		this.adapter = goodsImageAdapter2;
		this.position = position;
	}

	public void onClick(View v) {
		if (adapter.selectMode != 2) {
			Intent intent = new Intent(adapter.activity,
					Activity_GoodsImage.class);
			intent.putExtra("imagepath", adapter.activity.goodsImages);
			intent.putExtra("position", position);
			adapter.context.startActivity(intent);
		}
	}
}
