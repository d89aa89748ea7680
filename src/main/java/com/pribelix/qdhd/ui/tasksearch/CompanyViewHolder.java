/*
 * Holds the views of one company row and the adapter that built it; each holder creates its own
 * PhoneCallListener, which reads phoneView and reaches the activity through owner.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class CompanyViewHolder {
	final CompanyListAdapter owner;
	TextView codeView;
	TextView fullNameView;
	TextView clientTypeView;
	TextView phoneView;
	Button callButton;

	View.OnClickListener callListener;

	CompanyViewHolder(CompanyListAdapter owner) {
		this.owner = owner;
		callListener = new PhoneCallListener(this);
	}
}
