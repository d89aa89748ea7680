/*
 * Positive-button handler for the delete confirmation from CheckGoodsAdapter.deleteGoods; it
 * passes the row's button to the activity's onListener, then closes the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.widget.Button;

class DeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final CheckGoodsAdapter goodsAdapter;
	private final Button button;

	DeleteConfirmListener(CheckGoodsAdapter goodsAdapter, Button btnObject) {
		this.goodsAdapter = goodsAdapter;
		button = btnObject;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		goodsAdapter.activity.onListener(button);
		dialog.dismiss();
	}
}
