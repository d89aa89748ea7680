/*
 * Handles the message sent after a stock page loads. It sums getTotal over every entity in the
 * activity's goodsList and rounds the sum to 2 decimals with NumberFormatUtil. It shows that
 * total, or "***" when isHaveLimit(0) is false. It then binds the page from the message bundle
 * into resultContainer using row_stock_layout.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.GoodsStocksEntity;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.UiDataBinder;

import java.util.Vector;

class StockTotalHandler extends Handler {

	final Activity_selectStock activity;

	StockTotalHandler(Activity_selectStock activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		double sum = 0;
		// Sums all loaded pages, not just the page in this message: after two pages of 20 the
		// total covers 40 items.
		for (int i = 0; i < activity.goodsList.size(); i++) {
			sum += ((GoodsStocksEntity) activity.goodsList.elementAt(i)).getTotal();
		}
		double total = NumberFormatUtil.getDecimalFormat(sum, 2);
		// Without an application object the amount text is left unchanged.
		if (activity.myApplication != null) {
			if (!activity.myApplication.getStaticUserInfo().isHaveLimit(0)) {
				activity.hiddenAmountText.setText("***");
			} else {
				activity.hiddenAmountText.setText(total + "");
			}
		}
		// Expects a Vector under "Vector"; a missing key yields null and the size check below
		// would throw.
		Vector<GoodsStocksEntity> list = (Vector<GoodsStocksEntity>) bundle
				.get("Vector");
		if (list.size() == 0)
			ToastUtil.showToasShort(activity, R.string.msg_has_no_data_show);

		UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(activity,
				activity.resultContainer, list, R.layout.row_stock_layout,
				false, "");
	}
}
