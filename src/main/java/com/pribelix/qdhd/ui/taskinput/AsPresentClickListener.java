/*
 * Handles a click on a row's as-present checkbox. For vchType 2, 5, 6 or 7, ticking the box sets
 * the price field to "0.0" and copies it into the entity at the position in the view's tag. The
 * activity is notified in every case.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.CheckBox;

class AsPresentClickListener implements View.OnClickListener {
	final GoodsRowView owner;

	AsPresentClickListener(GoodsRowView view) {
		owner = view;
	}

	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		if ((owner.adapter.vchType == 6 || owner.adapter.vchType == 7
				|| owner.adapter.vchType == 5 || owner.adapter.vchType == 2)
				&& cb.isChecked()) {
			int p = (Integer) v.getTag();
			owner.priceEdit.setText("0.0");
			owner.adapter.uiToEnity(owner, owner.priceEdit, p);
		}
		owner.adapter.activity.onListener(owner.asPresentBox);
	}

}
