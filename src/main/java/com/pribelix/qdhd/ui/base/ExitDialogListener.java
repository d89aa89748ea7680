/*
 * Handles the exit prompt's buttons. Positive dismisses the dialog before calling the activity's
 * exit, neutral only dismisses, and any other button is ignored.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;

/**
 * 退出提示对话框的按钮监听: 确定(positive)关闭对话框并退出界面, 取消(neutral)只关闭对话框.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	ExitDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			activity.exit();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
