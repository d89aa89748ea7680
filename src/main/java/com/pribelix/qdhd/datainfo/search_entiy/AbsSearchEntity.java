/*
 * Builds the shared filter text for searching local documents. Each setter stores its value and
 * keeps one fragment under its own key in the inherited conditions map. A new value replaces the
 * fragment, and a blank string or negative number removes it. getSelectSql concatenates whatever
 * fragments are present at the time. Subclasses add keyed fragments the same way and supply the
 * index-based property access.
 */
package com.pribelix.qdhd.datainfo.search_entiy;

import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 本地单据查询条件的共同部分(日期、单号、职员、仓库、上传状态): 每个 setter 在 conditions 中放一个 " AND ..." 片段
 * (空值或 -1 去掉该条件), getSelectSql 把它们连起来. 列名带表别名 t. 子类按下标公开各自的属性.
 */
public abstract class AbsSearchEntity extends AbsValueBean implements Serializable {
	/**
	 * 开始日期(yyyy-MM-dd), 含当天
	 */
	protected String startDate;
	/**
	 * 结束日期(yyyy-MM-dd), 含当天
	 */
	protected String endDate;
	/**
	 * 单号(包含即可)
	 */
	protected String number;
	protected String etypeid;
	protected String ktypeid;
	/**
	 * 上传状态: -1 全部, 0 未上传(含上传失败), 1 已上传
	 */
	protected int isUpload = -1;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
		if (startDate != null && startDate.trim().length() > 0) {
			conditions.put("startDate", " AND date(t.Date) >= date('" + sqlText(startDate.trim()) + "')");
		} else {
			conditions.remove("startDate");
		}
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
		if (endDate != null && endDate.trim().length() > 0) {
			conditions.put("endDate", " AND date(t.Date) <= date('" + sqlText(endDate.trim()) + "')");
		} else {
			conditions.remove("endDate");
		}
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
		if (number != null && number.trim().length() > 0) {
			// The number is trimmed and wrapped in % on both sides, so " 12 " matches any number
			// that contains 12.
			conditions.put("number", " AND t.Number LIKE '%" + sqlText(number.trim()) + "%'");
		} else {
			conditions.remove("number");
		}
	}

	public String getEtypeid() {
		return etypeid;
	}

	public void setEtypeid(String etypeid) {
		this.etypeid = etypeid;
		if (etypeid != null && etypeid.trim().length() > 0) {
			// Only the blank check trims. The fragment uses the value as given, so surrounding
			// spaces stay in the compared text; ktypeid below behaves the same.
			conditions.put("etypeid", " AND t.etypeid = '" + sqlText(etypeid) + "'");
		} else {
			conditions.remove("etypeid");
		}
	}

	public String getKtypeid() {
		return ktypeid;
	}

	public void setKtypeid(String ktypeid) {
		this.ktypeid = ktypeid;
		if (ktypeid != null && ktypeid.trim().length() > 0) {
			conditions.put("ktypeid", " AND t.ktypeid = '" + sqlText(ktypeid) + "'");
		} else {
			conditions.remove("ktypeid");
		}
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
		if (isUpload >= 0) {
			// 0 becomes IsUpload <> 1, so rows never uploaded and rows whose upload failed both
			// match. 1 or any higher n becomes an equality test, for example 2 gives " AND
			// t.IsUpload = 2". Any negative value drops the condition.
			conditions.put("isUpload", (isUpload == 0 ? " AND t.IsUpload <> 1" : " AND t.IsUpload = " + isUpload));
		} else {
			conditions.remove("isUpload");
		}
	}

	/**
	 * 各条件片段(均以 " AND " 开头)拼成的查询条件, 接在 "WHERE ..." 之后; 没有条件时为 ""
	 */
	public String getSelectSql() {
		// Fragments are joined in the map's iteration order with nothing between them, because
		// each already starts with " AND ". With no fragments the result is empty, and the
		// caller's WHERE clause must hold a condition of its own for the leading AND to be valid.
		StringBuilder sb = new StringBuilder();
		for (String condition : conditions.values()) {
			sb.append(condition);
		}
		return sb.toString();
	}
}
