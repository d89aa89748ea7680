/*
 * Holds one row of a bill history query result as twelve text properties, mapped by a shared index
 * from 0 to 11 in getProperty, setProperty and getPropertyAbsInfo. Every column, including
 * quantity and amount, is kept as a String, so no number parsing happens here. The static
 * isCanOpen checks a bill type ID against a fixed set to decide whether that row can be opened for
 * its detail view.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 历史单据查询结果中的一项(服务器返回).
 */
public class ReportHistoryEntity extends AbsValueBean implements Serializable {
	/**
	 * All twelve fields start as null and are filled either through the setters or through
	 * setProperty by index.
	 */
	private String billMainId;
	private String billCode;
	private String billTypeId;
	private String billTypeName;
	private String dtcreate;
	private String partnerName;
	private String handleEmployeeName;
	private String operateEmployeeName;
	private String inWarehouseName;
	private String outWarehouseName;
	/**
	 * Quantity and amount stay as text exactly as received; any arithmetic on them must parse them
	 * first.
	 */
	private String quantity;
	private String amount;

	public String getBillMainId() {
		return billMainId;
	}

	public void setBillMainId(String billMainId) {
		this.billMainId = billMainId;
	}

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public String getBillTypeId() {
		return billTypeId;
	}

	public void setBillTypeId(String billTypeId) {
		this.billTypeId = billTypeId;
	}

	public String getBillTypeName() {
		return billTypeName;
	}

	public void setBillTypeName(String billTypeName) {
		this.billTypeName = billTypeName;
	}

	public String getDtcreate() {
		return dtcreate;
	}

	public void setDtcreate(String dtcreate) {
		this.dtcreate = dtcreate;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getHandleEmployeeName() {
		return handleEmployeeName;
	}

	public void setHandleEmployeeName(String handleEmployeeName) {
		this.handleEmployeeName = handleEmployeeName;
	}

	public String getOperateEmployeeName() {
		return operateEmployeeName;
	}

	public void setOperateEmployeeName(String operateEmployeeName) {
		this.operateEmployeeName = operateEmployeeName;
	}

	public String getInWarehouseName() {
		return inWarehouseName;
	}

	public void setInWarehouseName(String inWarehouseName) {
		this.inWarehouseName = inWarehouseName;
	}

	public String getOutWarehouseName() {
		return outWarehouseName;
	}

	public void setOutWarehouseName(String outWarehouseName) {
		this.outWarehouseName = outWarehouseName;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public Object getProperty(int index) {
		// Cases 0 to 11 follow field declaration order and must match setProperty and
		// getPropertyAbsInfo one for one; any other index returns null.
		switch (index) {
		case 0:
			return billMainId;
		case 1:
			return billCode;
		case 2:
			return billTypeId;
		case 3:
			return billTypeName;
		case 4:
			return dtcreate;
		case 5:
			return partnerName;
		case 6:
			return handleEmployeeName;
		case 7:
			return operateEmployeeName;
		case 8:
			return inWarehouseName;
		case 9:
			return outWarehouseName;
		case 10:
			return quantity;
		case 11:
			return amount;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Every case stores the inherited toStr conversion of the value, because all twelve
		// columns are text; an unknown index is ignored.
		switch (index) {
		case 0:
			billMainId = toStr(value);
			break;
		case 1:
			billCode = toStr(value);
			break;
		case 2:
			billTypeId = toStr(value);
			break;
		case 3:
			billTypeName = toStr(value);
			break;
		case 4:
			dtcreate = toStr(value);
			break;
		case 5:
			partnerName = toStr(value);
			break;
		case 6:
			handleEmployeeName = toStr(value);
			break;
		case 7:
			operateEmployeeName = toStr(value);
			break;
		case 8:
			inWarehouseName = toStr(value);
			break;
		case 9:
			outWarehouseName = toStr(value);
			break;
		case 10:
			quantity = toStr(value);
			break;
		case 11:
			amount = toStr(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		// The names here are the keys a generic reader matches against, in lower camel case
		// exactly as the fields are spelled, and every column is declared STRING_CLASS.
		switch (index) {
		case 0:
			info.name = "billMainId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "billCode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "billTypeId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "billTypeName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "dtcreate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "partnerName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "handleEmployeeName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "operateEmployeeName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "inWarehouseName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "outWarehouseName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "quantity";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "amount";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Twelve matches the cases 0 to 11 in the three methods above.
		return 12;
	}

	/**
	 * 该类型的单据能否打开查看明细: 订单(1, 4)与进货、付款、退货、销售、收款、同价调拨单(2, 3, 5, 6, 7, 8, 11)
	 */
	public static boolean isCanOpen(String billTypeId) {
		// A null type can't be matched, so it is treated as not openable rather than throwing.
		if (billTypeId == null) {
			return false;
		}
		// Trimming first lets " 11 " match as 11; the comparison is on text, so "011" or "9" and
		// "10" all return false.
		String id = billTypeId.trim();
		return id.equals("1") || id.equals("2") || id.equals("3") || id.equals("4") || id.equals("5")
				|| id.equals("6") || id.equals("7") || id.equals("8") || id.equals("11");
	}
}
