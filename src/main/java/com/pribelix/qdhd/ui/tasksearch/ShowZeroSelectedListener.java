/*
 * Maps the spinner choice to the stock search's show-zero flag: position 0 turns it on and any
 * other position turns it off. Clearing the selection leaves the flag as it was.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.AdapterView;

class ShowZeroSelectedListener implements AdapterView.OnItemSelectedListener {
	final Activity_selectStock activity;

	ShowZeroSelectedListener(Activity_selectStock activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		if (arg2 == 0)
			activity.searchParams.setShow_zero(true);
		else
			activity.searchParams.setShow_zero(false);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
