/*
 * Click handler for the upload popup with three outcomes. While uploading is flagged but not
 * finished, it clears the flag and starts an UploadTask2 for the activity's stored upload type and
 * entity. Once finished, it closes the popup and reports 1. Otherwise it shows a please-wait
 * toast.
 */
package com.pribelix.qdhd.ui.base;

import android.view.View;
import android.widget.Toast;

class UploadClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	private final View view;	
	UploadClickListener(BaseActivity activity,View view){
		this.activity = activity;
		this.view = view;
	}
	@Override
	public void onClick(View v) {
		if (activity.uploading) {
			if (!activity.uploadFinished) {
				activity.uploading = false;
				// The flags are flipped before the task starts, so a repeated click falls to the
				// wait-toast branch instead of starting a second task.
				activity.uploadFinished = true;
				UploadTask2 task2 = new UploadTask2(activity,activity.anchorView);
				task2.execute(activity.uploadType,activity.entity);
			} else {
				activity.uploading = false;
				activity.uploadFinished = true;
				activity.popupWindow.dismiss();
				activity.onListener(view,
						activity.uploadFinished ? 1
								: 0);
			}
		} else {
			Toast toast = Toast.makeText(activity,
					"数据正在上传.. 请稍后", Toast.LENGTH_SHORT);
			toast.show();

		}
	}
}
