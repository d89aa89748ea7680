/*
 * Click handler that closes the quantity screen through its exit() without setting a result.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class CheckNumCancelListener implements View.OnClickListener {
	final Activity_checkNum checkNumActivity;     //定义外部类

	CheckNumCancelListener(Activity_checkNum checkNumActivity) {
		this.checkNumActivity = checkNumActivity;
	}

	@Override
	public void onClick(View arg0) {
		checkNumActivity.exit();
	}
}
