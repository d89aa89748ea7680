/*
 * Answers the print prompt on the task input detail screen. The positive button opens the
 * Bluetooth print screen and passes the screen's entity as the "DlyndxEntity" extra.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

/**
 * 打印确认，之后关闭页面
 */
class TaskInputDetailDialogListener implements DialogInterface.OnClickListener {
	final Activity_TaskInputDetail activity;
	TaskInputDetailDialogListener(Activity_TaskInputDetail activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {// 信息确认
		case DialogInterface.BUTTON_POSITIVE:
			Intent intent = new Intent(activity, BlueToothESCActivity.class);
			intent.putExtra("DlyndxEntity",activity.entity);
			activity.startActivity(intent);
			break;// 确认
		case DialogInterface.BUTTON_NEUTRAL:
			arg0.dismiss();// 取消
			break;
		default:
			break;
		}
		// Runs for every button, so the detail screen always closes after the prompt. The neutral
		// button also dismisses the dialog first.
		activity.finish();
	}
	
}
