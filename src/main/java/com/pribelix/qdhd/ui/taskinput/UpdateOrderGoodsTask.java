/*
 * Adds a list of chosen goods to the open order on a worker thread behind a horizontal progress
 * dialog. Each PtypeEntity is passed to owner.loadData, with one progress step per item.
 * onPostExecute then recalculates the order, gives the adapter the order's details, reapplies the
 * discount and closes the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;

class UpdateOrderGoodsTask extends AsyncTask<Object, Object, Object> {
	final Activity_sellOrderDetail owner;
	ProgressDialog progressDialog;
	int total = 0;

	UpdateOrderGoodsTask(Activity_sellOrderDetail owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// The first argument must be an ArrayList of PtypeEntity. An empty list publishes only the
		// final step.
		ArrayList<PtypeEntity> list = (ArrayList<PtypeEntity>) arg0[0];
		for (int i = 0; i < list.size(); i++) {
			PtypeEntity gEntity = list.get(i);
			publishProgress(i, "正在更新第" + (i + 1) + "个商品：" + gEntity.getPfullname());
			owner.loadData(gEntity);
		}
		publishProgress(total, "数据更新完毕");
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		owner.order.calculate();
		owner.goodsAdapter.setViewData(owner.order.getDetails());
		owner.discountChanged();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(
				owner);
		progressDialog.setTitle("提示:");
		progressDialog.setMessage("正在更新数据...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(total);
		progressDialog.setIndeterminate(false);
		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		progressDialog.setCancelable(false);

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (!isCancelled()) {
			if (progressDialog != null) {
				progressDialog.setProgress(Integer.valueOf(values[0].toString()));
				progressDialog.setMessage(values[1].toString());
			}
		}
	}
}
