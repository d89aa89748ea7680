/*
 * Creates a new trading partner in the background from the form fields of Activity_newCompany
 * while a progress dialog is shown. onPreExecute shows dialog 8620, and doInBackground copies the
 * fields into a BtypeEntity and hands it to CompanyService. onPostExecute or onCancelled then
 * closes the dialog. On completion the task posts code 1, and CompanyHandler then reads the
 * message type and tag from AppDataHolder.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.AsyncTask;

import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.service.CompanyService;

class CreateCompanyTask extends AsyncTask<Object, Object, Object> {
	final Activity_newCompany activity;

	CreateCompanyTask(Activity_newCompany activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		CompanyService service = new CompanyService(activity.myApplication);
		BtypeEntity entity = new BtypeEntity();
		String paCode = activity.partnerCode.getText().toString();
		String paName = activity.companyName.getText().toString();
		String person = activity.contactName.getText().toString();
		String contact1 = activity.contact1.getText().toString();
		String contactphone1 = activity.contactPhone.getText().toString();
		String contact2 = activity.contact2.getText().toString();
		String contactphone2 = activity.contactPhone2.getText().toString();
		String taxno = activity.fax.getText().toString();
		String post = activity.postcode.getText().toString();
		String address = activity.address.getText().toString();
		String remark = activity.remark.getText().toString();
		// The id starts as "0"; CompanyHandler stores a partner only when the entity it reads back
		// has a non-empty btypeid.
		entity.setBtypeid("0");
		entity.setBusercode(paCode);
		entity.setBfullname(paName);
		// The contactName text is stored as the phone. CompanyHandler and SaveContactsTask later
		// pair it with the full name as the company's number.
		entity.setPhone(person);
		entity.setPerson1(contact1);
		entity.setPerson1Phone(contactphone1);
		entity.setPerson2(contact2);
		entity.setPerson2Phone(contactphone2);
		entity.setTaxNumber(taxno);
		entity.setPostcode(post);
		entity.setAddress(address);
		entity.setRemark(remark);
		// Supplier maps to 10 and customer to 11; when neither is checked, the partner type is
		// left unset.
		if (activity.supplierRadio.isChecked()) {
			entity.setPartnertypeid(10);
		} else if (activity.customerRadio.isChecked()) {
			entity.setPartnertypeid(11);
		}
		service.createNewCompany(activity.myApplication, entity);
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
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	protected void onPreExecute() {
		activity.showMyDialog(8620, this);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
	}
}
