/*
 * Form that creates a trading partner record. onCreate inflates the layout, initView binds the
 * fields and registers this activity for the back and save buttons, and setData pre-fills a
 * generated partner code and attaches text watchers and a CompanyHandler. Save runs the length
 * limits in a fixed order, then the required-field check, and only then starts CreateCompanyTask.
 * hasContact and saveContacts read and write the phone contacts provider. showDialog asks whether
 * to save contacts, and resultOK returns btypeEntity to the caller.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.CheckUtil;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.DateUtil;

/**
 * 新增单位
 */
public class Activity_newCompany extends BaseActivity implements
		View.OnClickListener {

	EditText partnerCode;
	EditText companyName;
	EditText contactName;
	EditText contact1;
	EditText contactPhone;
	EditText contact2;
	EditText contactPhone2;
	EditText fax;
	EditText postcode;
	EditText address;
	EditText remark;
	RadioButton customerRadio;
	RadioButton supplierRadio;
	private TextWatcher textWatcher;
	/**
	 * Returned to the calling activity under the "BtypeEntity" extra by resultOK.
	 */
	BtypeEntity btypeEntity = new BtypeEntity();

	/**
	 * Scans every phone row and skips rows whose number or name is empty; it returns true only
	 * when both number and display name equal the arguments exactly, so "138 0000" does not match
	 * "1380000", and it returns false when the query yields no cursor.
	 */
	final boolean hasContact(String phone, String name) {
		String[] projection = { Phone.DISPLAY_NAME, Phone.NUMBER };
		Cursor cursor = this.getContentResolver().query(Phone.CONTENT_URI,
				projection, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String phoneNumber = cursor.getString(1);
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				String phoneName = cursor.getString(0);
				if (TextUtils.isEmpty(phoneName))
					continue;
				if (phone.equals(phoneNumber) && phoneName.equals(name)) {
					cursor.close();
					return true;
				}
			}
			cursor.close();
		}
		return false;
	}

	@Override
	public void exit() {
		finish();
	}

	/**
	 * Builds record-type prefix, "-", today's yyyyMMdd, "-", then the last stored index
	 * zero-padded: 7 gives "0007", 42 gives "0042", and 123 or more are appended unpadded, so 123
	 * gives "123".
	 */
	public String getPartnerCode() {
		String partnerCode = "";
		int lastCode = 0;
		partnerCode = MyConst.getRecordType(10)
				+ "-";
		com.pribelix.qdhd.dao.SettingsStore settings = new com.pribelix.qdhd.dao.SettingsStore(
				myApplication);
		partnerCode += DateUtil.getDate("yyyyMMdd") + "-";
		lastCode = settings.selectLastRecordIndex(10);
		if (lastCode < 10) {
			partnerCode += "000" + lastCode;
		} else if (lastCode < 100) {
			partnerCode += "00" + lastCode;
		} else {
			partnerCode += lastCode;
		}
		
		return partnerCode;
	}

	@Override
	public void initView() {
		// Both buttons route to onClick below, which switches on the view id.
		findViewById(R.id.newCompany_backButton).setOnClickListener(this);
		findViewById(R.id.taskNew_saveButton).setOnClickListener(this);
		partnerCode = (EditText) findViewById(R.id.newCompany_partnerCode);
		companyName = (EditText) findViewById(R.id.newCompany_companyName);
		contactName = (EditText) findViewById(R.id.newCompany_contactName);
		contact1 = (EditText) findViewById(R.id.new_contact_1);
		contactPhone = (EditText) findViewById(R.id.new_contact_1_phone);
		contact2 = (EditText) findViewById(R.id.new_contact_2);
		contactPhone2 = (EditText) findViewById(R.id.new_contact_2_phone);
		fax = (EditText) findViewById(R.id.newCompany_fax);
		postcode = (EditText) findViewById(R.id.newCompany_postcode);
		address = (EditText) findViewById(R.id.newCompany_address);
		remark = (EditText) findViewById(R.id.newCompany_remark);
		customerRadio = (RadioButton) findViewById(R.id.newCompany_customer);
		supplierRadio = (RadioButton) findViewById(R.id.newCompany_supplier);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.taskNew_saveButton:
			// 注意以下顺序,代表验证有顺序
			String partnerCode = this.partnerCode.getText().toString();
			// The required-field message is computed up front but shown only after every length
			// limit passes; a non-blank result blocks the save.
			String msgError = CheckUtil.autoCheckIsnull(this, new int[] {
					R.id.newCompany_partnerCode, R.id.newCompany_companyName },
					new int[] { R.string.label_partnerCode_null,
							R.string.label_companyName_null }, R.string.code);
			// The first failing limit wins, focuses its field and shows a toast. The limit is 20
			// characters for code, name, both contacts, fax and postcode, 200 for address and 100
			// for remark; the contact phone fields have no limit here.
			if (this.partnerCode.getText().toString().length() > 20) {
				this.partnerCode.requestFocus();
				ToastUtil.showToasShort(Activity_newCompany.this, "往来单位编号最大输入长度是20!");
			} else if (companyName.getText().toString().length() > 20) {
				companyName.requestFocus();
				ToastUtil.showToasShort(Activity_newCompany.this, "往来单位名称最大输入长度是20!");
			} else if (contact1.getText().toString().length() > 20) {
				contact1.requestFocus();
				ToastUtil.showToasShort(Activity_newCompany.this, "联系人一最大输入长度是20!");
			} else if (contact2.getText().toString().length() > 20) {
				contact2.requestFocus();
				ToastUtil.showToasShort(Activity_newCompany.this, "联系人二最大输入长度是20!");
			} else if (fax.getText().toString().length() > 20) {
				fax.requestFocus();
				ToastUtil.showToasShort(Activity_newCompany.this, "传真最大输入长度是20!");
			} else if (postcode.getText().toString().length() > 20) {
				postcode.requestFocus();
				ToastUtil.showToasShort(Activity_newCompany.this, "邮编最大输入长度是20!");
			} else if (address.getText().toString().length() > 200) {
				address.requestFocus();
				ToastUtil.showToasShort(Activity_newCompany.this, "地址最大输入长度是200!");
			} else if (remark.getText().toString().length() > 100) {
				remark.requestFocus();
				ToastUtil.showToasShort(Activity_newCompany.this, "备注最大输入长度是100!");
			} else if (remark.getText().toString().length() > 100) {
				ToastUtil.showToasShort(Activity_newCompany.this, "备注最大输入长度是100!");
			} else if (!com.pribelix.qdhd.util.StringUtil.toTrim(msgError).equals("")) {
				ToastUtil.showToasShort(Activity_newCompany.this, msgError);
			} else {
				// 创建新的往来单位
				new CreateCompanyTask(this).execute();
			}

			break;
		case R.id.newCompany_backButton:
			exit();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_new_company);
		initView();
		setData();
	}

	/**
	 * Hands btypeEntity back with RESULT_OK and closes the form.
	 */
	public void resultOK() {
		Intent intent = new Intent();
		intent.putExtra("BtypeEntity", btypeEntity);
		this.setResult(RESULT_OK, intent);
		exit();
	}

	/**
	 * Inserts an empty raw contact, takes its id from the returned URI, then adds a
	 * structured-name row and a mobile-phone row tied to that id. Any exception leaves the result
	 * false; rows inserted before the failure are not removed.
	 */
	public boolean saveContacts(String name, String phone) {
		boolean isOk = false;

		ContentValues values = new ContentValues();
		try {
			Uri rawContactUri = this.getContentResolver().insert(
					RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);

			// The values object is reused, so it is cleared before each insert to keep keys from
			// the previous row out of the next one.
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, name);

			this.getContentResolver()
					.insert(android.provider.ContactsContract.Data.CONTENT_URI,
							values);

			values.clear();
			values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID,
					rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			this.getContentResolver()
					.insert(android.provider.ContactsContract.Data.CONTENT_URI,
							values);

			isOk = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOk;
	}

	@Override
	public void setData() {
		// The code is filled in before any watcher is attached, so this initial setText does not
		// trigger them.
		partnerCode.setText(getPartnerCode());
		// One watcher instance is shared by the six short fields; address and remark get their own
		// watchers.
		textWatcher = new CompanyTextWatcher(this);
		partnerCode.addTextChangedListener(textWatcher);
		companyName.addTextChangedListener(textWatcher);
		contact1.addTextChangedListener(textWatcher);
		contact2.addTextChangedListener(textWatcher);
		fax.addTextChangedListener(textWatcher);
		postcode.addTextChangedListener(textWatcher);
		address.addTextChangedListener(new AddressTextWatcher(this));
		remark.addTextChangedListener(new RemarkTextWatcher(this));
		handler = new CompanyHandler(this);
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose: negative goes to
	 * CompanyDismissListener and positive to SaveContactsDialogListener.
	 */
	public void showDialog() {
		Dialog dialog = ToastUtil.creatProgressDialog(
				Activity_newCompany.this, R.string.label_dialog_title_toast,
				R.string.label_ifSaveContacts);
		dialog.setCancelable(false);
		ToastUtil.addDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE,
				R.string.label_dialog_notok, new CompanyDismissListener(this));
		ToastUtil.addDialogButton(dialog, DialogInterface.BUTTON_POSITIVE,
				R.string.label_dialog_ok, new SaveContactsDialogListener(this));
		dialog.show();
	}
}
