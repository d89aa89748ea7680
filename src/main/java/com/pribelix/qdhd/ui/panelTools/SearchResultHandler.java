/*
 * Handles messages for the search panel. When what is 200, it passes the result list that matches
 * the panel's current search type to upShow. When what is 300, it toggles the selection of the
 * goods row at arg1 through the product adapter.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class SearchResultHandler extends Handler {

	final SearchPanel owner;

	SearchResultHandler(SearchPanel searchPanel) {
		owner = searchPanel;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			// 搜索结果
			List value = null;
			// Each search type maps to the panel list filled for it: all goods types share ptypes,
			// stock transfers reuse stocks, and produce time reuses batchNums. A type not listed
			// here leaves value null when it is passed to upShow.
			switch(owner.searchType){
			case SEARCH_EMPLOYEE:
				value = owner.employees;break;
			case SEARCH_DEPARTMENT:
				value = owner.departments;break;
			case SEARCH_COMPANY:
				value = owner.btypes;break;
			case SEARCH_STOCK:
				value = owner.stocks;break;
			case SEARCH_ACCOUNT:
				value = owner.atypes;break;
			case SEARCH_GOODS_BATCHNUM:
				value = owner.batchNums;break;
			case SEARCH_GOODS_MULTI:
			case SEARCH_GOODS_SINGLE_NUMBER:
				value = owner.ptypes;break;
			case SEARCH_GOODS_SINGLE_NAME:
				value = owner.ptypes;break;
			case SEARCH_GOODS_BARCODE:
				value = owner.ptypes;break;
			case SEARCH_GOODS_SERIALNUM:
				value = owner.ptypes;break;
			case SEARCH_GOODS_SERIALNUM_BARCODE:
				value = owner.ptypes;break;
			case SEARCH_LOGINUSER:
				value = owner.loginUsers;break;
			case SEARCH_STOCK_TRANSFERS:
				value = owner.stocks;break;
			case SEARCH_GOODS_PRODUCETIME:
				value = owner.batchNums;break;
			}
			owner.upShow(value);
			break;

		case 300:
			// 商品被選中
			owner.productAdapter.changeState(msg.arg1);
			break;
		default:
			break;
		}
	}

}
