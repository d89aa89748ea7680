/*
 * Each click reloads the top-level categories before showing the popup under the category field.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

/**
 * 点商品分类输入框: 打开分类选择弹窗(从一级分类开始).
 */
class CategoryClickListener implements View.OnClickListener {
	final Activity_editGoods activity;

	CategoryClickListener(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 从一级分类开始列出
		activity.serchSQL("", 0);
		activity.popupWindow.showAsDropDown(activity.categoryEdit);
	}
}
