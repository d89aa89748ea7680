/*
 * Fills in the unit and price lists for every goods line of the order held by
 * Activity_rejectgoods_sell, off the UI thread, behind a horizontal progress dialog that cannot be
 * cancelled. onPreExecute counts the lines into total and shows the dialog. loadDetails then walks
 * the lines, stores each lookup result on its line and publishes the line's position. The closing
 * update carries total, which makes onProgressUpdate call initUIValue with the reload flag taken
 * from the first argument; onPostExecute then closes the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;

import java.util.Vector;

/**
 * 加载订单中商品明细的信息，包括商品的单位和价格
 * 
 */
class RejectGoodsLoadTask2 extends AsyncTask {
	ProgressDialog progressDialog;
	final Activity_rejectgoods_sell activity;
	boolean isReload = false;
	int total = 0;

	RejectGoodsLoadTask2(Activity_rejectgoods_sell activity) {
		this.activity = activity;
	}

	protected Boolean loadDetails(Object... params) {
		// The first argument is parsed through its text, so only Boolean true or the string "true"
		// in any case gives true; null or anything else gives false.
		isReload = Boolean.valueOf(params[0] + "");
		Vector<BakDlyEntity> details = activity.dlyndxEntity.getDetails();
		PtypeDao PtypeDao = new PtypeDao(activity.myApplication);
		BakDlyEntity bakDlyEntity = null;
		for (int i = 0; i < details.size(); i++) {
			bakDlyEntity = details.elementAt(i);
			publishProgress(i,
					"正在加载第" + (i + 1) + "个商品：" + bakDlyEntity.getPfullname());
			bakDlyEntity.setVector(PtypeDao.GetPtypeUnitAndPricesList(
					activity.dlyndxEntity.getBtypeid(),
					bakDlyEntity.getPtypeId(), 6));
		}
		// If the line count is unchanged since onPreExecute, loop updates stop at total - 1, so
		// only this update equals total and triggers initUIValue. An empty order comes straight
		// here with total 0.
		publishProgress(total, "数据加载完毕");
		return true;
	}

	protected void onLoadFinished(Boolean result) {
		// The dialog is closed here, after initUIValue has already run from the final progress
		// update.
		super.onPostExecute(result);
		if (progressDialog != null)
			progressDialog.dismiss();

	}

	@Override
	protected Object doInBackground(Object... arg0) {
		return loadDetails(arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoadFinished((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("提示:");
		progressDialog.setMessage("正在加载数据,请稍后...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		total = activity.dlyndxEntity.getDetails().size();
		progressDialog.setMax(total);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		if (!isCancelled()) {
			if (progressDialog != null) {
				// values holds the position and the message as published by loadDetails.
				progressDialog.setProgress(Integer.valueOf(values[0] + ""));
				progressDialog.setMessage(values[1] + "");
			}

			if (total == Integer.valueOf(values[0] + "")) {
				activity.initUIValue(isReload);
			}
		}
	}

}
