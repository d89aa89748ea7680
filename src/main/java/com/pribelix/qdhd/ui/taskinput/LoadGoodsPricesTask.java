/*
 * Loads unit and price lists for every detail row of the sale document in the background, while a
 * horizontal progress dialog counts the rows. onPreExecute sizes the dialog from the detail count
 * and stores that count in total. loadUnitPrices fills each row through PtypeDao and publishes one
 * step per row. A final step carrying total makes onProgressUpdate call owner.initUIValue, and
 * onPostExecute only closes the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;

import java.util.Vector;

class LoadGoodsPricesTask extends AsyncTask {
	boolean initFlag = false;
	ProgressDialog progressDialog;
	int total = 0;
	final Activity_sellDetail owner;

	LoadGoodsPricesTask(Activity_sellDetail owner) {
		super();
		this.owner = owner;
	}

	protected Boolean loadUnitPrices(Object... params) {
		// The first argument is read through its text, so only a value printing as "true", in any
		// case, sets the flag later passed to initUIValue.
		initFlag = Boolean.valueOf(params[0].toString());
		Vector<BakDlyEntity> list = owner.dlyndxEntity.getDetails();
		PtypeDao dao = new PtypeDao(owner.myApplication);
		for (int i = 0; i < list.size(); i++) {
			BakDlyEntity oEntity = list.elementAt(i);
			publishProgress(i, "正在加载第" + (i + 1) + "个商品：" + oEntity.getPfullname());
			Vector<PtypeUnitEntity> v = dao.GetPtypeUnitAndPricesList(
					owner.dlyndxEntity.getBtypeid(), oEntity.getPtypeId(), 6);
			oEntity.setVector(v);
		}
		// Loop steps run from 0 to total-1, so only this final step equals total and triggers
		// initUIValue. With no rows, total is 0 and this step still fires it.
		publishProgress(total, "数据加载完毕");
		return true;
	}

	protected void dismissProgress(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadUnitPrices(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		dismissProgress((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(
				owner);
		progressDialog.setTitle("提示:");
		progressDialog.setMessage("正在加载数据,请稍后...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		total = owner.dlyndxEntity.getDetails().size();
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
				progressDialog.setProgress(Integer.valueOf(values[0].toString()));
				progressDialog.setMessage(values[1].toString());
			}
			if (total == (Integer) values[0]) {
				owner.initUIValue(initFlag);
			}
		}
	}
}
