/*
 * Holds optional date and time callbacks and builds the picker listeners that read them when a
 * picker fires. DialogUtils creates a new instance for each picker it shows.
 */
package com.pribelix.qdhd.android.widget.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

public class DateTimePickerCallbacks {
	//provide callback when date is Set
	DateSetCallback dateCallback = null;
	//provide callback when time is Set
	TimeSetCallback timeCallback = null;
	
	public DateTimePickerCallbacks(){
		dateSetListener = new DateSetListener(this);
		timeSetListener = new TimeSetListener(this);
	}
	
	public void setDateInterface(DateSetCallback dateInterface) {
		this.dateCallback = dateInterface;
	}
	public void setTimeInterface(TimeSetCallback timeInterface) {
		this.timeCallback = timeInterface;
	}
	
	/**
	 * Both are created in the constructor and bound to this object's callback fields.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener;
	public TimePickerDialog.OnTimeSetListener timeSetListener;
}
