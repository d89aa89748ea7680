/*
 * A click closes the company editor through the activity's exit method.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

/**
 * 编辑往来单位界面的返回: 不保存, 直接关闭.
 */
class CompanyBackListener implements View.OnClickListener {
	final Activity_editCompany activity;

	CompanyBackListener(Activity_editCompany activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exit();
	}
}
