/*
 * Forwards a click to the activity's onListener, passing the row's forwardView rather than the
 * clicked view.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final GoodsRowView owner;

	ForwardClickListener(GoodsRowView view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		owner.adapter.activity.onListener(owner.forwardView);
	}

}
