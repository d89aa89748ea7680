/*
 * Receives a picked date as a zero-padded year-MM-DD string.
 */
package com.pribelix.qdhd.android.widget.dialog;

public interface DateSetCallback {
	public void OnSetDateDialog(String date);
}
