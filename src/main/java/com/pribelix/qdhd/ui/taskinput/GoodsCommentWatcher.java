/*
 * On every edit of a row's comment box, writes the box's full text into the BakDlyEntity at the
 * box's tag position in the adapter's goods list.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;

/**
 * 收付款单商品行中批注输入框的文本监听器
 */
class GoodsCommentWatcher implements TextWatcher {
	final GoodsViewHolder holder;

	GoodsCommentWatcher(GoodsViewHolder holder) {
		this.holder = holder;
	}

	/**
	 * Copies the full text into the row at the comment's tag position on every edit.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int pos = Integer.parseInt(holder.comment.getTag().toString());
		// A tag past the end of goodsList, e.g. left on a reused row after removals, is ignored.
		if (pos < holder.adapter.goodsList.size()) {
			BakDlyEntity goods = holder.adapter.goodsList.elementAt(pos);
			goods.setCommment(holder.comment.getText().toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
