package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

/**
 * 付款单退出确认
 */
class PayDocExitDialogListener implements DialogInterface.OnClickListener {
	final Activity_payDoc activity;
	PayDocExitDialogListener(Activity_payDoc activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {// 信息确认
		case DialogInterface.BUTTON_POSITIVE:
			break;// 确认
		case DialogInterface.BUTTON_NEUTRAL:
			arg0.dismiss();// 取消
			return;
		default:
			break;
		}
		// This runs after any button except the neutral one, which only dismisses the dialog.
		activity.exit();
	}
	
}
