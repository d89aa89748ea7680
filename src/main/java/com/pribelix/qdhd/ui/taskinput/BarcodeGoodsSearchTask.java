/*
 * Looks up goods for a scanned code on a worker thread for Activity_sellDetail and sends the
 * outcome back to it. onPreExecute opens the owner's dialog 8620. doInBackground queries PtypeDao
 * either by barcode or by serial, depending on the mode. onPostExecute closes the dialog and hands
 * one match, several matches or no match back to the owner. The barcode, position and mode fields
 * carry the request from the background step to the result step.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.dao.PtypeDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class BarcodeGoodsSearchTask extends AsyncTask<Object, Object, Object> {
	private int position=0;
	private String barcode = "";
	private int searchMode=0;
	final Activity_sellDetail owner;
		BarcodeGoodsSearchTask(Activity_sellDetail owner) {
			super();
			this.owner = owner;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			barcode = (String) arg0[0];
			// The arguments are barcode, row position and mode. Position and mode are read through
			// their text, so any value that prints as an integer works, and non-numeric text
			// throws NumberFormatException.
			position = Integer.valueOf(arg0[1]+"");
			searchMode=Integer.valueOf(arg0[2]+"");
			PtypeDao dao=new PtypeDao(owner.myApplication);
			List<PtypeEntity> list=null;
			if(searchMode==0){
				list=dao.GetPtypeEntityByBarcodeList(barcode, 0, 50, owner.dlyndxEntity.getKtypeid(), owner.dlyndxEntity.getKfullname());
			}else{
				Vector<BakDlyEntity> v=owner.dlyndxEntity.getDetails();				
				// If position is past the last detail row (for example 3 with 3 rows), the serial
				// search runs with an empty product id.
				if(position<v.size()){
					list=dao.GetPtypeEntityListBySerial(barcode,0,50,v.elementAt(position).getPtypeId(),owner.dlyndxEntity.getKtypeid(),owner.dlyndxEntity.getKfullname());
				}else{
					list=dao.GetPtypeEntityListBySerial(barcode,0,50,"",owner.dlyndxEntity.getKtypeid(),owner.dlyndxEntity.getKfullname());
				}
				
			}
			
			return list;
		}

		
		@Override
		protected void onPostExecute(Object result) {
			owner.dismissMyDialog(8620);
			if (result != null) {
				// The DAO result must be an ArrayList for this cast.
				ArrayList<PtypeEntity> list = (ArrayList<PtypeEntity>) result;
				int size = list.size();
				if (size > 0) {
					// With exactly one hit the goods are chosen directly. With several hits the
					// owner gets the raw code on its barcode or serial add path.
					if (size == 1) {
						owner.chooseOneGoods(position, list.get(0),barcode,searchMode);
						
					} else {
						if(searchMode==0){
							owner.scanBarcodeAddGoods(barcode);
						}else{
							owner.scanBarcodeAddGoods_serial(barcode,position);
						}
						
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
