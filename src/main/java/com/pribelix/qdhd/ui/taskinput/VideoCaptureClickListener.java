/*
 * Launches video capture with request code 3 when external storage is mounted; otherwise a toast
 * asks for an SD card.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

/**
 * 现场录像: 打开相机录像, 结果以请求码 3 回到 onActivityResult (MediaUploadTask).
 */
class VideoCaptureClickListener implements View.OnClickListener {
	final Activity_datainput activity;

	VideoCaptureClickListener(Activity_datainput ad) {
		this.activity = ad;
	}

	@Override
	public void onClick(View v) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// A quality value of 0 asks the camera for its low-quality video setting.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			activity.startActivityForResult(intent, 3);
		} else {
			Toast.makeText(activity, "请安装SD卡", Toast.LENGTH_SHORT).show();
		}
	}
}
