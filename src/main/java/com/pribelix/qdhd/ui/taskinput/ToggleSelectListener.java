/*
 * Flips a row's folded flag in the adapter's foldedRows map and then redraws the list. The map is
 * keyed by the position parsed from rootView's tag. A missing or false entry becomes true, and
 * true becomes false.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class ToggleSelectListener implements View.OnClickListener {
	final GoodsRowView owner;

	ToggleSelectListener(GoodsRowView view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		int position = Integer.valueOf(owner.rootView.getTag().toString());
		if (owner.adapter.foldedRows.get(position) == null
				|| !(Boolean) owner.adapter.foldedRows.get(position))
			owner.adapter.foldedRows.put(position, true);
		else
			owner.adapter.foldedRows.put(position, false);
		owner.adapter.notifyDataSetChanged();
	}
}
