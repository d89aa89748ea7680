/*
 * Holds the four child views of one history-bill list row, so HistoryBillAdapter can rebind a
 * recycled row without looking its views up again.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.ImageView;
import android.widget.TextView;

class BillMediaViewHolder {
	final Activity_historyBill activity;
	ImageView thumbView;
	TextView fileDescView;
	TextView sizeView;
	TextView uploadView;

	BillMediaViewHolder(Activity_historyBill activity) {
		this.activity = activity;
	}
}
