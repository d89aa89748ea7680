package com.pribelix.qdhd.android.widget.dialog;

import android.content.DialogInterface;

/**
 * perform dismiss operation on a specific Dialog
 */
class DismissOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes only the dialog passed in, whatever button was pressed.
		dialog.dismiss();
	}
}
