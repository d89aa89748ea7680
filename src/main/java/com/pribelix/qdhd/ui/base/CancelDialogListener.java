/*
 * Dialog button handler that only dismisses the dialog; the stored activity is not used by the
 * click.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	CancelDialogListener(BaseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}

}
