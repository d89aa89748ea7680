/*
 * Click listener that leaves the history-file screen through the activity's exit method.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class FileExitClickListener implements View.OnClickListener {
	final Activity_historyFile activity;

	FileExitClickListener(Activity_historyFile activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 退出界面
		activity.exit();
	}
}
