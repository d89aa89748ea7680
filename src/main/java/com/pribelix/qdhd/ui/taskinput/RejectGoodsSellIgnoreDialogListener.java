/*
 * Confirms skipping one goods row on the reject-goods sell screen and then saving. The positive
 * button marks the row at the constructor's position as ignored and then calls saveData. The
 * neutral button only dismisses the dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

/**
 * 忽略当前商品并保存确认
 */
class RejectGoodsSellIgnoreDialogListener implements DialogInterface.OnClickListener {
	final Activity_rejectgoods_sell activity;
	RejectGoodsSellIgnoreDialogListener(Activity_rejectgoods_sell activity, int position) {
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
