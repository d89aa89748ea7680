/*
 * Keeps the file cache-days field within 1 to 10 and saves each accepted value under the
 * cache_days_file key as the user types.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.util.NumberFormatUtil;

class CacheDaysWatcher implements TextWatcher {

	final Activity_TaskProgress activity;
	
	CacheDaysWatcher(Activity_TaskProgress activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Numbers outside the range are rewritten and reported with a toast: 15 becomes 10 and 0
	 * becomes 1, and the clamped value is the one saved. Empty text saves nothing and leaves the
	 * stored setting as it was.
	 */
	public void afterTextChanged(Editable s) {
		try {
			int value = 10;
			if (!TextUtils.isEmpty(s)) {
				value = Integer.valueOf(s.toString());
				if (value > 10) {
					activity.editFileCacheDays.setText(String.valueOf(10));
					value = 10;
					DialogUtils.showToastLong(activity, activity.getString(R.string.error_max_cache_days_file, 10));
				} else if (value < 1) {
					activity.editFileCacheDays.setText(String.valueOf(1));
					value = 1;
					DialogUtils.showToastLong(activity, activity.getString(R.string.error_min_cache_days_file, 1));
				}
				// setText replaces the buffer, so take the length of the current text
				activity.editFileCacheDays.setSelection(activity.editFileCacheDays.getText().length());
				NumberFormatUtil.saveCacheDays(value, "cache_days_file");
			}
		} catch (Exception e) {
			// Any text Integer.valueOf rejects, such as eleven digits that overflow an int, resets
			// both the field and the stored setting to 7.
			activity.editFileCacheDays.setText(String.valueOf(7));
			NumberFormatUtil.saveCacheDays(7, "cache_days_file");
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
