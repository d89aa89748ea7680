/*
 * Document detail line for table BakDly: the priced goods line plus serial numbers, a gift flag
 * and account columns. The three switch methods share one order of 26 indexes. The serial list is
 * stored as one comma-joined text column through getSerials_Str and setSerials. Double columns
 * such as Qty and price set only a name in getPropertyAbsInfo.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * 单据明细行(BakDly 表的一行): 商品、数量、单价、折扣、金额; 收付款单的明细为科目(atypeId).
 * 单位列表(vector)与条码列表(vector_barcode)只在录入时使用, 不存库.
 */
public class BakDlyEntity extends AbsBakDlyEntity implements Serializable {
	/**
	 * 序列号
	 */
	private Vector<String> serials;
	/**
	 * 是否赠品
	 */
	private boolean isAsPresent;
	/**
	 * 科目 ID(收付款单明细)
	 */
	private String atypeId;
	private String afullName;
	private String ausercode;

	public boolean getIsAsPresent() {
		return isAsPresent;
	}

	public void setIsAsPresent(boolean isAsPresent) {
		this.isAsPresent = isAsPresent;
	}

	public String getAtypeId() {
		return atypeId;
	}

	public void setAtypeId(String atypeId) {
		this.atypeId = atypeId;
	}

	public String getAfullName() {
		return afullName;
	}

	public void setAfullName(String afullName) {
		this.afullName = afullName;
	}

	public String getAusercode() {
		return ausercode;
	}

	public void setAusercode(String ausercode) {
		this.ausercode = ausercode;
	}

	@Override
	public Object getProperty(int index) {
		// Primitive fields come back boxed as Integer, Double or Boolean; an unknown index returns
		// null.
		switch (index) {
		case 0:
			return vchcode;
		case 1:
			return ptypeId;
		case 2:
			return qty;
		case 3:
			return ktypeid;
		case 4:
			return discount;
		case 5:
			return discountPrice;
		case 6:
			return price;
		case 7:
			return total;
		case 8:
			return unitRate;
		case 9:
			return unitId;
		case 10:
			return commment;
		case 11:
			return style;
		case 12:
			return barcode;
		case 13:
			return batchNum;
		case 14:
			return datetime_produce;
		// Serials are returned as joined text, not as the Vector, so binders write a single string
		// column.
		case 15:
			return getSerials_Str();
		case 16:
			return isAsPresent;
		case 17:
			return atypeId;
		case 18:
			return afullName;
		case 19:
			return ausercode;
		case 20:
			return pusercode;
		case 21:
			return pfullname;
		case 22:
			return manageType;
		case 23:
			return unit1;
		case 24:
			return assistNum;
		case 25:
			return beforeDiscountTotal;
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
			ktypeid = toStr(value);
			break;
		case 4:
			discount = toDouble(value);
			break;
		case 5:
			discountPrice = toDouble(value);
			break;
		case 6:
			price = toDouble(value);
			break;
		case 7:
			total = toDouble(value);
			break;
		case 8:
			unitRate = toDouble(value);
			break;
		case 9:
			unitId = toInt(value);
			break;
		case 10:
			commment = toStr(value);
			break;
		case 11:
			style = toStr(value);
			break;
		case 12:
			barcode = toStr(value);
			break;
		case 13:
			batchNum = toStr(value);
			break;
		case 14:
			datetime_produce = toStr(value);
			break;
		// The whole serial list is rebuilt from the text; a null value leaves it empty.
		case 15:
			setSerials(toStr(value));
			break;
		// toBool accepts "true" in any case or any nonzero number, so both "1" and "True" mark the
		// line as a gift.
		case 16:
			isAsPresent = toBool(value);
			break;
		case 17:
			atypeId = toStr(value);
			break;
		case 18:
			afullName = toStr(value);
			break;
		case 19:
			ausercode = toStr(value);
			break;
		case 20:
			pusercode = toStr(value);
			break;
		case 21:
			pfullname = toStr(value);
			break;
		case 22:
			manageType = toInt(value);
			break;
		case 23:
			unit1 = toStr(value);
			break;
		case 24:
			assistNum = toStr(value);
			break;
		case 25:
			beforeDiscountTotal = toDouble(value);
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
		// Only the name is set; the type stays whatever info already holds, which is OBJECT_CLASS
		// on a new AbsPropertyInfo.
		case 2:
			info.name = "Qty";
			break;
		case 3:
			info.name = "ktypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "discount";
			break;
		case 5:
			info.name = "DiscountPrice";
			break;
		case 6:
			info.name = "price";
			break;
		case 7:
			info.name = "total";
			break;
		case 8:
			info.name = "UnitRate";
			break;
		case 9:
			info.name = "UnitId";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 10:
			info.name = "commment";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "style";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "barcode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 13:
			info.name = "batchNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "datetime_produce";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "serials";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 16:
			info.name = "isAsPresent";
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		case 17:
			info.name = "AtypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		// The reported name is afullname in lowercase while the field is afullName; binders match
		// on the name given here.
		case 18:
			info.name = "afullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 19:
			info.name = "ausercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 20:
			info.name = "pusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 21:
			info.name = "pfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 22:
			info.name = "manageType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 23:
			info.name = "Unit1";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 24:
			info.name = "assistNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 25:
			info.name = "beforeDiscountTotal";
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must match the 26 handled cases, 0 to 25.
		return 26;
	}

	/**
	 * 序列号列表(不会为 null)
	 */
	public Vector<String> getSerials() {
		if (serials == null) {
			serials = new Vector<String>();
		}
		return serials;
	}

	/**
	 * 序列号以逗号连接的文本, 如 "A,B"; 存入 BakDly.serials
	 */
	public String getSerials_Str() {
		// Elements are joined without escaping, so an empty list gives "" and a serial that
		// contains a comma comes back as two serials after setSerials.
		StringBuilder sb = new StringBuilder();
		Vector<String> list = getSerials();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(list.elementAt(i));
		}
		return sb.toString();
	}

	/**
	 * 由逗号分隔的文本设置序列号, 如 "A, B" 得到 [A, B]; 空项去掉
	 */
	public void setSerials(String serialsText) {
		// The old list is replaced even when the text is null.
		serials = new Vector<String>();
		if (serialsText == null) {
			return;
		}
		String[] parts = serialsText.split(",");
		for (int i = 0; i < parts.length; i++) {
			String s = parts[i].trim();
			// Blank parts and the literal text null, in any case, are dropped, so "A,,null, B"
			// gives [A, B]. Duplicates are kept, unlike in addSerial.
			if (s.length() > 0 && !s.equalsIgnoreCase("null")) {
				serials.addElement(s);
			}
		}
	}

	public void setVector_Serials(Vector<String> serials) {
		// The given Vector is kept by reference, so addSerial and deleteSerial also change the
		// caller's list; null becomes an empty list.
		this.serials = serials == null ? new Vector<String>() : serials;
	}

	/**
	 * 加一个序列号; 空的或已有的不加
	 */
	public void addSerial(String serial) {
		if (serial == null || serial.trim().length() == 0) {
			return;
		}
		// The trimmed text is used for both the check and the add, so " A " counts as a duplicate
		// of "A".
		if (!getSerials().contains(serial.trim())) {
			getSerials().addElement(serial.trim());
		}
	}

	/**
	 * 删除下标处的序列号; 下标越界时不变
	 */
	public void deleteSerial(int index) {
		if (index >= 0 && index < getSerials().size()) {
			getSerials().removeElementAt(index);
		}
	}
}
