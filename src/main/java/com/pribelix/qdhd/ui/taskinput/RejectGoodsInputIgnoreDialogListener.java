/*
 * Confirms skipping one goods row of the return entry and then saving. The positive button marks
 * the row at the constructor's position as ignored and then calls saveData. The neutral button
 * only dismisses the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

/**
 * 商品退货录入忽略当前商品确认
 */
class RejectGoodsInputIgnoreDialogListener implements DialogInterface.OnClickListener {
	final Activity_rejectgoods_input activity;
	RejectGoodsInputIgnoreDialogListener(Activity_rejectgoods_input activity, int position) {
		this.activity=activity;
		goodsPosition=position;
	}
	/**
	 * Fixed when the listener is built, so each instance acts on exactly one row.
	 */
	private final int goodsPosition;
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {// 信息确认
		case DialogInterface.BUTTON_POSITIVE:
			activity.goodsAdapter.setGoodsIgnore(goodsPosition);
			activity.saveData();
			break;// 确认
		case DialogInterface.BUTTON_NEUTRAL:
			arg0.dismiss();// 取消
			break;
		default:
			break;
		}
	}
	
}
