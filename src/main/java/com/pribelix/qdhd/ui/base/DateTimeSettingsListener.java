/*
 * Dialog button handler that dismisses the dialog and opens the settings app's date and time setup
 * screen through an explicit component, started for a result with request code 0.
 */
package com.pribelix.qdhd.ui.base;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

class DateTimeSettingsListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	
	DateTimeSettingsListener(BaseActivity activity){
		
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		Intent intent=new Intent("/");
		ComponentName cn= new ComponentName("com.android.settings", 
				"com.android.settings.DateTimeSettingsSetupWizard");
		intent.setComponent(cn);
		// This replaces the action given to the constructor; the explicit component alone decides
		// which screen opens.
		intent.setAction("android.intent.action.VIEW");
		activity.startActivityForResult(intent, 0);
	}

}
