/*
 * Applies scanned goods records to the order held by Activity_rejectgoods_sell in the background
 * behind a horizontal progress dialog. Afterwards, on the UI thread, it recalculates the order and
 * refreshes the goods list. With mergeMode 1, a record whose goods id already has a line updates
 * that line's serials and quantity; any other record goes through activity.loadData. total and
 * mergeMode are package fields read as they stand when the task runs; left at 0, the dialog
 * maximum is 0 and records are never merged.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 更新或添加商品明细
 * 
 */
class RejectGoodsUpdateTask2 extends AsyncTask<Object, Object, Object> {
	ProgressDialog progressDialog;
	final Activity_rejectgoods_sell activity;
	int total = 0;				// 进度条最大值
	int mergeMode = 0;			// 商品合并方式

	RejectGoodsUpdateTask2(Activity_rejectgoods_sell activity) {
		this.activity = activity;
	}

	/**
	 * 参数0：扫码的商品记录
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... values) {
		// values[0] must be the list of scanned records; it is cast without a check.
		ArrayList<PtypeEntity> entities = (ArrayList<PtypeEntity>) values[0];
		
		/*
		 * 合并相同商品项
		 */
		if(mergeMode == 1){
			for (int i = 0; i < entities.size(); i++) {
				PtypeEntity entity = entities.get(i);
				publishProgress(i,"正在更新第" + (i + 1) + "个商品：" + entity.getPfullname());
				
				Vector<BakDlyEntity>  detailsVector = activity.dlyndxEntity.getDetails();
				boolean isFind = false;
				// Only the first line with the same goods id is updated, because the break stops
				// at it.
				for (int j = 0; j < detailsVector.size(); j++) {
					BakDlyEntity bakDlyEntity = detailsVector.elementAt(j);
					if (bakDlyEntity.getPtypeId().equals(entity.getPtypeid())) {
						bakDlyEntity.addSerial(entity.getSerialNum());
						
						// The line keeps the larger of the two quantities: 3 on the line and 5
						// scanned gives 5, while 5 on the line and 2 scanned keeps 5.
						if(bakDlyEntity.getQty() == entity.getQtyTemp()){
							bakDlyEntity.setQty(entity.getQtyTemp());
						}else if(bakDlyEntity.getQty() > entity.getQtyTemp()){
							bakDlyEntity.setQty(bakDlyEntity.getQty());
						}else{
							bakDlyEntity.setQty(entity.getQtyTemp());
						}
						
						// Brackets are stripped from the text of the record's serials, so "[A, B]"
						// is stored on the line as "A, B".
						String serialStr = entity.getSerials().toString();
						serialStr = serialStr.replace("[", "");
						serialStr = serialStr.replace("]", "");
						bakDlyEntity.setSerials(serialStr);
						isFind = true;
						break;
					}
				}
				
				// A record with no matching line becomes a new line.
				if(!isFind)
					activity.loadData(entity);
			}
		}
		/*
		 * 不合并相同商品项
		 */
		else{
			for (int i = 0; i < entities.size(); i++) {
				PtypeEntity entity = entities.get(i);
				publishProgress(i,"正在更新第" + (i + 1) + "个商品：" + entity.getPfullname());
				activity.loadData(entity);
			}
		}
		
		publishProgress(total, "数据更新完毕");
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// This runs only after every record is applied, so the totals and the list reflect the
		// whole batch before discountChanged.
		activity.dlyndxEntity.calculate();
		activity.goodsAdapter.setViewData(activity.dlyndxEntity.getDetails());
		activity.discountChanged();
		
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("提示:");
		progressDialog.setMessage("正在更新数据...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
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
		if (!isCancelled()) {
			if (progressDialog != null) {
				progressDialog.setProgress(Integer.valueOf(values[0] + ""));
				progressDialog.setMessage(values[1] + "");
			}
		}
	}

}
