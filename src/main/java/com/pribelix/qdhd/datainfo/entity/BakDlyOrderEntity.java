/*
 * Order detail line for table BakDlyOrder, with the same pricing as BakDlyEntity but without
 * serials, the gift flag or account columns. Indexes 0 to 14 match BakDlyEntity. From 15 on,
 * pusercode, pfullname, manageType, Unit1, assistNum and beforeDiscountTotal each sit five places
 * earlier, so code that works by index cannot be shared between the two row types. The three
 * switch methods and getPropertyCount must agree on the same 21 indexes.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;

import java.io.Serializable;

/**
 * 订单明细行(BakDlyOrder 表的一行).
 */
public class BakDlyOrderEntity extends AbsBakDlyEntity implements Serializable {
	@Override
	public Object getProperty(int index) {
		// Primitive fields come back boxed as Integer or Double; an unknown index returns null.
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
		// Index 15 is pusercode here, where BakDlyEntity has serials.
		case 15:
			return pusercode;
		case 16:
			return pfullname;
		case 17:
			return manageType;
		case 18:
			return unit1;
		case 19:
			return assistNum;
		case 20:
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
		case 15:
			pusercode = toStr(value);
			break;
		case 16:
			pfullname = toStr(value);
			break;
		case 17:
			manageType = toInt(value);
			break;
		case 18:
			unit1 = toStr(value);
			break;
		case 19:
			assistNum = toStr(value);
			break;
		case 20:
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
		// Qty and the other double columns set only a name, leaving info.type as the caller's info
		// holds it.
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
			info.name = "pusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 16:
			info.name = "pfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 17:
			info.name = "manageType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 18:
			info.name = "Unit1";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 19:
			info.name = "assistNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 20:
			info.name = "beforeDiscountTotal";
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Equals the number of handled indexes, 0 to 20.
		return 21;
	}
}
