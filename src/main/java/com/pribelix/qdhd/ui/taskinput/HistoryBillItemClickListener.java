/*
 * Item click listener for the history list; onItemClick has an empty body, so tapping a row does
 * nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.AdapterView;

class HistoryBillItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_historyBill activity;

	HistoryBillItemClickListener(Activity_historyBill historyBill) {
		this.activity = historyBill;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
