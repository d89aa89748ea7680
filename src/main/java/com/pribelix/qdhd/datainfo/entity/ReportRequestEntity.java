/*
 * Carries the filter set for one report query as twelve text properties, shared by index from 0 to
 * 11 across getProperty, setProperty and getPropertyAbsInfo so a generic serializer can walk it.
 * Each filter, including the ones named Ids, is a single String that this class neither splits nor
 * checks. Whatever text a caller sets is exactly what the index walk hands out.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 报表查询请求: 发给服务器的查询条件.
 */
public class ReportRequestEntity extends AbsValueBean implements Serializable {
	/**
	 * All fields start as null; an unset filter is read back as null by both the getters and
	 * getProperty.
	 */
	private String userId;
	private String dbname;
	private String reportName;
	private String startDate;
	private String endDate;
	private String branchIds;
	private String partnerIds;
	private String warehouseIds;
	private String handleEmployeeIds;
	private String departmentIds;
	/**
	 * The Ids fields hold one string each; building or splitting their content is left to the
	 * caller.
	 */
	private String goodsIds;
	private String billTypeIds;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBranchIds() {
		return branchIds;
	}

	public void setBranchIds(String branchIds) {
		this.branchIds = branchIds;
	}

	public String getPartnerIds() {
		return partnerIds;
	}

	public void setPartnerIds(String partnerIds) {
		this.partnerIds = partnerIds;
	}

	public String getWarehouseIds() {
		return warehouseIds;
	}

	public void setWarehouseIds(String warehouseIds) {
		this.warehouseIds = warehouseIds;
	}

	public String getHandleEmployeeIds() {
		return handleEmployeeIds;
	}

	public void setHandleEmployeeIds(String handleEmployeeIds) {
		this.handleEmployeeIds = handleEmployeeIds;
	}

	public String getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(String departmentIds) {
		this.departmentIds = departmentIds;
	}

	public String getGoodsIds() {
		return goodsIds;
	}

	public void setGoodsIds(String goodsIds) {
		this.goodsIds = goodsIds;
	}

	public String getBillTypeIds() {
		return billTypeIds;
	}

	public void setBillTypeIds(String billTypeIds) {
		this.billTypeIds = billTypeIds;
	}

	@Override
	public Object getProperty(int index) {
		// Cases 0 to 11 follow field declaration order; this order must match setProperty and
		// getPropertyAbsInfo, or values would travel under the wrong names.
		switch (index) {
		case 0:
			return userId;
		case 1:
			return dbname;
		case 2:
			return reportName;
		case 3:
			return startDate;
		case 4:
			return endDate;
		case 5:
			return branchIds;
		case 6:
			return partnerIds;
		case 7:
			return warehouseIds;
		case 8:
			return handleEmployeeIds;
		case 9:
			return departmentIds;
		case 10:
			return goodsIds;
		case 11:
			return billTypeIds;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Every case stores the inherited toStr conversion of the value; an index outside 0 to 11
		// is ignored without error.
		switch (index) {
		case 0:
			userId = toStr(value);
			break;
		case 1:
			dbname = toStr(value);
			break;
		case 2:
			reportName = toStr(value);
			break;
		case 3:
			startDate = toStr(value);
			break;
		case 4:
			endDate = toStr(value);
			break;
		case 5:
			branchIds = toStr(value);
			break;
		case 6:
			partnerIds = toStr(value);
			break;
		case 7:
			warehouseIds = toStr(value);
			break;
		case 8:
			handleEmployeeIds = toStr(value);
			break;
		case 9:
			departmentIds = toStr(value);
			break;
		case 10:
			goodsIds = toStr(value);
			break;
		case 11:
			billTypeIds = toStr(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		// Each name is spelled as the field in lower camel case, and every column is declared
		// STRING_CLASS, matching the all-text fields.
		switch (index) {
		case 0:
			info.name = "userId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "dbname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "reportName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "startDate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "endDate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "branchIds";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "partnerIds";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "warehouseIds";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "handleEmployeeIds";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "departmentIds";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "goodsIds";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "billTypeIds";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Twelve matches the cases 0 to 11 above.
		return 12;
	}
}
