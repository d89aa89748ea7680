/*
 * Hands a click on the serials icon, with the clicked view, to the adapter's showSerials.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class SerialsClickListener implements View.OnClickListener {
	final GoodsRowView owner;

	SerialsClickListener(GoodsRowView view) {
		owner = view;
	}

	public void onClick(View v) {
		owner.adapter.showSerials(v);
	}
}
