/*
 * Runs the category search with the trimmed text of the search box, starting from page 0.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

/**
 * 分类弹窗的"查询": 按搜索框中的文字查找分类.
 */
class SearchClickListener implements View.OnClickListener {
	final Activity_editGoods activity;

	SearchClickListener(Activity_editGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.serchSQL(activity.searchEdit.getText().toString().trim(), 0);
	}
}
