/*
 * Dialog button handler for Activity_samePrice. The neutral button dismisses the dialog first, and
 * every button, positive and negative included, ends by calling activity.exit().
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class SamePriceExitListener implements DialogInterface.OnClickListener {
	final Activity_samePrice activity;
	
	SamePriceExitListener(Activity_samePrice activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		// 取消
		case DialogInterface.BUTTON_NEUTRAL:
			dialog.dismiss();
			break;
		}
		activity.exit();// 退出
	}

}
