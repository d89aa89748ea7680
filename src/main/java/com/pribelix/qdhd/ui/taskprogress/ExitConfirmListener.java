/*
 * Dialog button handler that dismisses its dialog, then calls exitNoWarn on the activity held by
 * the given TaskProgressHandler.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

	final TaskProgressHandler handler;
	
	ExitConfirmListener(TaskProgressHandler handler) {
		this.handler = handler;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.exitNoWarn();
	}

}
