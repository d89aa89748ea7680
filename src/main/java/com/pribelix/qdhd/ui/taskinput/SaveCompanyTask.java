/*
 * Copies the edit form into the activity's btypeEntity in onPreExecute, saves it through BtypeDao
 * in the background, and reports the outcome. Only a Boolean.TRUE result counts as success. On
 * success, showDialog is called when a name-phone pair is filled: the company name with the phone,
 * or either contact with that contact's phone. Otherwise resultOK is called. The entity is shared
 * with the activity, so the form values stay on it even when the save fails.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.BtypeDao;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;

/**
 * 把编辑界面上的内容写回往来单位并存入本地库. 保存成功后, 有联系人姓名和电话时询问是否加入手机通讯录,
 * 否则直接返回.
 */
class SaveCompanyTask extends AsyncTask<Object, Object, Object> {
	final Activity_editCompany activity;

	SaveCompanyTask(Activity_editCompany activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The form is read here rather than in doInBackground, because UI widgets must be touched
		// on the main thread.
		BtypeEntity entity = activity.btypeEntity;
		entity.setBusercode(activity.companyCodeEdit.getText().toString());
		entity.setBfullname(activity.companyNameEdit.getText().toString());
		entity.setPerson1(activity.contactOneEdit.getText().toString());
		entity.setPerson1Phone(activity.contactOnePhoneEdit.getText().toString());
		entity.setPerson2(activity.contactTwoEdit.getText().toString());
		entity.setPerson2Phone(activity.contactTwoPhoneEdit.getText().toString());
		entity.setPhone(activity.faxEdit.getText().toString());
		entity.setTaxNumber(activity.postalCodeEdit.getText().toString());
		entity.setPostcode(activity.emailEdit.getText().toString());
		entity.setAddress(activity.addressEdit.getText().toString());
		entity.setRemark(activity.remarkEdit.getText().toString());
		// 与新增单位相同: 供应商 10, 客户 11
		if (activity.supplierRadio.isChecked()) {
			entity.setPartnertypeid(10);
		} else if (activity.clientRadio.isChecked()) {
			entity.setPartnertypeid(11);
		}
		activity.showMyDialog(8620, this);
	}

	@Override
	protected Object doInBackground(Object... params) {
		BtypeDao dao = new BtypeDao(activity.myApplication);
		return dao.updateBtypeEntity(activity.btypeEntity);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		activity.dismissMyDialog(8620);
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissMyDialog(8620);
		// Any other value, including null or FALSE, counts as failure, and the activity stays
		// open.
		if (!Boolean.TRUE.equals(result)) {
			ToastUtil.showToasShort(activity, "往来单位保存失败！");
			return;
		}
		ToastUtil.showToasShort(activity, "往来单位保存成功！");
		BtypeEntity entity = activity.btypeEntity;
		if (hasPair(entity.getBfullname(), entity.getPhone())
				|| hasPair(entity.getPerson1(), entity.getPerson1Phone())
				|| hasPair(entity.getPerson2(), entity.getPerson2Phone())) {
			activity.showDialog();
		} else {
			activity.resultOK();
		}
	}

	/**
	 * Returns true only when both strings are non-null and non-empty; e.g. a name with an empty
	 * phone gives false.
	 */
	private static boolean hasPair(String name, String phone) {
		return name != null && name.length() > 0 && phone != null
				&& phone.length() > 0;
	}
}
