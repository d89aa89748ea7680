/*
 * Click listener for testActivity's source field: it opens the shared SearchPanel in stock mode,
 * passing the activity for both of the first two arguments and fromEditText as the target field.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.MyConst;

/**
 * 调出仓库：打开仓库查询面板，结果交给页面的onListener
 */
class StockEditClickListener implements View.OnClickListener {
	final testActivity activity;

	StockEditClickListener(testActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SearchPanel.getInstance((MyApplication) activity.getApplication()).showPanel(
				activity, activity, MyConst.SEARCH_TYPE.SEARCH_STOCK, activity.fromEditText);
	}
}
