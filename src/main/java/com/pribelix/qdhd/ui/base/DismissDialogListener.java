/*
 * Dialog button handler that only dismisses the clicked dialog; the stored activity is never read
 * here.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	
	DismissDialogListener(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}

}
