/*
 * Starts the camera to photograph a goods image. When external storage is mounted, it creates a
 * GUID-named JPEG in the goods-image folder and stores it in the activity's tempFile. It then
 * launches image capture with request code 2, writing to that file; without mounted storage, a
 * toast asks for an SD card.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.pribelix.qdhd.datainfo.GuidZG;

import java.io.File;
import java.io.IOException;

/**
 * 拍照作为商品图片: 相机把照片写到 tempFile, 结果以请求码 2 回到 onActivityResult (PhotoResultTask).
 */
class TakePhotoClickListener implements View.OnClickListener {
	final Activity_editGoods activity;

	TakePhotoClickListener(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/acmeapp/ptypeimg/");
			if (!dir.exists())
				dir.mkdirs();
			// tempFile is set before the camera starts, because the result handling reads it after
			// the capture returns.
			activity.tempFile = new File(dir, new GuidZG().toString() + ".jpg");
			try {
				activity.tempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(activity.tempFile));
			// EXTRA_OUTPUT makes the camera write the full photo into tempFile rather than return
			// a small bitmap in the result.
			activity.startActivityForResult(intent, 2);
		} else {
			Toast.makeText(activity, "请安装SD卡", Toast.LENGTH_SHORT).show();
		}
	}
}
