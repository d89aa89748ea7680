/*
 * Re-runs the category search from page 0 on every edit of the search box. The clear button shows
 * only while the trimmed text is non-empty, so spaces alone hide it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 分类弹窗的搜索框: 文字改变时重新查找分类; 有文字时显示清除按钮.
 */
class SearchTextWatcher implements TextWatcher {
	final Activity_editGoods activity;

	SearchTextWatcher(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString().trim();
		activity.clearButton.setVisibility(key.length() > 0 ? View.VISIBLE
				: View.INVISIBLE);
		activity.serchSQL(key, 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
