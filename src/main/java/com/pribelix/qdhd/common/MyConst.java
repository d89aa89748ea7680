/*
 * Supplies display text for the query panel: getSearchTitle maps a SEARCH_TYPE to the panel title,
 * and getRecordType maps a numeric record type to the prefix used in document numbers. Both are
 * plain lookups with no shared state.
 */
package com.pribelix.qdhd.common;

/**
 * 常量: 查询面板的查询类型与单据编号前缀.
 */
public class MyConst {

	/**
	 * 查询面板的查询类型
	 */
	public enum SEARCH_TYPE {
		/** 数字键盘输入 */
		NUMBER,
		/** 字母数字键盘输入批号 */
		ENGLIST_NUMBER_BATCHNUM,
		/** 字母数字键盘输入序列号 */
		ENGLIST_NUMBER_SERIALNUM,
		SEARCH_COMPANY,
		SEARCH_EMPLOYEE,
		SEARCH_DEPARTMENT,
		SEARCH_STOCK,
		SEARCH_STOCK_TRANSFERS,
		SEARCH_ACCOUNT,
		SEARCH_BRANCH,
		SEARCH_LOGINUSER,
		SEARCH_GOODS_MULTI,
		SEARCH_GOODS_BARCODE,
		SEARCH_GOODS_SINGLE_NAME,
		SEARCH_GOODS_SINGLE_NUMBER,
		SEARCH_GOODS_SERIALNUM,
		SEARCH_GOODS_SERIALNUM_BARCODE,
		SEARCH_GOODS_BATCHNUM,
		SEARCH_GOODS_PRODUCETIME
	}

	/**
	 * 查询面板的标题
	 */
	public static String getSearchTitle(SEARCH_TYPE type) {
		// A null type yields the empty title instead of failing in the switch.
		if (type == null) {
			return "";
		}
		switch (type) {
		case NUMBER:
			return "数量";
		case ENGLIST_NUMBER_BATCHNUM:
			return "批号";
		case ENGLIST_NUMBER_SERIALNUM:
			return "序列号";
		case SEARCH_COMPANY:
			return "往来单位";
		case SEARCH_EMPLOYEE:
			return "职员";
		case SEARCH_DEPARTMENT:
			return "部门";
		case SEARCH_STOCK:
			return "仓库";
		case SEARCH_STOCK_TRANSFERS:
			return "调拨仓库";
		case SEARCH_ACCOUNT:
			return "账户";
		case SEARCH_BRANCH:
			return "分支机构";
		case SEARCH_LOGINUSER:
			return "用户";
		// Several types share one title: the multi and single-name goods searches here, and the
		// two serial-number goods searches below.
		case SEARCH_GOODS_MULTI:
		case SEARCH_GOODS_SINGLE_NAME:
			return "商品";
		case SEARCH_GOODS_BARCODE:
			return "条码";
		case SEARCH_GOODS_SINGLE_NUMBER:
			return "商品编号";
		case SEARCH_GOODS_SERIALNUM:
		case SEARCH_GOODS_SERIALNUM_BARCODE:
			return "序列号";
		case SEARCH_GOODS_BATCHNUM:
			return "批号";
		case SEARCH_GOODS_PRODUCETIME:
			return "生产日期";
		default:
			return "";
		}
	}

	/**
	 * 编号前缀(记录类型): 1 进货订单, 2 进货单, 3 销售订单, 4 销售单, 5 盘点单, 6 销售退货单,
	 * 7 进货退货单, 8 收款单, 9 付款单, 10 往来单位, 11 同价调拨单
	 */
	public static String getRecordType(int recordType) {
		// Only 1 to 11 are mapped; any other number, including 0 or a negative, falls to the empty
		// prefix. For example, 4 gives XSD.
		switch (recordType) {
		case 1:
			return "JHDD";
		case 2:
			return "JHD";
		case 3:
			return "XSDD";
		case 4:
			return "XSD";
		case 5:
			return "PDD";
		case 6:
			return "XSTH";
		case 7:
			return "JHTH";
		case 8:
			return "SKD";
		case 9:
			return "FKD";
		case 10:
			return "WLDW";
		case 11:
			return "TJDB";
		default:
			return "";
		}
	}
}
