/*
 * Holds the filter for server-side document lists as twelve plain fields. Unlike the local search
 * classes, its setters only store values and build no SQL. The whole bean is turned into JSON by
 * CompanyService.getDocList and getHistoryDocList and sent under the search key. Indexes 0 to 11
 * follow declaration order, and getProperty, setProperty, getPropertyAbsInfo and getPropertyCount
 * must agree on them.
 */
package com.pribelix.qdhd.datainfo.search_entiy;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 服务器单据列表(待审核单据、历史单据)的查询条件.
 */
public class SearchDocListEntity extends AbsValueBean implements Serializable {
	/**
	 * Date and text fields are kept exactly as given, with no trimming or format check here.
	 */
	private String startDate;
	private String endDate;
	private String number;
	private String summary;
	/**
	 * 单据类型
	 */
	private int docType;
	/**
	 * 优惠类型
	 */
	private int discountType;
	/**
	 * 经手人
	 */
	private String author;
	/**
	 * 制单人
	 */
	private String recordAuthor;
	private String departmentId;
	/**
	 * 往来单位
	 */
	private String companyId;
	/**
	 * 仓库
	 */
	private String stockId;
	private String goodsId;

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

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * docType and discountType start at 0 when never set, unlike the -1 meaning "all" in the local
	 * search classes, and that 0 goes into the JSON like any other value.
	 */
	public int getDocType() {
		return docType;
	}

	public void setDocType(int docType) {
		this.docType = docType;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getRecordAuthor() {
		return recordAuthor;
	}

	public void setRecordAuthor(String recordAuthor) {
		this.recordAuthor = recordAuthor;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getStockId() {
		return stockId;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	/**
	 * docType and discountType come back as boxed Integer at indexes 4 and 5. Every other index
	 * from 0 to 11 gives a String, possibly null, and any index outside that range gives null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return startDate;
		case 1:
			return endDate;
		case 2:
			return number;
		case 3:
			return summary;
		case 4:
			return docType;
		case 5:
			return discountType;
		case 6:
			return author;
		case 7:
			return recordAuthor;
		case 8:
			return departmentId;
		case 9:
			return companyId;
		case 10:
			return stockId;
		case 11:
			return goodsId;
		default:
			return null;
		}
	}

	/**
	 * Strings go through toStr and the two type codes through toInt; an index outside 0 to 11 is
	 * ignored and nothing changes.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			startDate = toStr(value);
			break;
		case 1:
			endDate = toStr(value);
			break;
		case 2:
			number = toStr(value);
			break;
		case 3:
			summary = toStr(value);
			break;
		case 4:
			docType = toInt(value);
			break;
		case 5:
			discountType = toInt(value);
			break;
		case 6:
			author = toStr(value);
			break;
		case 7:
			recordAuthor = toStr(value);
			break;
		case 8:
			departmentId = toStr(value);
			break;
		case 9:
			companyId = toStr(value);
			break;
		case 10:
			stockId = toStr(value);
			break;
		case 11:
			goodsId = toStr(value);
			break;
		default:
			break;
		}
	}

	/**
	 * Reported names equal the Java field names and the types follow the field types. For an index
	 * outside 0 to 11 info is not modified, so a reused info object keeps its old contents.
	 */
	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "startDate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "endDate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "number";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "summary";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "docType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 5:
			info.name = "discountType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 6:
			info.name = "author";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "recordAuthor";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "departmentId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "companyId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "stockId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "goodsId";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	/**
	 * Twelve covers indexes 0 to 11, with goodsId last; a new field must take index 12 in every
	 * switch.
	 */
	@Override
	public int getPropertyCount() {
		return 12;
	}
}
