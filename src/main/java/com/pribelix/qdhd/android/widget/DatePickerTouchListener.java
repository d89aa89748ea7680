/*
 * Touch handler for a MyEditText that acts only on finger lift. A search field opens the search
 * panel. A date field opens a date picker, and OnSetDateDialog writes the picked date back as the
 * text. Other touches, or touches on a disabled or untouchable field, return false so the field
 * handles them itself.
 */
package com.pribelix.qdhd.android.widget;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.dialog.DateSetCallback;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.panelTools.SearchPanel;

import java.util.Calendar;

/**
 * Touch on a MyEditText: a date field (inputType TYPE_CLASS_DATETIME, from the layout or set by the
 * caller) opens a date picker starting at its date (yyyy-MM-dd, today when empty) and takes the
 * picked date as its text; any other field with a search type opens the search panel with the
 * field's myTag as the search's extra arguments (the choice comes back to the activity's onListener).
 */
class DatePickerTouchListener implements View.OnTouchListener, DateSetCallback {
	final MyEditText editText;
	final BaseActivity activity;

	DatePickerTouchListener(MyEditText editText, BaseActivity activity) {
		this.editText = editText;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP || !editText.touchAble
				|| !editText.isEnabled()) {
			return false;
		}
		// Only the exact TYPE_CLASS_DATETIME value counts as a date field. Any combined input type
		// takes the search path.
		if (editText.inputType != InputType.TYPE_CLASS_DATETIME) {
			if (editText.getSearchType() == null) {
				return false;
			}
			// myTag (setMyTag: 仓库、商品等) 是面板查询的附加条件
			SearchPanel.getInstance((MyApplication) activity.getApplication())
					.showPanel(activity, activity, editText.getSearchType(), editText, editText.getMyTag());
		} else {
			Calendar calendar = Calendar.getInstance();
			String[] parts = editText.getText().toString().trim().split("-");
			// Text that does not split into three dash-separated parts keeps today. Calendar
			// months start at 0, hence the minus one. Out-of-range numbers such as month 13 roll
			// over, because Calendar is lenient by default.
			if (parts.length == 3) {
				try {
					calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
							Integer.parseInt(parts[2]));
				} catch (NumberFormatException e) {
					// A non-numeric part throws before set runs, so this simply starts again from
					// today.
					calendar = Calendar.getInstance();
				}
			}
			DialogUtils.showDateDialog(activity, this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
		return true;
	}

	@Override
	public void OnSetDateDialog(String date) {
		editText.setText(date);
	}
}
