/*
 * Starts a phone call to the number shown in the holder's phone field when that row's call button
 * is clicked, using the activity that owns the adapter.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PhoneCallListener implements View.OnClickListener {

	final CompanyViewHolder holder;

	PhoneCallListener(CompanyViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View arg0) {
		// Reads the view rather than the entity, so it dials what the row currently displays.
		String number = holder.phoneView.getText().toString();
		// An empty field starts nothing.
		if (number != null && number.length() > 0) {
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + number));
			holder.owner.company.startActivity(intent);
		}
	}
}
