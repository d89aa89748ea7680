/*
 * Adds pricing to a goods line. discountPrice, total and beforeDiscountTotal are derived forward
 * from price, qty and discount by calculate, or backward by calculate_total and
 * calculate_DiscountPrice, depending on which field was edited. Unit prices are rounded to
 * priceTypeLength decimals, and amounts go through NumberFormatUtil.getDecimalFormat. The isValid
 * family checks a proposed input against MAX_VALUE before it is applied. setDefaultViewUnit takes
 * its unit and price from the first entry of the unit list held by AbsBakPtypeEntity.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.util.NumberFormatUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

/**
 * 单据明细行与订单明细行的共同部分: 在商品明细行之上加仓库、折扣、折后单价、金额、折前金额, 以及按单价、数量、
 * 折扣计算金额和检查上限的方法.
 */
public abstract class AbsBakDlyEntity extends AbsBakPtypeEntity implements Serializable {
	protected String ktypeid;
	/**
	 * 折扣, 1 为不打折
	 */
	protected double discount = 1;
	/**
	 * 折后单价
	 */
	protected double discountPrice;
	/**
	 * 金额(折后)
	 */
	protected double total;
	/**
	 * 折前金额
	 */
	protected double beforeDiscountTotal;
	/**
	 * 单价小数位数
	 */
	private int priceTypeLength = 2;

	/**
	 * 数量小数位数
	 */
	private int qtyTypeLength = 2;

	public String getKtypeid() {
		return ktypeid;
	}

