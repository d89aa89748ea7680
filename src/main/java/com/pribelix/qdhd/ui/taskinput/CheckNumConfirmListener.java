/*
 * Confirm handler for the quantity screen. It totals the unit rows, builds their description,
 * returns both with the row position as result code 1, and then closes the screen.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.view.View;

class CheckNumConfirmListener implements View.OnClickListener {
	final Activity_checkNum checkNumActivity;     //定义外部类

	CheckNumConfirmListener(Activity_checkNum checkNumActivity) {
		this.checkNumActivity = checkNumActivity;
	}

	@Override
	public void onClick(View arg0) {
		double num = checkNumActivity.setUnitNum();
		String des = checkNumActivity.setUnitNumDescrible(num);
		Intent intent = new Intent(checkNumActivity, Activity_checkTable.class);
		intent.putExtra("position", checkNumActivity.position);
		intent.putExtra("des", des);
		// The quantity is sent as a string, so a total of 12 arrives as "12.0".
		intent.putExtra("num", num + "");
		checkNumActivity.setResult(1, intent);
		checkNumActivity.exit();
	}
}
