/*
 * Search button handler: it clears the matched and result lists, splits the barcode field on
 * full-width commas, and executes a fresh LoadPtypeTask directly instead of queuing it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

import com.pribelix.qdhd.util.StringUtil;

class BarcodeSearchClickListener implements View.OnClickListener {
	final Activity_barcodeList activity;

	BarcodeSearchClickListener(Activity_barcodeList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.matchedList.clear();
		activity.resultList.clear();
		final String[] str_array=StringUtil.split(activity.barcodeEdit.getText().toString(), "，");
		new LoadPtypeTask(activity).execute(str_array);
		
	}

}
