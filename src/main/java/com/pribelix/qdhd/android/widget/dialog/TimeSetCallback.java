/*
 * Receives a picked time as an "HH:mm:00" string.
 */
package com.pribelix.qdhd.android.widget.dialog;

public interface TimeSetCallback {
	public void OnSetTimeDialog(String time);
}
