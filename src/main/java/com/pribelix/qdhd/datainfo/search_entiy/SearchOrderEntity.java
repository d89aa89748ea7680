/*
 * Sales order search conditions: the draft conditions plus an order-state filter stored under its
 * own key in conditions. Index 7 is added for orderState and every other index is passed to
 * SearchDraftEntity, so indexes 0 to 6 keep their draft meaning.
 */
package com.pribelix.qdhd.datainfo.search_entiy;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;

import java.io.Serializable;

/**
 * 销售订单查询条件: 单据草稿的条件(见 SearchDraftEntity)再加订单状态. 每个 setter 在 conditions 中放一个 " AND ..." 片段
 * (空值或 -1 去掉该条件), getSelectSql 把它们连起来. 列名带表别名 t.
 */
public class SearchOrderEntity extends SearchDraftEntity implements Serializable {
	/**
	 * 订单状态: -1 全部, 0 未完成, 1 已完成
	 */
	private int orderState = -1;

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
		// Any non-negative n becomes " AND t.OrderOver = n", for example 1 gives t.OrderOver = 1;
		// -1 or any other negative value removes the condition.
		if (orderState >= 0) {
			conditions.put("orderState", " AND t.OrderOver = " + orderState);
		} else {
			conditions.remove("orderState");
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 7:
			return orderState;
		default:
			return super.getProperty(index);
		}
	}

	/**
	 * Index 7 sets only the field and, like the inherited cases, builds no fragment, so only
	 * setOrderState affects getSelectSql.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 7:
			orderState = toInt(value);
			break;
		default:
			super.setProperty(index, value);
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 7:
			info.name = "orderState";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			super.getPropertyAbsInfo(index, info);
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 8;
	}
}
