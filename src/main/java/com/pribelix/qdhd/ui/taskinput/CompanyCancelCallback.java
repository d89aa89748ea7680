/*
 * Dismisses the prompt and then finishes with the edited company, the same ending the confirm path
 * reaches.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

/**
 * 不把联系人加入手机通讯录: 直接带着修改后的单位返回.
 */
class CompanyCancelCallback implements DialogInterface.OnClickListener {
	final Activity_editCompany activity;

	CompanyCancelCallback(Activity_editCompany activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.resultOK();
	}
}
