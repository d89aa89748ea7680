/*
 * Saves up to three phone contacts from the edited company, in order: person 1, person 2, then the
 * company itself, and returns the company in every case.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;

/**
 * 把往来单位的联系人(主、副联系人与单位电话)加入手机通讯录, 然后返回.
 * 姓名与号码都有、且通讯录中还没有的才加入.
 */
class CompanyConfirmCallback implements DialogInterface.OnClickListener {
	final Activity_editCompany activity;

	CompanyConfirmCallback(Activity_editCompany activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BtypeEntity entity = activity.btypeEntity;
		// Null fields become empty strings here, so the checks in saveContact only see lengths.
		String fullname = toText(entity.getBfullname());
		// Contacts are named person plus company in brackets, e.g. person "P" at company "C" gives
		// "P(C)".
		saveContact("联系人:", toText(entity.getPerson1()) + "(" + fullname + ")",
				toText(entity.getPerson1()), toText(entity.getPerson1Phone()));
		saveContact("联系人:", toText(entity.getPerson2()) + "(" + fullname + ")",
				toText(entity.getPerson2()), toText(entity.getPerson2Phone()));
		saveContact("往来单位:", fullname, fullname, toText(entity.getPhone()));
		// Runs whether each save worked, failed or was skipped.
		activity.resultOK();
	}

	private void saveContact(String label, String name, String person,
			String phone) {
		// Skipped silently when the person or phone is empty or the phone and name already exist
		// in the contacts; no toast then.
		if (person.length() > 0 && phone.length() > 0
				&& !activity.hasContact(phone, name)) {
			if (activity.saveContacts(name, phone)) {
				ToastUtil.showToasShort(activity, label + name + "成功保存到手机通讯录！");
			} else {
				ToastUtil.showToasShort(activity, label + name + "保存到手机通讯录失败！");
			}
		}
	}

	private static String toText(String value) {
		return value == null ? "" : value;
	}
}
