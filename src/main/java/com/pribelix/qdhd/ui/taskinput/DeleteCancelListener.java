/*
 * Dismisses the delete prompt for an order goods row and leaves the row and adapter untouched.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

/**
 * 订单商品行删除取消
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DlyOrderDetailAdapter adapter;

	DeleteCancelListener(DlyOrderDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
