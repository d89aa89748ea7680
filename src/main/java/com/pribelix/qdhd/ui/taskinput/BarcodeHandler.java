/*
 * Receives the barcode arrays posted by BarcodeTextWatcher. While the activity holds fewer than
 * 100 results, it wraps each array in a LoadPtypeTask and adds it to the activity's taskQueue
 * rather than executing it. At 100 or more it shows an end toast and drops the barcodes.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;

class BarcodeHandler extends Handler {
	final Activity_barcodeList activity;

	BarcodeHandler(Activity_barcodeList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.resultList.size() < 100) {
			Bundle data = msg.getData();
			String[] str_array = data.getStringArray("barcode");
			LoadPtypeTask task=new LoadPtypeTask(activity);
			task.barcodes=str_array;
			activity.taskQueue.add(task);
		} else {
			ToastUtil.showToastLong(activity,R.string.label_dialog_end);
		}
	}
}
