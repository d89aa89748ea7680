/*
 * Formats a picked date as year-MM-DD and passes it to the owner's date callback, if one is set.
 */
package com.pribelix.qdhd.android.widget.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final DateTimePickerCallbacks owner;
	
	DateSetListener(DateTimePickerCallbacks owner){
		this.owner = owner;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear counts from zero, so monthOfYear 11 and day 9 give "-12-09".
		String date = year+"-"+((monthOfYear+1<10)?("0"+(monthOfYear+1)):(monthOfYear+1))
				+"-"+((dayOfMonth<10)?("0"+dayOfMonth):(dayOfMonth));
		//call back the selected date
		if(owner.dateCallback != null){
			owner.dateCallback.OnSetDateDialog(date);
		}
	}
}
