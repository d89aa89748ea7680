/*
 * Handles the exit confirmation buttons on the order screen: positive finishes the activity,
 * neutral dismisses the dialog, and negative does nothing here.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class ExitDialogListener2 implements DialogInterface.OnClickListener{
	final Activity_sellOrderDetail owner;
	
	ExitDialogListener2(Activity_sellOrderDetail owner){
		super();
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		switch (arg1) {
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		case DialogInterface.BUTTON_POSITIVE:
			owner.finish();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			arg0.dismiss();
			break;
		}
	}
}
