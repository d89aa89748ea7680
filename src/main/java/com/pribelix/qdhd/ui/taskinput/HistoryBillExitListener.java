/*
 * Click listener that closes the history screen by calling the activity's exit method.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class HistoryBillExitListener implements View.OnClickListener {
	final Activity_historyBill activity;

	HistoryBillExitListener(Activity_historyBill historyBill) {
		this.activity = historyBill;
	}

	public void onClick(View v) {
		activity.exit();
	}
}
