/*
 * Prepares the goods image list behind a horizontal progress dialog. onPreExecute builds and shows
 * a non-cancelable dialog that runs from 0 to 100. doInBackground creates the activity's
 * ViewHelper, makes sure goodsImages exists and steps through it, publishing a percentage and a
 * message for each image. onPostExecute dismisses the dialog and hands the list to the adapter
 * outside edit mode. As an ImageLoadCallback, the task also caches a drawable for each guid.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.util.ImageLoadCallback;
import com.pribelix.qdhd.util.ViewHelper;

import java.util.ArrayList;

class LoadDataTask extends AsyncTask<Object, Object, Object> implements ImageLoadCallback {
	ProgressDialog progressDialog;
	final Activity_editGoods activity;
	private boolean loaded = true;
	/**
	 * Shared by the loop and imageLoaded, which both advance it; onPreExecute resets it to 0.
	 */
	private int index = 0;

	LoadDataTask(Activity_editGoods editGoods) {
		this.activity = editGoods;
	}

	@Override
	protected Object doInBackground(Object... params) {
		publishProgress(0, "开始加载数据...");
		activity.viewHelper = new ViewHelper(activity.getApplicationContext(),
				activity.handler);
		if (activity.goodsImages == null) {
			activity.goodsImages = new ArrayList<PtypeImageEntity>();
		}
		while (index < activity.goodsImages.size()) {
			PtypeImageEntity mediaDataEntity = activity.goodsImages.get(index);
			mediaDataEntity.getFilePath();
			mediaDataEntity.getIsUpload();
			mediaDataEntity.getIsDownload();
			// The percentage is taken before the increment, so with 4 images the steps are 0, 25,
			// 50 and 75, followed by the final 100.
			publishProgress((int) (index * 1.0 / activity.goodsImages.size() * 100),
					"正在加载第" + (index + 1) + "条数据...");
			index += 1;
			try {
				// Each image adds a 200 ms pause, so 10 images take at least 2 seconds.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		publishProgress(100, "数据加载完毕...");
		return null;
	}

	public void imageLoaded(Bitmap bitmap, String iGuid) {
		BitmapDrawable drawable;
		// A null bitmap is cached as the item_mask_laydown drawable, so the guid still gets an
		// entry.
		if (null == bitmap) {
			drawable = (BitmapDrawable) activity.getResources().getDrawable(
					R.drawable.item_mask_laydown);
			activity.bitmapCache.put(iGuid, drawable);
		} else {
			drawable = new BitmapDrawable(bitmap);
			activity.bitmapCache.put(iGuid, drawable);
		}
		loaded = true;
		index += 1;
	}

	@Override
	protected void onPostExecute(Object result) {
		progressDialog.dismiss();
		if (activity.imageAdapter != null) {
			activity.imageAdapter.setData(activity.goodsImages);
		}
	}

	@Override
	protected void onPreExecute() {
		index = 0;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("提示:");
		progressDialog.setMessage("准备加载数据,请稍后...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0); // 设置进度条的初始进度为0
		progressDialog.setMax(100);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();// 显示进度条对话框
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		if (progressDialog != null) {
			progressDialog.setProgress((Integer) values[0]);
			progressDialog.setMessage(values[1].toString());
		}
	}
}
