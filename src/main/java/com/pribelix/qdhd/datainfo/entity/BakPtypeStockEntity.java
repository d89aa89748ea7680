/*
 * Holds one stock-count detail row and exposes its fields through a numbered property protocol:
 * getProperty, setProperty and getPropertyAbsInfo each map the same index to the same field, and
 * getPropertyCount tells callers how many indices there are. Most fields, such as vchcode, qty and
 * price, come from AbsBakPtypeEntity; this class adds type and punitname at indices 12 and 13.
 * setDefaultViewUnit fills the row's unit, rate and price from the first entry of the inherited
 * unit vector.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * 盘点单明细行(BakPtypeStock 表的一行); 数量(qty)为盘点数量.
 */
public class BakPtypeStockEntity extends AbsBakPtypeEntity implements Serializable {
	/**
	 * 型号
	 */
	private String type;
	private String punitname;

	public String getpfullname() {
		return pfullname;
	}

	public void setpfullname(String pfullname) {
		this.pfullname = pfullname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPunitname() {
		return punitname;
	}

	public void setPunitname(String punitname) {
		this.punitname = punitname;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return vchcode;
		case 1:
			return ptypeId;
		case 2:
			return qty;
		case 3:
			return style;
		case 4:
			return unitRate;
		case 5:
			return unitId;
		case 6:
			return barcode;
		case 7:
			return batchNum;
		case 8:
			return datetime_produce;
		case 9:
			return commment;
		case 10:
			return pusercode;
		case 11:
			return pfullname;
		case 12:
			return type;
		case 13:
			return punitname;
		case 14:
			return unit1;
		case 15:
			return price;
		case 16:
			return manageType;
		case 17:
			return assistNum;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			vchcode = toInt(value);
			break;
		case 1:
			ptypeId = toStr(value);
			break;
		case 2:
			qty = toDouble(value);
			break;
		case 3:
			style = toStr(value);
			break;
		case 4:
			unitRate = toDouble(value);
			break;
		case 5:
			unitId = toInt(value);
			break;
		case 6:
			barcode = toStr(value);
			break;
		case 7:
			batchNum = toStr(value);
			break;
		case 8:
			datetime_produce = toStr(value);
			break;
		case 9:
			commment = toStr(value);
			break;
		case 10:
			pusercode = toStr(value);
			break;
		case 11:
			pfullname = toStr(value);
			break;
		case 12:
			type = toStr(value);
			break;
		case 13:
			punitname = toStr(value);
			break;
		case 14:
			unit1 = toStr(value);
			break;
		case 15:
			price = toDouble(value);
			break;
		case 16:
			manageType = toInt(value);
			break;
		case 17:
			assistNum = toStr(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "Vchcode";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 1:
			info.name = "PtypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "Qty";
			break;
		case 3:
			info.name = "style";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "UnitRate";
			break;
		case 5:
			info.name = "UnitId";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 6:
			info.name = "barcode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "batchNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "datetime_produce";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "commment";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "pusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "pfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "Type";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 13:
			info.name = "punitname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "Unit1";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "price";
			break;
		case 16:
			info.name = "manageType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 17:
			info.name = "assistNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 18;
	}

	/**
	 * 默认显示单位: 取单位列表的第一个单位(调用前列表已按首选单位、扫描的条码排好序),
	 * 设置单位名称、单位 ID 与换算率; 单价取该单位的第一个价格.
	 */
	public void setDefaultViewUnit() {
		// getVector is inherited, and only its first element is read.
		Vector<PtypeUnitEntity> units = getVector();
		// With no units, the row keeps its current unit id, unit1, rate and price unchanged.
		if (units.size() == 0) {
			return;
		}
		PtypeUnitEntity unit = units.elementAt(0);
		setUnitId(unit.getOrdid());
		unit1 = unit.getUnit1();
		// A non-positive rate falls back to 1. For example, a unit reporting URate 0 gives
		// unitRate 1, while URate 12 stays 12.
		unitRate = unit.getURate() > 0 ? unit.getURate() : 1;
		// When the chosen unit has no prices, the row keeps its previous price.
		if (unit.getPrices().size() > 0) {
			setPrice(unit.getPrices().elementAt(0).getPrice());
		}
	}
}
