/*
 * Adds a list of chosen goods to the sale document on a worker thread behind a horizontal progress
 * dialog. Afterwards onPostExecute recalculates the document, refreshes the goods adapter and
 * reapplies the discount. With mergeMode 1, each PtypeEntity is merged into an existing detail row
 * with the same product id. Without a match, or in the other mode, it is handed to owner.loadData.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;
import java.util.Vector;

class UpdateGoodsTask extends AsyncTask<Object, Object, Object> {
	final Activity_sellDetail owner;
	ProgressDialog progressDialog;
	int total = 0;
	int mergeMode=0;

	UpdateGoodsTask(Activity_sellDetail owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		ArrayList<PtypeEntity> list = (ArrayList<PtypeEntity>) arg0[0];
		if(mergeMode==1){
			for (int i = 0; i < list.size(); i++) {
				PtypeEntity gEntity = list.get(i);
				publishProgress(i, "正在更新第" + (i + 1) + "个商品：" + gEntity.getPfullname());
				boolean flag = false;
				Vector<BakDlyEntity> v = owner.dlyndxEntity.getDetails();
				for (int j = 0; j < v.size(); j++) {
					// Only the first row with a matching product id is merged, and the break stops
					// the search there.
					if (v.elementAt(j).getPtypeId().equals(gEntity.getPtypeid())) {
						v.elementAt(j).addSerial(gEntity.getSerialNum());						
						// The quantity becomes the larger of the row quantity and the entity's
						// qtyTemp. For example, row 2 with temp 5 gives 5, and row 7 with temp 5
						// keeps 7.
						v.elementAt(j).setQty((v.elementAt(j).getQty() == gEntity.getQtyTemp()) ? gEntity.getQtyTemp() : 
							(v.elementAt(j).getQty() > gEntity.getQtyTemp() ? v.elementAt(j).getQty() : gEntity.getQtyTemp()));
						// The serials' text is stored with its square brackets removed, so a value
						// printing as [A, B] becomes A, B.
						v.elementAt(j).setSerials(gEntity.getSerials().toString().replace("[", "").replace("]", ""));
						flag = true;
						break;
					}
				}
				// No row matched, so the entity goes the same way as in the non-merge branch.
				if (!flag) {
					owner.loadData(gEntity);
				}
			}
		}else{
			for (int i = 0; i < list.size(); i++) {
				PtypeEntity gEntity = list.get(i);
				publishProgress(i, "正在更新第" + (i + 1) + "个商品：" + gEntity.getPfullname());
				owner.loadData(gEntity);
			}
		}
		
		publishProgress(total, "数据更新完毕");
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		owner.dlyndxEntity.calculate();
		owner.goodsAdapter.setViewData(owner.dlyndxEntity.getDetails());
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
