package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * On dismiss, taskState becomes 1 if no task exists or it finished. Otherwise a running task is
 * cancelled and the state is -1.
 */
class TaskDismissListener implements DialogInterface.OnDismissListener {

	final BaseActivity activity;
	TaskDismissListener(BaseActivity activity){
		
		this.activity = activity;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {

		if (activity.task == null) {

			activity.taskState = 1;
		} else {
			if (activity.task.getStatus() == AsyncTask.Status.FINISHED) {

				activity.taskState = 1;
			} else {
				if (activity.task.isCancelled()) {

					activity.taskState = -1;
				} else {

					activity.task.cancel(true);
					activity.taskState = -1;
				}

			}
		}
	}

}
