/*
 * Forwards a click to the activity's onListener, passing the row's serialsLabel, whose id
 * createView sets to 1000.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class SerialsTextClickListener implements View.OnClickListener {
	final GoodsRowView owner;

	SerialsTextClickListener(GoodsRowView view) {
		owner = view;
	}

	public void onClick(View v) {
		owner.adapter.activity.onListener(owner.serialsLabel);
	}

}
