/*
 * Strips from goods text fields every character found in the activity's delimiter or lineBreak
 * strings, so none can appear in these values.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 商品编号、名称、单位、规格、型号输入框的文本监听器: 这些内容上传时以分隔符和换行拼成一行,
 * 输入中出现的分隔符和换行被去掉.
 */
class FieldTextWatcher implements TextWatcher {
	final Activity_editGoods activity;

	FieldTextWatcher(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Walks backwards so deleting a character never skips the next one; each deletion calls
		// this again, and that call finds nothing.
		for (int i = s.length() - 1; i >= 0; i--) {
			char c = s.charAt(i);
			// Any single character of either string counts; e.g. if delimiter held a comma, typing
			// "a,b" would leave "ab".
			if (activity.delimiter.indexOf(c) >= 0
					|| activity.lineBreak.indexOf(c) >= 0) {
				s.delete(i, i + 1);
			}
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
