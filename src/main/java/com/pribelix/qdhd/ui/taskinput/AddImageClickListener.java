/*
 * Only while external storage reports MEDIA_MOUNTED does a click start an ACTION_PICK for any
 * image type; otherwise it only shows a short toast.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

/**
 * 从相册选择商品图片, 结果以请求码 1 回到 onActivityResult (PhotoResultTask).
 */
class AddImageClickListener implements View.OnClickListener {
	final Activity_editGoods activity;

	AddImageClickListener(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 1);
		} else {
			Toast.makeText(activity, "请安装SD卡", Toast.LENGTH_SHORT).show();
		}
	}
}
