/*
 * Dialog button listener that closes the prompt first and then starts SaveContactsTask to write
 * the new partner's contacts to the phone.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

class SaveContactsDialogListener implements
		DialogInterface.OnClickListener {
	final Activity_newCompany activity;

	SaveContactsDialogListener(Activity_newCompany activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SaveContactsTask task = new SaveContactsTask(activity);
		task.execute();
	}
}
