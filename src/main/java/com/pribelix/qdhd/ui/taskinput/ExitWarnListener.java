/*
 * Works for any Activity: the dialog always closes, and only BUTTON_POSITIVE also finishes the
 * activity.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 退出提示的两个按钮: 确定(BUTTON_POSITIVE)放弃编辑并关闭界面, 另一个按钮只关闭提示继续编辑.
 */
class ExitWarnListener implements DialogInterface.OnClickListener {
	final Activity activity;

	ExitWarnListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.finish();
		}
	}
}
