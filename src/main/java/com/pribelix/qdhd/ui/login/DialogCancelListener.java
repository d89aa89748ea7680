/*
 * Generic button listener that dismisses whatever dialog it is attached to, whichever button was
 * pressed; the stored activity is never read.
 */
package com.pribelix.qdhd.ui.login;

import android.content.DialogInterface;

/**
 * The button of the login screen's alert dialog: it only closes the dialog.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	DialogCancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
