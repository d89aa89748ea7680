/*
 * Dialog button listener that ends the new-company flow through resultOK and then closes the
 * dialog that fired it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class CompanyDismissListener implements DialogInterface.OnClickListener {
	final Activity_newCompany activity;

	CompanyDismissListener(Activity_newCompany activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.resultOK();
		dialog.dismiss();
	}
}
