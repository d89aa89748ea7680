/*
 * Loads unit and price data for each detail row of the return document in the background, while a
 * horizontal progress dialog counts the rows, and then sets up the activity's UI. execute takes
 * one argument, whose text is parsed as the read-only flag. onPreExecute sets the dialog maximum
 * to the detail count held in total. doInBackground publishes each row index and then total.
 * onProgressUpdate calls initUIValue only when the published value equals total, and onPostExecute
 * dismisses the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;

import java.util.Vector;

/**
 * 加载退货单商品开销单价
 */
class RejectGoodsLoadTask extends AsyncTask {

    final Activity_rejectgoods_input activity;
    RejectGoodsLoadTask(Activity_rejectgoods_input activity) {
        this.activity=activity;
    }
	ProgressDialog progressDialog;
	boolean readOnly = false;
	int total = 0;

	@Override
	protected Object doInBackground(Object... params) {
		return loadDetailsInBackground(params);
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
		// total is read on the UI thread before the background loop starts, and it fixes both the
		// bar maximum and the final value that triggers initUIValue.
		total = activity.dlyndx.getDetails().size();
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
		if (isCancelled()) {
			return;
		}
		if (progressDialog != null) {
			progressDialog.setProgress((Integer) values[0]);
			progressDialog.setMessage(values[1].toString());
		}
		// Row indexes run from 0 to total-1, so only the final publish matches. With 3 rows, the
		// values 0, 1 and 2 move the bar and 3 calls initUIValue once. With no rows, total is 0
		// and the final publish still calls it.
		if (total == ((Integer) values[0]).intValue()) {
			// 初始化界面
			activity.initUIValue(readOnly);
		}
	}

	/**
	 * 根据单据数据加载子表的虚拟属性值（存储在Vector中）
	 */
	protected Boolean loadDetailsInBackground(Object... params) {
		// Any argument whose text is "true", ignoring case, gives true, and anything else gives
		// false. The flag reaches initUIValue through this field.
		readOnly = Boolean.valueOf(params[0].toString());
		Vector<BakDlyEntity> details = activity.dlyndx.getDetails();
		PtypeDao ptypeDao = new PtypeDao(activity.myApplication);
		for (int i = 0; i < details.size(); i++) {
			BakDlyEntity bakDly = details.elementAt(i);
			publishProgress(i, "正在加载第" + (i + 1) + "个商品："
					+ bakDly.getPfullname());

			// 加载单位、开销单价数据
			bakDly.setVector(ptypeDao.GetPtypeUnitAndPricesList(
					activity.dlyndx.getBtypeid(), bakDly.getPtypeId(), 6));

		}

		publishProgress(total, "数据加载完毕");
		return true;
	}

	/**
	 * 加载结束（处理线程回调函数）
	 */
	protected void onLoadFinished(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
