/*
 * Dialog button handler that sets the stop flag on the activity's purgeTask. When no purgeTask
 * exists, the click does nothing.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.content.DialogInterface;

/**
 * asks the running task to stop.
 */
class StopUploadListener implements DialogInterface.OnClickListener {

	final Activity_TaskProgress activity;
	
	StopUploadListener(Activity_TaskProgress activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (activity.purgeTask != null) {
			activity.purgeTask.setStop(true);
		}
	}
}
