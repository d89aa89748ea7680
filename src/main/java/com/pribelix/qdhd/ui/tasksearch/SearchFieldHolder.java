/*
 * Holds the code, name, contact and phone input fields of one search row, along with the
 * ReceivePayPartnerAdapter that owns it.
 */
package com.pribelix.qdhd.ui.tasksearch;

import com.pribelix.qdhd.android.widget.MyEditText;

class SearchFieldHolder {

	MyEditText codeEdit;
	MyEditText nameEdit;
	MyEditText contactEdit;
	MyEditText phoneEdit;

	final ReceivePayPartnerAdapter owner;

	SearchFieldHolder(ReceivePayPartnerAdapter owner) {
		this.owner = owner;
	}
}
