/*
 * Gaining focus reloads the top-level categories and opens the popup; losing focus does nothing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

/**
 * 商品分类输入框取得焦点时打开分类选择弹窗, 分类只能从弹窗中选.
 */
class CategoryFocusListener implements View.OnFocusChangeListener {
	final Activity_editGoods activity;

	CategoryFocusListener(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// 从一级分类开始列出
			activity.serchSQL("", 0);
			activity.popupWindow.showAsDropDown(activity.categoryEdit);
		}
	}
}
