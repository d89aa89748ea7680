/*
 * Holds the ten text views of one history bill row, plus the ReportHistoryAdapter that created it.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.widget.TextView;

/**
 * 历史单据列表一行的控件
 */
class ReportHistoryViewHolder {
	final ReportHistoryAdapter owner;
	TextView createTimeView;
	TextView billCodeView;
	TextView billTypeNameView;
	TextView partnerNameView;
	TextView inWarehouseView;
	TextView outWarehouseView;
	TextView handlerView;
	TextView operatorView;
	TextView quantityView;
	TextView amountView;

	ReportHistoryViewHolder(ReportHistoryAdapter owner) {
		this.owner = owner;
	}
}
