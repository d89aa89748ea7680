/*
 * Starts waiting for a location for the check-in. If no BtypeID is set (null or empty), it shows a
 * toast instead; otherwise it creates a LocationWaitTask, stores it on the screen and executes it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;

class StartLocationClickListener implements View.OnClickListener {
	final Activity_checkIn checkInActivity;     //定义外部类

	StartLocationClickListener(Activity_checkIn checkInActivity) {
		this.checkInActivity = checkInActivity;
	}

	@Override
	public void onClick(View arg0) {
		if ((checkInActivity.checkIn.getBtypeID() == null)|| (checkInActivity.checkIn.getBtypeID().length() == 0)) {
			DialogUtils.showToasShort(checkInActivity, R.string.info_no_select_btype);
		} else {
			// A new task is made on each click because an AsyncTask can be executed only once.
			checkInActivity.locationTask = new LocationWaitTask(checkInActivity);
			checkInActivity.locationTask.execute();
		}
	}
}
