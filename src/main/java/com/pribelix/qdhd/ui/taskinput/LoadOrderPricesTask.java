/*
 * Order-screen version of the price loader. For each detail row of owner.order it fetches unit and
 * price data through PtypeDao, using the order's btype id, and stores it on the row. Progress is
 * shown in a horizontal dialog sized in onPreExecute. A last progress step equal to total makes
 * onProgressUpdate call owner.initUIValue with the flag from the first argument, and onPostExecute
 * then closes the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;

import java.util.Vector;

class LoadOrderPricesTask extends AsyncTask {	
	boolean initFlag=false;	
	ProgressDialog progressDialog;
	int total=0;
	final Activity_sellOrderDetail owner;
	LoadOrderPricesTask(Activity_sellOrderDetail owner) {
		super();
		this.owner=owner;
	}
	protected Boolean loadUnitPrices(Object... params) {	
		  // Boolean.valueOf on the argument's text gives true only for "true", ignoring case, so
		  // any other value leaves the flag false.
		  initFlag=Boolean.valueOf(params[0].toString());
		  Vector<BakDlyOrderEntity> list=owner.order.getDetails();        
          PtypeDao dao=new PtypeDao(owner.myApplication); 
          for (int i = 0; i < list.size(); i++) {
              BakDlyOrderEntity oEntity = list.elementAt(i);
              publishProgress(i,"正在加载第"+(i+1)+"个商品："+oEntity.getPfullname());
              Vector<PtypeUnitEntity> v = dao.GetPtypeUnitAndPricesList(owner.order.getBtypeid(),oEntity.getPtypeId(), 6);
              oEntity.setVector(v);
          }
          // Loop steps stop at total-1, so this is the only step that matches total and runs
          // initUIValue. For an empty order both values are 0.
          publishProgress(total,"数据加载完毕");
          return true;
	}
	
	protected void dismissProgress(Boolean result) {
		super.onPostExecute(result);
		if(progressDialog!=null){			
			progressDialog.dismiss();			
		}		
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return loadUnitPrices(params);
	}	
	
	@Override
	protected void onPostExecute(Object result) {
		dismissProgress((Boolean)result);		
	}
	@Override
	protected void onPreExecute() {	
		progressDialog =new ProgressDialog(owner);
		progressDialog.setTitle("提示:");
		progressDialog.setMessage("正在加载数据,请稍后...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		progressDialog.setProgress(0);
		total=owner.order.getDetails().size();
		progressDialog.setMax(total);          
        progressDialog.setIndeterminate(false); 
        // The dialog cannot be cancelled, so it stays up until dismissProgress closes it.
        progressDialog.setCancelable(false);
        
        if(progressDialog.isShowing()){
        	progressDialog.dismiss();
        }
        progressDialog.show();  
	}	
	
	@Override
	protected void onProgressUpdate(Object... values) {            
        super.onProgressUpdate(values);
        if(!isCancelled()){
        	 if(progressDialog!=null){
             	progressDialog.setProgress(Integer.valueOf(values[0].toString()));
             	progressDialog.setMessage(values[1].toString());
             }
             if(total==(Integer)values[0]) {  
            	 owner.initUIValue(initFlag);  
             } 
        }         
    }
}
