/*
 * Order-screen counterpart of the barcode search. Dialog 8620 is shown first, then PtypeDao is
 * queried by barcode for the order's ktype on a worker thread, and after the dialog closes the
 * result goes back to Activity_sellOrderDetail.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.dao.PtypeDao;

import java.util.ArrayList;
import java.util.List;

class BarcodeOrderSearchTask extends AsyncTask<Object, Object, Object> {
	int position=0;
	private String barcode = "";
	final Activity_sellOrderDetail owner;
	BarcodeOrderSearchTask(Activity_sellOrderDetail owner) {
			super();
			this.owner=owner;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// The arguments are the barcode and a row position. The position is only passed on to
			// chooseOneGoods.
			barcode = (String) arg0[0];
			position = Integer.valueOf(arg0[1]+"");
			PtypeDao dao=new PtypeDao(owner.myApplication);
			List<PtypeEntity> list=null;
				list=dao.GetPtypeEntityByBarcodeList(barcode, 0, 50, owner.order.getKtypeid(), owner.order.getKfullname());
			
			return list == null ? null : list;
		}

		
		@Override
		protected void onPostExecute(Object result) {
			owner.dismissMyDialog(8620);
			if (result != null) {
				ArrayList<PtypeEntity> list = (ArrayList<PtypeEntity>) result;
				int size = list.size();
				if (size > 0) {
					// One hit is chosen directly, several hits go to scanBarcodeAddGoods, and no
					// hits or a null list show a long toast.
					if (size == 1) {
						owner.chooseOneGoods(position, list.get(0),barcode);
						
					} else {						
						owner.scanBarcodeAddGoods(barcode);
						
					}
				} else {
					ToastUtil.showToastLong(owner,
							2131165479);
				}
			} else {
				ToastUtil.showToastLong(owner,
						2131165479);
			}
		}
		
		@Override
		protected void onPreExecute() {
			owner.showMyDialog(8620,this);
		}
	}
