/*
 * Edits one BtypeEntity received in the launching intent. setData copies the entity into the form
 * through UiDataBinder, picks the client or supplier radio button and attaches text watchers. The
 * confirm button checks field lengths and required fields before starting SaveCompanyTask, and
 * resultOK hands the entity back to the caller with RESULT_OK. Helpers also look up and insert
 * phone contacts in the system contacts provider, and build a dated code from a stored record
 * index.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.util.UiDataBinder;

public class Activity_editCompany extends BaseActivity implements
		View.OnClickListener {


	/**
	 * Overwritten in setData by the intent extra, which must be present because setData calls a
	 * method on it straight away.
	 */
	BtypeEntity btypeEntity = new BtypeEntity();

	RadioButton clientRadio;
	RadioButton supplierRadio;
	private TextWatcher textWatcher;
	private View.OnClickListener backListener;
	EditText companyCodeEdit;
	EditText companyNameEdit;
	EditText contactOneEdit;
	EditText contactOnePhoneEdit;
	EditText contactTwoEdit;
	EditText contactTwoPhoneEdit;
	EditText faxEdit;
	EditText postalCodeEdit;
	EditText emailEdit;
	EditText addressEdit;
	EditText remarkEdit;
	
	/**
	 * Scans every phone row of the contacts provider, skipping rows with an empty number or
	 * display name. Returns true at the first row whose two values equal the two arguments, and
	 * false when no row matches or the query yields no cursor.
	 */
	final boolean hasContact(String aContactName, String aNumber) {
		final String[] PHONES_PROJECTION = new String[] {
				Phone.DISPLAY_NAME, Phone.NUMBER };
		final int DISPLAY_NAME_INDEX = 0;
		final Cursor cursor = this
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						PHONES_PROJECTION, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = cursor.getString(1);
				// 当手机号码为空或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = cursor.getString(DISPLAY_NAME_INDEX);
				if (TextUtils.isEmpty(contactName))
					continue;
				if (aContactName.equals(phoneNumber)
						&& contactName.equals(aNumber)) {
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
	 * Builds "<type prefix>-<yyyyMMdd>-<index>" from the record type for 10, today's date and the
	 * last record index stored in SettingsStore. Indices below 100 are zero-padded to four digits,
	 * so 7 becomes "0007" and 42 becomes "0042", while 100 or more is appended as is.
	 */
	public String getPartnerCode() {
		StringBuilder lPartnerCode = new StringBuilder();
		lPartnerCode.append(MyConst.getRecordType(10))
				.append("-");
		int lLastItemIndex = new SettingsStore(myApplication)
				.selectLastRecordIndex(10);
		lPartnerCode.append(DateUtil.getDate("yyyyMMdd")).append("-");

		if (lLastItemIndex < 10) {
			lPartnerCode.append("000").append(lLastItemIndex);
		} else if (lLastItemIndex < 100) {
			lPartnerCode.append("00").append(lLastItemIndex);
		} else {
			lPartnerCode.append(lLastItemIndex);
		}

		return lPartnerCode.toString();
	}

	@Override
	public void initView() {
		// 编辑返回，确认
		findViewById(R.id.add_company_back).setOnClickListener(this);
		findViewById(R.id.add_company_confirm).setOnClickListener(this);

		companyCodeEdit = (EditText) findViewById(R.id.editText_add_comp_code);
		companyNameEdit = (EditText) findViewById(R.id.editText_company_name);
		contactOneEdit = (EditText) findViewById(R.id.editText_contact_one);
		contactOnePhoneEdit = (EditText) findViewById(R.id.editText_contact_one_phone);
		contactTwoEdit = (EditText) findViewById(R.id.editText_contact_two);
		contactTwoPhoneEdit = (EditText) findViewById(R.id.editText_contact_two_phone);
		faxEdit = (EditText) findViewById(R.id.editText_fax);
		postalCodeEdit = (EditText) findViewById(R.id.editText_postal_code);
		emailEdit = (EditText) findViewById(R.id.editText_email);
		addressEdit = (EditText) findViewById(R.id.editText_company_address);
		remarkEdit = (EditText) findViewById(R.id.editText_company_remark);
		clientRadio = (RadioButton) findViewById(R.id.radioButton_company_client);
		supplierRadio = (RadioButton) findViewById(R.id.radioButton_company_suppiler);
	}

	@Override
	public void onClick(View aView) {
		// BaseActivity's handler runs first for every click, before the id-specific cases.
		super.onClick(aView);
		switch (aView.getId()) {
		case R.id.add_company_back:
			// 编辑返回按钮
			exit();
			break;
		case R.id.add_company_confirm:
			// 编辑确认按钮
			String lCode = companyCodeEdit.getText().toString();
			// The required-field text for code and name is computed here but shown only after all
			// length checks pass; a blank result after trimming lets the save go ahead.
			String notNullWarn = CheckUtil.autoCheckIsnull(this, new int[] {
					R.id.editText_add_comp_code, R.id.editText_company_name }, //
					new int[] { R.string.SmsCount, R.string.UserName }, //
					R.string.Ok);
			// Each check stops at the first overlong field, focuses it and shows a toast. The
			// limits are 20 characters for code, name, both phones, postal code and email, 200 for
			// address and 100 for remark.
			int length2 = companyCodeEdit.getText().toString().length();
			if (length2 > 20) {
				companyCodeEdit.requestFocus();
				ToastUtil.showToasShort(this, "往来单位编号最大输入长度是20!");
				break;
			}
			int length = companyNameEdit.getText().toString().length();
			if (length > 20) {
				companyNameEdit.requestFocus();
				ToastUtil.showToasShort(this, "往来单位名称最大输入长度是20!");
				break;
			}
			int length3 = contactOnePhoneEdit.getText().toString().length();
			if (length3 > 20) {
				contactOnePhoneEdit.requestFocus();
				ToastUtil.showToasShort(this, "联系人一最大输入长度是20!");
				break;
			}
			int length4 = contactTwoPhoneEdit.getText().toString().length();
			if (length4 > 20) {
				contactTwoPhoneEdit.requestFocus();
				ToastUtil.showToasShort(this, "联系人二最大输入长度是20!");
				break;
			}
			int length5 = postalCodeEdit.getText().toString().length();
			if (length5 > 20) {
				postalCodeEdit.requestFocus();
				ToastUtil.showToasShort(this, "传真最大输入长度是20!");
				break;
			}
			int length6 = emailEdit.getText().toString().length();
			if (length6 > 20) {
				emailEdit.requestFocus();
				ToastUtil.showToasShort(this, "邮编最大输入长度是20!");
				break;
			}
			int length7 = addressEdit.getText().toString().length();
			if (length7 > 200) {
				addressEdit.requestFocus();
				ToastUtil.showToasShort(this, "地址最大输入长度是200!");
				break;
			}
			int length8 = remarkEdit.getText().toString().length();
			if (length8 > 100) {
				remarkEdit.requestFocus();
				ToastUtil.showToasShort(this, "备注最大输入长度是100!");
				break;
			}

			if (!StringUtil.toTrim(notNullWarn).equals("")) {
				ToastUtil.showToasShort(this, notNullWarn);
				break;
			}
			// Saving starts only when every length check has passed and no required field is
			// reported missing.
			new SaveCompanyTask(this).execute();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editcompany);

		// initView must come before setData, which reads the radio buttons and edit fields that
		// initView binds.
		initView();
		setData();
	}

	/**
	 * Returns btypeEntity under the same "BtypeEntity" key it arrived with, then finishes the
	 * activity.
	 */
	public void resultOK() {
		Intent intent = new Intent();
		intent.putExtra("BtypeEntity", btypeEntity);
		setResult(Activity.RESULT_OK, intent);
		exit();
	}

	/**
	 * 往手机系统中存储联系人
	 * 
	 * @param aContactsName
	 * @param aContactsNum
	 * @return 是否保存成功
	 */
	public boolean saveContacts(String aContactsName, String aContactsNum) {

		// Inserts an empty raw contact to get its id, then adds two data rows under that id: the
		// name as a given name and the number as a mobile phone. Any exception along the way makes
		// the result false.
		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			Uri rawContactUri = getContentResolver().insert(
					RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);
			// 往data表入姓名数据
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, aContactsName);
			getContentResolver().insert(Data.CONTENT_URI, values);
			// 往data表入电话数据
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, aContactsNum);

			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			getContentResolver().insert(Data.CONTENT_URI, values);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	@Override
	public void setData() {
		// There is no null check here: getIsClient below is called directly on the extra, so
		// callers must always supply it.
		btypeEntity = (BtypeEntity) getIntent().getSerializableExtra(
				"BtypeEntity");
		UiDataBinder.initUi_Data2UI(UiDataBinder.getAllChildViews(this),
				btypeEntity, true);
		// Any isClient value other than 10 checks the client radio; only 10 checks supplier.
		if (btypeEntity.getIsClient() != 10) {
		
			clientRadio.setChecked(true);
		} else {
			
			supplierRadio.setChecked(true);
		}
		// 添加EditText的监听事件
		textWatcher = new CompanyTextWatcher(this);

		// One shared watcher serves these six fields, while address and remark each get their own
		// watcher.
		companyCodeEdit.addTextChangedListener(textWatcher);
		companyNameEdit.addTextChangedListener(textWatcher);
		contactOnePhoneEdit.addTextChangedListener(textWatcher);
		contactTwoPhoneEdit.addTextChangedListener(textWatcher);
		postalCodeEdit.addTextChangedListener(textWatcher);
		emailEdit.addTextChangedListener(textWatcher);
		addressEdit.addTextChangedListener(new AddressTextWatcher(this));
		remarkEdit.addTextChangedListener(new RemarkTextWatcher(this));
		backListener = new CompanyBackListener(this);
	}

	/**
	 * The prompt cannot be dismissed with back, so it closes only through its yes and no buttons,
	 * which run CompanyConfirmCallback or CompanyCancelCallback.
	 */
	public void showDialog() {
		Dialog dialog = ToastUtil.creatDialog(this, R.string.dialog_title,
				R.string.dialog_add_company_title);
		// 设置点击 返回不可取消
		dialog.setCancelable(false);
		ToastUtil.addDialogButton(dialog, Dialog.BUTTON_NEGATIVE,
				R.string.no, new CompanyCancelCallback(this));
		ToastUtil.addDialogButton(dialog, Dialog.BUTTON_POSITIVE,
				R.string.yes, new CompanyConfirmCallback(this));
		dialog.show();
	}
}
