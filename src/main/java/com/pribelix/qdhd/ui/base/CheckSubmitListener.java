/*
 * Dialog confirm handler for a stock check: it dismisses the dialog, then starts an UploadTask2 on
 * the stored view with the list position and the stock check entity as task parameters.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;
import android.view.View;

import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;

class CheckSubmitListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	private final int position;
	private final View view;
	private final StockCheckEntity entity;
	
	CheckSubmitListener(BaseActivity activity,View view,int position,StockCheckEntity entity){
		this.activity = activity;
		this.view = view;
		this.position = position;
		this.entity = entity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		// A new task is built on each click because an AsyncTask instance can be executed only
		// once.
		UploadTask2 task2 = new UploadTask2(activity,view);
		task2.execute(position,entity);
	}

}
