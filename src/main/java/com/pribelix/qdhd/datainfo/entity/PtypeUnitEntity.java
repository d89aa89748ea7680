/*
 * Holds one unit of a goods item: five scalar columns that the AbsValueBean property walk reads
 * and writes by index, plus a price list and a barcode list that the index path never touches.
 * getStringPrice turns the price list into spinner text in list order. The two static helpers
 * reorder a list of units by numeric unit ID, both parsing it through ordidValue.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.util.NumberFormatUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * 商品的一个单位(xw_PtypeUnit 表的一行), 带它的价格列表与条码列表.
 */
public class PtypeUnitEntity extends AbsValueBean implements Serializable {
	private String ptypeId;
	/**
	 * 单位 ID
	 */
	private String ordid;
	/**
	 * 单位名称
	 */
	private String unit1;
	/**
	 * 换算率(相对基本单位)
	 */
	private double URate = 1;
	/**
	 * 1 为基本单位
	 */
	private int isBase;
	/**
	 * Neither list is one of the five indexed properties, so loading by index leaves both empty;
	 * they are filled only through getPrices, getBarCode or addBarCode.
	 */
	private Vector<PtypeUnitPriceEntity> prices;
	private Vector<String> barCode;

	public String getPtypeId() {
		return ptypeId;
	}

	public void setPtypeId(String ptypeId) {
		this.ptypeId = ptypeId;
	}

	public String getOrdid() {
		return ordid;
	}

	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}

	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	public double getURate() {
		return URate;
	}

	public void setURate(double URate) {
		this.URate = URate;
	}

	public int getIsBase() {
		return isBase;
	}

	public void setIsBase(int isBase) {
		this.isBase = isBase;
	}

	@Override
	public Object getProperty(int index) {
		// Cases 0 to 4 must stay in step with setProperty, getPropertyAbsInfo and
		// getPropertyCount; numeric fields come back boxed, so index 3 yields a Double and index 4
		// an Integer.
		switch (index) {
		case 0:
			return ptypeId;
		case 1:
			return ordid;
		case 2:
			return unit1;
		case 3:
			return URate;
		case 4:
			return isBase;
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
			ordid = toStr(value);
			break;
		case 2:
			unit1 = toStr(value);
			break;
		case 3:
			URate = toDouble(value);
			break;
		case 4:
			isBase = toInt(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "PTypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "Ordid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "Unit1";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "URate";
			break;
		case 4:
			info.name = "IsBase";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	/**
	 * 该单位的价格列表(不会为 null)
	 */
	public Vector<PtypeUnitPriceEntity> getPrices() {
		// Created on first call and then kept, so callers add prices straight into the returned
		// vector and every later call sees that same object.
		if (prices == null) {
			prices = new Vector<PtypeUnitPriceEntity>();
		}
		return prices;
	}

	/**
	 * 该单位的条码列表(不会为 null)
	 */
	public Vector<String> getBarCode() {
		if (barCode == null) {
			barCode = new Vector<String>();
		}
		return barCode;
	}

	public void addBarCode(String code) {
		getBarCode().addElement(code);
	}

	/**
	 * 价格下拉框的选项: 各价格的数值文字, 顺序同价格列表
	 */
	public String[] getStringPrice() {
		Vector<PtypeUnitPriceEntity> list = getPrices();
		// One entry per price in the same order, so a chosen spinner position p maps back to
		// getPrices().elementAt(p); with no prices the array is empty.
		String[] values = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			values[i] = String.valueOf(NumberFormatUtil.getDecimalFormat(list.elementAt(i).getPrice()));
		}
		return values;
	}

	private static int ordidValue(PtypeUnitEntity unit) {
		try {
			// " 2 " trims and parses to 2; a null ordid or a non-numeric one such as "A" throws
			// inside the try and falls back to Integer.MAX_VALUE.
			return Integer.parseInt(unit.getOrdid().trim());
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * 单位列表按单位 ID(Ordid)从小到大排序
	 */
	public static void orderByUnit(Vector<PtypeUnitEntity> units) {
		if (units == null) {
			return;
		}
		// With ordids "3", "A", "1" the order becomes "1", "3", "A"; Collections.sort is stable,
		// so units with equal keys, including all unparsable ones, keep their relative order.
		Collections.sort(units, new Comparator<PtypeUnitEntity>() {
			public int compare(PtypeUnitEntity a, PtypeUnitEntity b) {
				int x = ordidValue(a);
				int y = ordidValue(b);
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
	}

	/**
	 * 把单位 ID 为 ordid 的单位移到列表最前(如扫描到的条码所属单位), 其余顺序不变; 没有该单位时不变
	 */
	public static void orderByOrderID(Vector<PtypeUnitEntity> units, int ordid) {
		if (units == null) {
			return;
		}
		// Only the first unit whose parsed ordid matches is moved: ordids 1, 2, 3 with ordid 3
		// give 3, 1, 2, because remove followed by insert at 0 leaves the others in place.
		for (int i = 0; i < units.size(); i++) {
			if (ordidValue(units.elementAt(i)) == ordid) {
				if (i > 0) {
					PtypeUnitEntity unit = units.remove(i);
					units.insertElementAt(unit, 0);
				}
				return;
			}
		}
	}
}
