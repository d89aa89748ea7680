/*
 * Dialog button listener that reads a row index from its bundle and starts DeleteMediaTask2 for
 * that row. A missing index defaults to -1, and then nothing runs.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.os.Bundle;

class DeleteConfirmListener3 implements
		DialogInterface.OnClickListener {
	final Activity_historyFile activity;

	private final Bundle args;

	DeleteConfirmListener3(Activity_historyFile activity,
			final Bundle args) {
		this.activity = activity;
		this.args = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int position = args.getInt("position", -1);
		if (position >= 0) {
			DeleteMediaTask2 task = new DeleteMediaTask2(activity);
			task.execute(position);
		}
	}
}
