/*
 * Writes up to three entries to the phone's contacts for the partner just stored: the main
 * contact, the second contact and the company itself. Each entry needs both a name and a number,
 * and it is skipped when hasContact already finds it. Each save attempt posts code 2 or 3 with a
 * text to the activity's handler for a toast. onPostExecute then posts -1, queued behind those
 * messages, so the screen finishes after them.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

class SaveContactsTask extends AsyncTask<Object, Object, Object> {
	final Activity_newCompany activity;

	SaveContactsTask(Activity_newCompany activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String person1 = activity.btypeEntity.getPerson1();
		String phone1 = activity.btypeEntity.getPerson1Phone();
		String person2 = activity.btypeEntity.getPerson2();
		String phone2 = activity.btypeEntity.getPerson2Phone();
		String fullname = activity.btypeEntity.getBfullname();
		String company = activity.btypeEntity.getPhone();
		// 保存主联系人通讯录
		String name1 = person1 + "(" + fullname + ")";
		// Both parts must be non-empty; when a contact with this name and number already exists,
		// no message is posted.
		if (person1.length() > 0 && phone1.length() > 0) {
			if (!activity.hasContact(name1, phone1)) {
				if (activity.saveContacts(name1, phone1)) {
					Message message1 = new Message();
					// Code 2 with the key "sucess" and code 3 with the key "error" are the
					// spellings CompanyHandler reads.
					message1.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("sucess", "联系人:" + name1 + "成功保存到手机通讯录！");
					message1.setData(bundle);
					activity.handler.sendMessage(message1);
				} else {
					Message message1 = new Message();
					message1.what = 3;
					Bundle bundle = new Bundle();
					bundle.putString("error", "联系人:" + name1 + "保存到手机通讯录失败！");
					message1.setData(bundle);
					activity.handler.sendMessage(message1);
				}
			}
		}
		// 保存副联系人通讯录
		String name2 = person2 + "(" + fullname + ")";
		// The second contact follows the same rules and the same bracketed naming as the main
		// contact.
		if (person2.length() > 0 && phone2.length() > 0) {
			if (!activity.hasContact(name2, phone2)) {
				if (activity.saveContacts(name2, phone2)) {
					Message message1 = new Message();
					message1.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("sucess", "联系人:" + name2 + "成功保存到手机通讯录！");
					message1.setData(bundle);
					activity.handler.sendMessage(message1);
				} else {
					Message message1 = new Message();
					message1.what = 3;
					Bundle bundle = new Bundle();
					bundle.putString("error", "联系人:" + name2 + "保存到手机通讯录失败！");
					message1.setData(bundle);
					activity.handler.sendMessage(message1);
				}
			}
		}
		// 保存公司通讯录
		if (fullname.length() > 0 && company.length() > 0) {
			if (!activity.hasContact(fullname, company)) {
				if (activity.saveContacts(fullname, company)) {
					Message message1 = new Message();
					message1.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("sucess", "往来单位:" + fullname + "成功保存到手机通讯录！");
					message1.setData(bundle);
					activity.handler.sendMessage(message1);
				} else {
					Message message1 = new Message();
					message1.what = 3;
					Bundle bundle = new Bundle();
					bundle.putString("error", "往来单位:" + fullname + "保存到手机通讯录失败！");
					message1.setData(bundle);
					activity.handler.sendMessage(message1);
				}
			}
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissMyDialog(8620);
		// Posted after the dialog closes; CompanyHandler calls resultOK for code -1.
		activity.handler.sendEmptyMessage(-1);
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
	}
}
