/*
 * Carries one price row for a goods unit as ten indexed properties: ids, the price type, the price
 * and discount, and recent sell and input price and discount pairs. getProperty, setProperty and
 * getPropertyAbsInfo share one index numbering from 0 to 9, which getPropertyCount closes at 10,
 * so a generic loader or writer can walk the row without knowing the fields. The class holds no
 * logic beyond this mapping and its field defaults.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 商品某单位的一个价格(xw_P_PtypePrice 连 xw_P_PriceType 的一行), 或对某往来单位的价格追踪(xw_P_PriceFollow).
 */
public class PtypeUnitPriceEntity extends AbsValueBean implements Serializable {
	private String ptypeId;
	private String unitId;
	/**
	 * 价格类型 ID
	 */
	private String PRTypeId = "";
	/**
	 * 价格类型名称
	 */
	private String PRName;
	/**
	 * The four recent values and price start at 0 until set through a setter or indexes 4 and 6 to
	 * 9.
	 */
	private double price;
	/**
	 * Starts at 1 rather than 0, so a row whose discount is never set through setDiscount or index
	 * 5 still carries a factor of 1.
	 */
	private double discount = 1;
	private double price_Sell_Recently;
	private double discount_Sell_Recently;
	private double price_Input_Recently;
	private double discount_Input_Recently;

	public String getPtypeId() {
		return ptypeId;
	}

	public void setPtypeId(String ptypeId) {
		this.ptypeId = ptypeId;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getPRTypeId() {
		return PRTypeId;
	}

	public void setPRTypeId(String PRTypeId) {
		this.PRTypeId = PRTypeId;
	}

	public String getPRName() {
		return PRName;
	}

	public void setPRName(String PRName) {
		this.PRName = PRName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getPrice_Sell_Recently() {
		return price_Sell_Recently;
	}

	public void setPrice_Sell_Recently(double price_Sell_Recently) {
		this.price_Sell_Recently = price_Sell_Recently;
	}

	public double getDiscount_Sell_Recently() {
		return discount_Sell_Recently;
	}

	public void setDiscount_Sell_Recently(double discount_Sell_Recently) {
		this.discount_Sell_Recently = discount_Sell_Recently;
	}

	public double getPrice_Input_Recently() {
		return price_Input_Recently;
	}

	public void setPrice_Input_Recently(double price_Input_Recently) {
		this.price_Input_Recently = price_Input_Recently;
	}

	public double getDiscount_Input_Recently() {
		return discount_Input_Recently;
	}

	public void setDiscount_Input_Recently(double discount_Input_Recently) {
		this.discount_Input_Recently = discount_Input_Recently;
	}

	@Override
	public Object getProperty(int index) {
		// Index order must match setProperty and getPropertyAbsInfo exactly; the six double fields
		// come back boxed as Double, and an index outside 0 to 9 returns null.
		switch (index) {
		case 0:
			return ptypeId;
		case 1:
			return unitId;
		case 2:
			return PRTypeId;
		case 3:
			return PRName;
		case 4:
			return price;
		case 5:
			return discount;
		case 6:
			return price_Sell_Recently;
		case 7:
			return discount_Sell_Recently;
		case 8:
			return price_Input_Recently;
		case 9:
			return discount_Input_Recently;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			ptypeId = toStr(value);
			break;
		case 1:
			unitId = toStr(value);
			break;
		case 2:
			PRTypeId = toStr(value);
			break;
		case 3:
			PRName = toStr(value);
			break;
		case 4:
			price = toDouble(value);
			break;
		case 5:
			discount = toDouble(value);
			break;
		case 6:
			price_Sell_Recently = toDouble(value);
			break;
		case 7:
			discount_Sell_Recently = toDouble(value);
			break;
		case 8:
			price_Input_Recently = toDouble(value);
			break;
		case 9:
			discount_Input_Recently = toDouble(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		// Only the four text columns set info.type; for indexes 4 to 9 just the name is written
		// and info.type stays as the caller passed it in.
		switch (index) {
		case 0:
			info.name = "PTypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "UnitId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "PRTypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "PRName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "Price";
			break;
		case 5:
			info.name = "Discount";
			break;
		case 6:
			info.name = "Price_Sell_Recently";
			break;
		case 7:
			info.name = "Discount_Sell_Recently";
			break;
		case 8:
			info.name = "Price_Input_Recently";
			break;
		case 9:
			info.name = "Discount_Input_Recently";
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases above; raising it without adding cases makes the walk see
		// nameless, null-valued properties.
		return 10;
	}
}
