/*
 * Dismiss handler that records in the activity's loadState how its background task ended. It
 * stores 1 when there is no task or the task has finished, otherwise -1, and it cancels a
 * still-running task with interruption.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;
import android.os.AsyncTask;

class TaskDismissListener implements DialogInterface.OnDismissListener {

	final BaseActivity activity;
	TaskDismissListener(BaseActivity activity){
		
		this.activity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {

		if (activity.asyncTask == null) {

			activity.loadState = 1;
		} else {
			// Status is checked before cancellation, so a task that has reached FINISHED gives 1
			// even if it was cancelled.
			if (activity.asyncTask.getStatus() == AsyncTask.Status.FINISHED) {

				activity.loadState = 1;
			} else {
				if (activity.asyncTask.isCancelled()) {

					activity.loadState = -1;
				} else {

					activity.asyncTask.cancel(true);
					activity.loadState = -1;
				}

			}
		}
	}

}
