/*
 * Dialog button handler that copies the typed audit description into the activity's document and
 * then runs the activity's document check, in that order, so the check sees the new text.
 */
package com.pribelix.qdhd.ui.base;

import android.content.DialogInterface;
import android.widget.EditText;

class AuditDesListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	private final EditText text;
	AuditDesListener(BaseActivity activity,EditText text){
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String aduitDescription = text.getText().toString();
		activity.document.setAuditDes(aduitDescription);
		activity.check_Doc();

	}

}
