/*
 * Answers a plain click with a short toast on the check-in screen showing the
 * info_hint_click_longtime string.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;

class ShowHintClickListener implements View.OnClickListener {
	final Activity_checkIn checkInActivity;     //定义外部类

	ShowHintClickListener(Activity_checkIn checkInActivity) {
		this.checkInActivity = checkInActivity;
	}

	@Override
	public void onClick(View arg0) {
		DialogUtils.showToasShort(checkInActivity, R.string.info_hint_click_longtime);
	}
}
