/*
 * Caps a text field at MAX_LENGTH characters by cutting the excess in afterTextChanged; the other
 * two callbacks do nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.ui.base.BaseActivity;

/**
 * 往来单位地址输入框的文本监听器: 输入超过 200 个字时截去多出的部分并提示.
 */
class AddressTextWatcher implements TextWatcher {
	static final int MAX_LENGTH = 200;
	final BaseActivity activity;

	AddressTextWatcher(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			// The delete calls afterTextChanged again with exactly 200 characters, which passes,
			// so the toast shows once; pasting 250 characters keeps the first 200.
			s.delete(MAX_LENGTH, s.length());
			ToastUtil.showToasShort(activity, "最大输入长度是" + MAX_LENGTH + "!");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
