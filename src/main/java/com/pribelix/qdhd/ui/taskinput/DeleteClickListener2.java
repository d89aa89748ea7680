/*
 * Hands a click on the delete button, with the clicked view, to the adapter's deleteGoods.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

/*商品删除监听函数*/
class DeleteClickListener2 implements View.OnClickListener {
	final GoodsRowView owner;

	DeleteClickListener2(GoodsRowView view) {
		owner = view;
	}

	public void onClick(View v) {
		owner.adapter.deleteGoods(v);
	}
}
