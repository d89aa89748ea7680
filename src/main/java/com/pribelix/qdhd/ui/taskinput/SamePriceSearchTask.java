/*
 * Searches goods for one scanned code in the background for Activity_samePrice and reports back on
 * the UI thread. Dialog 8620 is shown in onPreExecute and closed at the start of onPostExecute.
 * Mode 0 matches barcodes; any other mode matches serial numbers, narrowed to one line's goods
 * when the index points at an existing line. One result is handed to chooseOneGoods, several to
 * the barcode or serial scan-and-add method, and none to a toast.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class SamePriceSearchTask extends AsyncTask<Object, Object, Object> {
	private int index = 0;
	private String barcode = "";
	private int searchMode = 0;// 扫码模式（0：条码，1：序列号）
	final Activity_samePrice activity;

	SamePriceSearchTask(Activity_samePrice activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... arg0) {
		// arg0 carries the code, the line index and the mode, in that order; index and mode are
		// parsed from their text.
		barcode = (String) arg0[0];
		index = Integer.valueOf(arg0[1] + "");
		searchMode = Integer.valueOf(arg0[2] + "");

		PtypeDao PtypeDao = new PtypeDao(activity.myApplication);
		List<PtypeEntity> productlits = null;
		if (searchMode == 0) {
			productlits = PtypeDao.GetPtypeEntityByBarcodeList(barcode, 0, 50,
					activity.dlyndxEntity.getKtypeid(),
					activity.dlyndxEntity.getKfullname());
		} else {
			Vector<BakDlyEntity> bakDlyEntities = activity.dlyndxEntity
					.getDetails();
			if (index < bakDlyEntities.size())// 是否在某一指定物料上重复序列号，扫码
				productlits = PtypeDao.GetPtypeEntityListBySerial(barcode, 0, 50,
						bakDlyEntities.elementAt(index).getPtypeId(),
						activity.dlyndxEntity.getKtypeid(),
						activity.dlyndxEntity.getKfullname());
			else {
				productlits = PtypeDao.GetPtypeEntityListBySerial(barcode, 0, 50,
						"",
						activity.dlyndxEntity.getKtypeid(),
						activity.dlyndxEntity.getKfullname());
			}
		}

		return productlits;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissMyDialog(8620);
		if (result != null) {
			boolean isFind = true;
			ArrayList<PtypeEntity> productlist = (ArrayList<PtypeEntity>) result;
			int count = productlist.size();
			// Both an empty list and a null result show the not-found toast.
			if (count > 0) {
				if (productlist.size() == 1) {
					// A single match is handed over with the index, code and mode that produced
					// it.
					activity.chooseOneGoods(index, productlist.get(0), barcode, searchMode);
				} else {
					// 根据商品条码扫码
					if (searchMode == 0) {
						activity.scanBarcodeAddGoods(barcode);
					} else {
						// 根据序列号扫码
						activity.scanBarcodeAddGoods_serial(barcode,index);
					}
				}
			} else {
				isFind = false;
			}

			if (!isFind) {
				ToastUtil.showToastLong(activity, R.string.toast_product_noneedit);
			}
		} else {
			ToastUtil.showToastLong(activity, R.string.toast_product_noneedit);
		}
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}
}
