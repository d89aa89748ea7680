/*
 * Holds optional date and time callbacks and builds one date listener and one time listener that
 * read them when a picker fires. Callbacks set after construction are therefore still used.
 */
package com.pribelix.qdhd.android.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import com.pribelix.qdhd.android.widget.dialog.DateSetCallback;

public class PickerCallbacks {
	//provide callback when date is Set
	DateSetCallback dateInterface = null;
	//provide callback when time is Set
	TimeSetCallback timeInterface = null;
	
	public PickerCallbacks(){
		dateSetListener = new DateSetListener(this);
		timeSetListener = new TimeSetListener(this);
	}
	
	public void setDateInterface(DateSetCallback dateInterface) {
		this.dateInterface = dateInterface;
	}
	public void setTimeInterface(TimeSetCallback timeInterface) {
		this.timeInterface = timeInterface;
	}
	
	/**
	 * Pass these to the picker dialogs; both stay bound to this object.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener;
	public TimePickerDialog.OnTimeSetListener timeSetListener;
}
