/*
 * Formats a picked hour and minute as zero-padded HH:mm:00 and passes the result to the owner's
 * time callback, if one is set.
 */
package com.pribelix.qdhd.android.widget;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener{
	final PickerCallbacks owner;
	
	TimeSetListener(PickerCallbacks owner){
		this.owner = owner;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		view.setIs24HourView(true);
		// Hour 9 and minute 5 give "09:05:00".
		String minuteStr = minute<10?("0"+minute):(minute+"");
		String hourStr = hourOfDay<10?("0"+hourOfDay):(hourOfDay+"");
		//set time
		String time = hourStr+":"+minuteStr+":"+"00";
		//call back the selected time
		if(owner.timeInterface != null){
			owner.timeInterface.OnSetTimeDialog(time);
		}
		
	}
}
