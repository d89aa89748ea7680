/*
 * Click handler that, while uploading is flagged, clears that flag, marks the upload finished,
 * closes the popup and reports to the activity; otherwise it shows a please-wait toast.
 */
package com.pribelix.qdhd.ui.base;

import android.view.View;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	private final View view;
	ConfirmClickListener(BaseActivity activity,View view){
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {

		if (activity.uploading) {

			activity.uploading = false;
			activity.uploadFinished = true;
			activity.popupWindow.dismiss();
			// uploadFinished was set true just above, so the second argument is always 1 here.
			activity.onListener(view,
					activity.uploadFinished ? 1
							: 0);

		} else {
			Toast toast = Toast.makeText(activity, "数据正在上传.. 请稍后",
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
