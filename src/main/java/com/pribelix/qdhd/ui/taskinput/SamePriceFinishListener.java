/*
 * Dialog button handler for Activity_samePrice in which only the positive button finishes the
 * activity. Neutral just dismisses the dialog, and negative does nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class SamePriceFinishListener implements DialogInterface.OnClickListener {
	final Activity_samePrice activity;
	
	SamePriceFinishListener(Activity_samePrice activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.finish();// 退出
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		// 取消
		case DialogInterface.BUTTON_NEUTRAL:
			dialog.dismiss();
			break;
		}
	}
}