	public void setKtypeid(String ktypeid) {
		this.ktypeid = ktypeid;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getPfullname() {
		return pfullname;
	}

	public void setPfullname(String pfullname) {
		this.pfullname = pfullname;
	}

	public double getBeforeDiscountTotal() {
		return beforeDiscountTotal;
	}

	public void setBeforeDiscountTotal(double beforeDiscountTotal) {
		this.beforeDiscountTotal = beforeDiscountTotal;
	}

	/**
	 * 单价、数量、金额等允许的上限(不含)
	 */
	private static final double MAX_VALUE = 100000000;

	/**
	 * A negative length hands the value to NumberFormatUtil.getDecimalFormat. Otherwise the value
	 * is rounded half-up from its decimal text, so 2.675 with length 2 gives 2.68 and does not
	 * drop to 2.67 through its binary form.
	 */
	private static double round(double value, int length) {
		if (length < 0) {
			return NumberFormatUtil.getDecimalFormat(value);
		}
		return new BigDecimal(Double.toString(value)).setScale(length, RoundingMode.HALF_UP).doubleValue();
	}

	public void setPriceTypeLength(int priceTypeLength) {
		this.priceTypeLength = priceTypeLength;
	}

	public void setQtyTypeLength(int qtyTypeLength) {
		this.qtyTypeLength = qtyTypeLength;
	}

	/**
	 * 按单价、数量、折扣重算: 折后单价 = 单价 * 折扣, 金额 = 数量 * 折后单价, 折前金额 = 数量 * 单价.
	 * 例: 单价 10, 数量 3, 折扣 0.9 得折后单价 9, 金额 27, 折前金额 30.
	 */
	public void calculate() {
		// A zero or negative discount is treated as no discount and written back as 1 before
		// anything is computed.
		if (discount <= 0) {
			discount = 1;
		}
		discountPrice = round(price * discount, priceTypeLength);
		// Both amounts take the negative-length path of round, not fixed-decimal rounding.
		total = round(qty * discountPrice, -1);
		beforeDiscountTotal = round(qty * price, -1);
	}

	/**
	 * 单价、数量或折扣改动后重算
	 */
	public void calculate_price() {
		calculate();
	}

	/**
	 * 改了金额后反算: 折后单价 = 金额 / 数量, 折扣 = 折后单价 / 单价(单价为 0 时单价取折后单价, 折扣为 1)
	 */
	public void calculate_total() {
		// With zero quantity the previous discountPrice is kept. Example: total 27, qty 3 and
		// price 10 give discountPrice 9 and discount 0.9.
		if (qty != 0) {
			discountPrice = round(total / qty, priceTypeLength);
		}
		if (price != 0) {
			discount = discountPrice / price;
		} else {
			// With no unit price, the discounted price becomes the unit price, which keeps
			// discount 1 consistent with the amounts.
			price = discountPrice;
			discount = 1;
		}
		beforeDiscountTotal = round(qty * price, -1);
	}

	/**
	 * 改了折后单价后反算: 折扣 = 折后单价 / 单价(单价为 0 时单价取折后单价, 折扣为 1), 金额 = 数量 * 折后单价
	 */
	public void calculate_DiscountPrice() {
		if (price != 0) {
			discount = discountPrice / price;
		} else {
			price = discountPrice;
			discount = 1;
		}
		total = round(qty * discountPrice, -1);
		beforeDiscountTotal = round(qty * price, -1);
	}

	/**
	 * 输入的数值是否在允许范围内(0 到 MAX_VALUE, 不含上限)
	 */
	public boolean isValid(double value) {
		// Negative values are rejected and the upper bound is exclusive, so 99999999.99 passes and
		// 100000000 fails.
		return value >= 0 && value < MAX_VALUE;
	}

	/**
	 * 以该数量计算的金额是否在允许范围内
	 */
	public boolean isTotalValid_qty(double qty) {
		// Uses the current price and discount with the proposed quantity, counting a non-positive
		// discount as 1 as calculate does. Example: price 10, discount 0.9 and qty 20000000 give
		// 180000000, which is rejected.
		return qty * price * (discount > 0 ? discount : 1) < MAX_VALUE;
	}

	/**
	 * 以该单价计算的金额是否在允许范围内
	 */
	public boolean isTotalValid_price(double price) {
		return qty * price * (discount > 0 ? discount : 1) < MAX_VALUE;
	}

	/**
	 * 以该折后单价计算的金额是否在允许范围内
	 */
	public boolean isTotalValid_discountprice(double discountPrice) {
		// No discount factor is applied, because the proposed discounted price already includes
		// it.
		return qty * discountPrice < MAX_VALUE;
	}

	/**
	 * 金额是否在允许范围内
	 */
	public boolean isTotalValid_total(double total) {
		return total < MAX_VALUE;
	}

	/**
	 * 基本单位(IsBase=1, 没有时取第一个单位)的价格选项
	 */
	public String[] getStringArray_baseprice() {
		Vector<PtypeUnitEntity> units = getVector();
		// Prefers the unit flagged IsBase=1; with no units the result is an empty array, never
		// null.
		for (int i = 0; i < units.size(); i++) {
			if (units.elementAt(i).getIsBase() == 1) {
				return units.elementAt(i).getStringPrice();
			}
		}
		if (units.size() > 0) {
			return units.elementAt(0).getStringPrice();
		}
		return new String[0];
	}

	/**
	 * 默认显示单位: 取单位列表的第一个单位(调用前列表已按首选单位、扫描的条码排好序),
	 * 设置单位名称、单位 ID 与换算率; 单价取该单位的第一个价格.
	 */
	public void setDefaultViewUnit() {
		Vector<PtypeUnitEntity> units = getVector();
		if (units.size() == 0) {
			return;
		}
		PtypeUnitEntity unit = units.elementAt(0);
		setUnitId(unit.getOrdid());
		unit1 = unit.getUnit1();
		// A zero or negative rate falls back to 1.
		unitRate = unit.getURate() > 0 ? unit.getURate() : 1;
		if (unit.getPrices().size() > 0) {
			PtypeUnitPriceEntity p = unit.getPrices().elementAt(0);
			setPrice(p.getPrice());
			// A price entry's discount replaces the line discount only when it is positive;
			// otherwise the current discount stays.
			if (p.getDiscount() > 0) {
				setDiscount(p.getDiscount());
			}
		}
		// Recomputes the discounted price and both amounts for the new unit price.
		calculate();
	}
}
