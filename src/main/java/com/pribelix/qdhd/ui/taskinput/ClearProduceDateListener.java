/*
 * Clears a row's production date: it hides the clear icon, empties the date field and blanks the
 * date of the entity at the position held in the clicked view's tag.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;

class ClearProduceDateListener implements View.OnClickListener {
	final GoodsRowView owner;

	ClearProduceDateListener(GoodsRowView view) {
		owner = view;
	}

	public void onClick(View v) {
		owner.clearDateIcon.setVisibility(View.INVISIBLE);
		owner.produceDateEdit.setText("");
		int p = (Integer) v.getTag();
		BakDlyEntity dlyE = owner.adapter.entities.elementAt(p);
		dlyE.setDatetime_produce("");
	}

}
