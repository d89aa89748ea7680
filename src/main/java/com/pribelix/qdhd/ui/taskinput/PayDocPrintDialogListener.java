/*
 * Answers the print prompt after a payment document is done. The positive button opens the
 * Bluetooth print screen and passes the document as the "DlyndxEntity" extra.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

/**
 * 付款单完成打印确认
 */
class PayDocPrintDialogListener implements DialogInterface.OnClickListener {
	final Activity_payDoc activity;
	PayDocPrintDialogListener(Activity_payDoc activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {// 信息确认
		case DialogInterface.BUTTON_POSITIVE:
			Intent intent = new Intent(
					activity,
					BlueToothESCActivity.class);
			intent.putExtra("DlyndxEntity",
					activity.document);
			activity.startActivity(intent);
			break;// 确认
		case DialogInterface.BUTTON_NEUTRAL:
			arg0.dismiss();// 取消
			break;
		default:
			break;
		}
		// Runs for every button, so the payment screen closes whether or not printing was chosen.
		// On neutral the dialog is dismissed first.
		activity.finish();
	}
	
}
