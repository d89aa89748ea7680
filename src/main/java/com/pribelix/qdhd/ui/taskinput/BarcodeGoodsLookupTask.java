/*
 * Looks up goods by a scanned code off the UI thread and passes the outcome back to the
 * reject-goods input activity. execute must get three arguments in this order: the code, a detail
 * row index and a search mode. doInBackground keeps them in fields so that onPostExecute can reuse
 * them. onPreExecute shows the activity's dialog under id 8620, and onPostExecute closes that same
 * id before it acts on the result.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 根据条码或序列号查询商品
 */
class BarcodeGoodsLookupTask extends AsyncTask<Object, Object, Object> {

	final Activity_rejectgoods_input activity;
	BarcodeGoodsLookupTask(Activity_rejectgoods_input activity) {
		this.activity=activity;
	}

	/**
	 * Row of the document details that the scan belongs to. It is set from the second argument.
	 */
	int index = 0;
	private String barcode = "";
	private int searchMode = 0;

	@Override
	protected Object doInBackground(Object... arg0) {
		barcode = (String) arg0[0];
		// Parsed through string concatenation, so an Integer and a numeric String both work: "2"
		// and 2 both give 2.
		index = Integer.valueOf(arg0[1]+"");
		searchMode = Integer.valueOf(arg0[2]+"");
		List<PtypeEntity> result;
		PtypeDao dao = new PtypeDao(activity.myApplication);
		// Mode 0 searches by barcode. Any other value searches by serial number, narrowed to the
		// goods id of the detail at index when that row exists and left as an empty string
		// otherwise.
		if (searchMode == 0) {
			result = dao.GetPtypeEntityByBarcodeList(barcode,
					0, 50, activity.dlyndx.getKtypeid(), activity.dlyndx.getKfullname());
		} else {
			Vector<BakDlyEntity> details = activity.dlyndx.getDetails();
			if (index < details.size()) {
				result = dao.GetPtypeEntityListBySerial(barcode, 0, 50,
						details.elementAt(index).getPtypeId(), activity.dlyndx.getKtypeid(), activity.dlyndx.getKfullname());
			} else {
				result = dao.GetPtypeEntityListBySerial(barcode, 0, 50, "", activity.dlyndx.getKtypeid(), activity.dlyndx.getKfullname());
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissMyDialog(8620);
		if (result != null) {
			ArrayList<PtypeEntity> resultList = (ArrayList<PtypeEntity>) result;
			int count = resultList.size();
			if (count > 0) {
				// One match is applied directly. Several matches go to the activity's own picking
				// path for the current mode. No match, or a null result, shows the code-error
				// toast.
				if (count == 1) {
					activity.chooseOneGoods(index, resultList.get(0), barcode, searchMode);
				} else {
					if (searchMode == 0) {
						activity.scanBarcodeAddGoods(barcode);
					} else {
						activity.scanBarcodeAddGoods_serial(barcode, index);
					}
				}
			} else {
				ToastUtil.showToastLong(activity,R.string.codeError);
			}
		} else {
			ToastUtil.showToastLong(activity, R.string.codeError);
		}
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}

}
