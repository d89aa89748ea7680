/*
 * Writes the text typed into a goods row's remark edit back to that row's entity, through the
 * adapter's uiToEnity.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 单据商品行中说明(配置项6)输入框的文本监听器，输入后写回该行的实体
 */
class InputTextWatcher implements TextWatcher {
	final GoodsRowView rowView;

	InputTextWatcher(GoodsRowView rowView) {
		this.rowView = rowView;
	}

	/**
	 * The edit's tag holds the row position; uiToEnity switches on the edit's id (6).
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Object tag = rowView.textEdit.getTag();
		if (tag == null)
			return;
		int pos = Integer.parseInt(tag.toString());
		// Positions beyond the current entity list are skipped, so a stale position left on a
		// recycled edit never indexes past the end.
		if (pos < rowView.adapter.entities.size()) {
			rowView.adapter.uiToEnity(rowView, rowView.textEdit, pos);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
