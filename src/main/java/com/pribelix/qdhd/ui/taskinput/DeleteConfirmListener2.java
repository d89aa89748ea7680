/*
 * Confirms deletion of a history entry: on a dialog click it reads the row position from the
 * bundle and starts a DeleteMediaTask for it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.os.Bundle;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
	final Activity_historyBill activity;
	private final Bundle bundle;

	DeleteConfirmListener2(Activity_historyBill history, Bundle bundle) {
		this.activity = history;
		this.bundle = bundle;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// -1 is the fallback when the bundle holds no position, and the check below then skips the
		// delete.
		int position = bundle.getInt("position", -1);
		if (position >= 0) {
			new DeleteMediaTask(activity).execute(position);
		}
	}

}
