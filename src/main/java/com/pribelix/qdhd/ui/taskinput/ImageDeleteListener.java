/*
 * Delete-badge handler that removes the image at the bound position from goodsImages and rebinds
 * the grid while staying in mode 2. It then deletes the image file if the file exists and is
 * writable.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;

import java.io.File;

class ImageDeleteListener implements View.OnClickListener {

	private final int position;
	final GoodsImageAdapter2 adapter;

	ImageDeleteListener(GoodsImageAdapter2 goodsImageAdapter2, int position) {
		this.adapter = goodsImageAdapter2;
		this.position = position;
	}

	public void onClick(View v) {
		PtypeImageEntity mediaDataEntity = adapter.activity.goodsImages
				.get(position);
		adapter.activity.goodsImages.remove(position);
		// Rebinding right after the removal refreshes every row's captured position, since later
		// indices shift down by one.
		adapter.activity.imageAdapter.setData(adapter.activity.goodsImages, 2);
		File imageFile = new File(mediaDataEntity.getFilePath());
		if (imageFile.exists() && imageFile.canWrite()) {
			imageFile.delete();
		}
	}
}
