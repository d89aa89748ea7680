/*
 * Dialog button handler for Activity_sellDetail. The positive button starts BlueToothESCActivity
 * with the order in the "DlyndxEntity" extra, and neutral dismisses the dialog. Whichever button
 * is pressed, the activity is then finished, so it closes whether or not printing was chosen.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

class SellDetailPrintListener implements DialogInterface.OnClickListener {
	final Activity_sellDetail activity;
	
	SellDetailPrintListener(Activity_sellDetail activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// 打印
		case DialogInterface.BUTTON_POSITIVE:
			Intent intent = new Intent(activity,
					BlueToothESCActivity.class);
			intent.putExtra("DlyndxEntity", activity.dlyndxEntity);
			activity.startActivity(intent);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		// 取消
		case DialogInterface.BUTTON_NEUTRAL:
			dialog.dismiss();
			break;
		}
		activity.finish();// 退出
	}
}
