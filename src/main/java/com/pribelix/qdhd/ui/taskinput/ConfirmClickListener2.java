/*
 * Forwards a click to the activity's onListener, passing the row's confirmButton rather than the
 * clicked view.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener {
	final GoodsRowView owner;

	ConfirmClickListener2(GoodsRowView view) {
		owner = view;
	}

	public void onClick(View v) {
		owner.adapter.activity.onListener(owner.confirmButton);
	}

}/*商品输入确认监听函数*/
