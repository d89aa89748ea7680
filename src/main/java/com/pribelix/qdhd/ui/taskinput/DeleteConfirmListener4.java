/*
 * Runs the activity's removal for the row in view and, when the adapter's entity list is left
 * empty, a second call with the list view.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.view.View;

/**
 * 订单商品行删除确认
 */
class DeleteConfirmListener4 implements DialogInterface.OnClickListener {
	final DlyOrderDetailAdapter adapter;
	private final View view;

	DeleteConfirmListener4(DlyOrderDetailAdapter adapter, View v) {
		this.adapter = adapter;
		this.view = v;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity removes the row whose position is in the view's tag. If no rows remain,
		// it is also sent the list view.
		adapter.activity.onListener(new Object[] { view });
		// Checked after the first call so it sees the list after the removal.
		if (adapter.entities.size() <= 0) {
			adapter.activity.onListener(new Object[] { adapter.listView });
		}
		dialog.dismiss();
	}
}
