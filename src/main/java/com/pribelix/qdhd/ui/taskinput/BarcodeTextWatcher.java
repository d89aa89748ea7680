/*
 * Watches the barcode field so that a line break, tab or carriage return ends an entry. Separators
 * are replaced with full-width commas, the field is rewritten, the newest segment is sent to the
 * activity's handler as a "barcode" string array, and the cursor moves to the end.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.pribelix.qdhd.util.StringUtil;

import java.util.regex.Pattern;

class BarcodeTextWatcher implements TextWatcher {

	final Activity_barcodeList activity;

	BarcodeTextWatcher(Activity_barcodeList activity) {
		this.activity = activity;
	}


	public void afterTextChanged(Editable s) {
		String str = s.toString();
		if ((str.lastIndexOf("\n") >= 0)
				|| (str.lastIndexOf("\t") >= 0)
				|| (str.lastIndexOf("\r") >= 0)) {
			// 将分隔符统一替换为全角逗号
			str = activity.barcodeEdit.getText().toString();
			// The index is taken before replacement, so it points at the last comma left by
			// earlier entries: "A，B\n" gives index 1, the field becomes "A，B，", and only "，B，" is
			// split and sent.
			int index = str.lastIndexOf("，");
			String user = Pattern.compile("[/\\:*?<>|\"\n\t\r]").matcher(str)
					.replaceAll("，");
			// The regex also turns / \ : * ? < > | and quotes into commas. The setText call fires
			// this watcher again, but the rewritten text holds no separators, so that pass does
			// nothing.
			activity.barcodeEdit.setText(user);
			String[] str_array = new String[] { "" };
			if (index < 0) {
				str_array = StringUtil.split(user,
						"，");
			} else {
				str_array = StringUtil.split(user.substring(index),
						"，");
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putStringArray("barcode", str_array);
			msg.setData(data);
			activity.handler.sendMessage(msg);
			activity.barcodeEdit.setSelection(user.length());
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
