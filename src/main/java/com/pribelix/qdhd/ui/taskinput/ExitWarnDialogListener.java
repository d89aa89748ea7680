/*
 * Answers the exit warning on Activity_TaskInputDetail by the button code which; codes not listed
 * are ignored.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class ExitWarnDialogListener implements DialogInterface.OnClickListener {
	final Activity_TaskInputDetail activity;
	
	ExitWarnDialogListener(Activity_TaskInputDetail activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive closes the screen and negative does nothing. Neutral only dismisses the dialog,
		// leaving the screen open.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.finish();// 退出
			break;
		case DialogInterface.BUTTON_NEGATIVE:

			break;
		case DialogInterface.BUTTON_NEUTRAL:
			dialog.dismiss();// 取消
			break;
		}
	}

}
