/*
 * Handles the close confirmation for the receipt document. The positive button finishes the
 * activity, the neutral button only dismisses the dialog, and other buttons do nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

/**
 * 收款单关闭确认
 */
class ReceiptDocFinishDialogListener implements DialogInterface.OnClickListener {
	final Activity_receiptDoc activity;
	ReceiptDocFinishDialogListener(Activity_receiptDoc activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {// 信息确认
		case DialogInterface.BUTTON_POSITIVE:
			activity.finish();
			break;// 确认
		case DialogInterface.BUTTON_NEUTRAL:
			arg0.dismiss();// 取消
			break;
		default:
			break;
		}
	}
	
}
