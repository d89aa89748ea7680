/*
 * Removes one goods image by position from goodsImages, deletes its file only when it was never
 * uploaded, and refreshes the image adapter.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;

import java.io.File;

/**
 * 确认删除商品图片: args 中 "position" 为图片在 goodsImages 中的位置; 还没有上传的图片同时删除文件.
 */
class DeleteGoodsListener implements DialogInterface.OnClickListener {
	final Activity_editGoods activity;
	private final Bundle args;

	DeleteGoodsListener(Activity_editGoods activity, Bundle args) {
		this.activity = activity;
		this.args = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Missing args or key give -1, which fails the range check; the dialog still closes.
		int position = args == null ? -1 : args.getInt("position", -1);
		if (position >= 0 && position < activity.goodsImages.size()) {
			PtypeImageEntity image = activity.goodsImages.remove(position);
			// Images with isUpload other than 0 are only taken out of the list; their files stay.
			if (image.getIsUpload() == 0) {
				File file = new File(image.getFilePath());
				if (file.exists() && file.canWrite()) {
					file.delete();
				}
			}
			activity.imageAdapter.setData(activity.goodsImages);
		}
		dialog.dismiss();
	}
}
