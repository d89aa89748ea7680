/*
 * Handles the print-or-exit choice on the order screen. The positive button opens
 * BlueToothESCActivity with the order under the extra "DlyNdxOrderEntity".
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;

class PrintOrExitDialogListener implements DialogInterface.OnClickListener{
	final Activity_sellOrderDetail owner;

	PrintOrExitDialogListener(Activity_sellOrderDetail owner) {    		
			super();
			this.owner=owner;
		}
		@Override
		public void onClick(DialogInterface arg0,int arg1) {
			switch (arg1) {
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent=new Intent(owner,BlueToothESCActivity.class);
				intent.putExtra("DlyNdxOrderEntity", owner.order);
				owner.startActivity(intent);
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				arg0.dismiss();
				break;
			}
			// This runs after every button, so negative and neutral also close the screen, and
			// printing is started before the finish.
			owner.finish();	
		}
    }
