/*
 * Keeps the upload type and stock check given at construction. When its button is pressed, it
 * dismisses the dialog and starts UploadTask2 for the activity and view with those two values.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;
import android.view.View;

import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;

/**
 * Confirm button for stock check uploads. It closes the dialog, then starts UploadTask2 with the
 * type and the stock check.
 */
class StockUploadListener implements DialogInterface.OnClickListener {
	private final StockCheckEntity stockCheck;
	private final int uploadType;
	final BaseActivity activity;
	private final View view;

	StockUploadListener(BaseActivity activity, View view, int type,
			StockCheckEntity stockCheck) {
		this.activity = activity;
		this.view = view;
		this.uploadType = type;
		this.stockCheck = stockCheck;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		// A new task is built on every click, because an AsyncTask can be executed only once.
		new UploadTask2(activity, view).execute(uploadType, stockCheck);
	}
}
