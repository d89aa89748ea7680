/*
 * Carries one entry of a document list as a plain bean with no change tracking: the setters and
 * setProperty only assign. The four AbsValueBean methods expose its 12 fields by index for generic
 * loading. getDoc_title turns the numeric billTypeId into a display title.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 待审核的单据(服务器单据列表中的一项).
 */
public class DocumentEntity extends AbsValueBean implements Serializable {
	private String billMainId;
	private String billCode;
	/**
	 * 单据类型: 1 进货订单, 2 进货单, 3 付款单, 4 销售订单, 5 进货退货单, 6 销售单, 7 销售退货单, 8 收款单, 11 同价调拨单, 12 库存盘点单
	 */
	private int billTypeId;
	private String billTypeName;
	private String dtCreate;
	private String partnerName;
	private String handleEmployeeName;
	private String summary;
	private double amount;
	/**
	 * audit is the only BOOLEAN_CLASS column and setProperty fills it through toBool. auditResult
	 * and auditDes are stored as given, and nothing here ties them to audit.
	 */
	private boolean audit;
	private int auditResult;
	private String auditDes;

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

	public int getBillTypeId() {
		return billTypeId;
	}

	public void setBillTypeId(int billTypeId) {
		this.billTypeId = billTypeId;
	}

	public String getBillTypeName() {
		return billTypeName;
	}

	public void setBillTypeName(String billTypeName) {
		this.billTypeName = billTypeName;
	}

	public String getDtCreate() {
		return dtCreate;
	}

	public void setDtCreate(String dtCreate) {
		this.dtCreate = dtCreate;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public boolean isAudit() {
		return audit;
	}

	public void setAudit(boolean audit) {
		this.audit = audit;
	}

	public int getAuditResult() {
		return auditResult;
	}

	public void setAuditResult(int auditResult) {
		this.auditResult = auditResult;
	}

	public String getAuditDes() {
		return auditDes;
	}

	public void setAuditDes(String auditDes) {
		this.auditDes = auditDes;
	}

	@Override
	public Object getProperty(int index) {
		// Indices 0 to 11 follow field declaration order and must stay aligned with setProperty
		// and getPropertyAbsInfo. Other indices return null, and primitive fields come back boxed.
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
			return dtCreate;
		case 5:
			return partnerName;
		case 6:
			return handleEmployeeName;
		case 7:
			return summary;
		case 8:
			return amount;
		case 9:
			return audit;
		case 10:
			return auditResult;
		case 11:
			return auditDes;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			billMainId = toStr(value);
			break;
		case 1:
			billCode = toStr(value);
			break;
		case 2:
			billTypeId = toInt(value);
			break;
		case 3:
			billTypeName = toStr(value);
			break;
		case 4:
			dtCreate = toStr(value);
			break;
		case 5:
			partnerName = toStr(value);
			break;
		case 6:
			handleEmployeeName = toStr(value);
			break;
		case 7:
			summary = toStr(value);
			break;
		case 8:
			amount = toDouble(value);
			break;
		case 9:
			audit = toBool(value);
			break;
		case 10:
			auditResult = toInt(value);
			break;
		case 11:
			auditDes = toStr(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		// Fills the caller's info with the name and type for one index; the names are the field
		// names spelled exactly as declared.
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
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 3:
			info.name = "billTypeName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "dtCreate";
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
			info.name = "summary";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "amount";
			break;
		case 9:
			info.name = "audit";
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		case 10:
			info.name = "auditResult";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 11:
			info.name = "auditDes";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Matches indices 0 to 11 handled by the three switches above.
		return 12;
	}

	/**
	 * 单据类型名称, 如类型 6 为 "销售单"; 未知类型为 "单据"
	 */
	public String getDoc_title(MyApplication application) {
		// Codes 9, 10 and any unknown code, including the initial 0, fall to the generic document
		// title. For example, billTypeId 6 returns the sales-bill title and 12 the stock-count
		// title.
		switch (billTypeId) {
		case 1:
			return "进货订单";
		case 2:
			return "进货单";
		case 3:
			return "付款单";
		case 4:
			return "销售订单";
		case 5:
			return "进货退货单";
		case 6:
			return "销售单";
		case 7:
			return "销售退货单";
		case 8:
			return "收款单";
		case 11:
			return "同价调拨单";
		case 12:
			return "库存盘点单";
		default:
			return "单据";
		}
	}
}
