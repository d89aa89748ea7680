/*
 * Click handler that closes the check-in screen by calling its exit().
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class CheckInExitListener implements View.OnClickListener {
	final Activity_checkIn checkInActivity;     //定义外部类

	CheckInExitListener(Activity_checkIn checkInActivity) {
		this.checkInActivity = checkInActivity;
	}

	@Override
	public void onClick(View arg0) {
		checkInActivity.exit();
	}
}
