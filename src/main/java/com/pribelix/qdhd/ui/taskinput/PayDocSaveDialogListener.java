/*
 * Confirms saving the payment document. The positive button calls the activity's saveData, the
 * neutral button dismisses the dialog, and any other button leaves everything unchanged.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

/**
 * 付款单保存确认
 */
class PayDocSaveDialogListener implements DialogInterface.OnClickListener {
	final Activity_payDoc activity;
	PayDocSaveDialogListener(Activity_payDoc activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {// 信息确认
		case DialogInterface.BUTTON_POSITIVE:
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
