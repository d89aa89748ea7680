/*
 * Holds a stock-check bill header as twenty indexed properties: seventeen stored columns plus
 * three computed ones for total quantity and upload and print status text. The tracked setters
 * compare old and new values and, when the inherited trackChanges flag is on, store a per-column
 * text fragment in the inherited changedFields map under a fixed key. setProperty writes fields
 * directly, so loading by index never records a change. The details vector supplies getTotalNum,
 * and isUpload drives both the status text and getStateForForm.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 库存盘点单表头(StockCheck 表的一行), 明细为 BakPtypeStockEntity.
 * 打开改动记录(setListenUpdate)后, 表头 setter 把改动记进 changedFields.
 */
public class StockCheckEntity extends AbsValueBean implements Serializable {
	private int vchcode;
	private String date;
	/**
	 * These text columns start as "" while date, modifiedOn, userid, errorCode and the full names
	 * start as null; the null-safe comparisons in the setters handle both.
	 */
	private String number = "";
	private String etypeid = "";
	private String ktypeid = "";
	private String dtypeid = "";
	private String summary = "";
	private String modifiedOn;
	private int isUpload;
	private String userid;
	private int isHang;
	private String GUID = "";
	private String errorCode;
	private int isprint;
	private String efullname;
	private String kfullname;
	private String dfullname;
	/**
	 * The detail rows are not among the indexed properties; they are set through setDetails or
	 * filled through getDetails.
	 */
	private Vector<BakPtypeStockEntity> details;
	/**
	 * Only a cache: getTotalNum overwrites it on every call, so reading the field directly may
	 * give a stale sum.
	 */
	private double totalNum;
	private String isUploadDes;
	private String isprintDes;

	public int getVchcode() {
		return vchcode;
	}

	public void setVchcode(int vchcode) {
		// A fragment is recorded only while tracking is on and the value really changes; setting 5
		// when vchcode is already 5 records nothing.
		if (trackChanges && this.vchcode != vchcode) {
			changedFields.put("Vchcode", "Vchcode=" + vchcode + ",");
		}
		this.vchcode = vchcode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		// Null-safe comparison: null to "x" and "x" to null both count as changes, and null to
		// null does not.
		if (trackChanges && (this.date == null ? date != null : !this.date.equals(date))) {
			// The key stays fixed per column, so setting Date twice keeps only the latest
			// fragment; the value passes through the inherited sqlText before it is quoted.
			changedFields.put("Date", "Date='" + sqlText(date) + "',");
		}
		this.date = date;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		if (trackChanges && (this.number == null ? number != null : !this.number.equals(number))) {
			changedFields.put("number", "number='" + sqlText(number) + "',");
		}
		this.number = number;
	}

	public String getEtypeid() {
		return etypeid;
	}

	public void setEtypeid(String etypeid) {
		if (trackChanges && (this.etypeid == null ? etypeid != null : !this.etypeid.equals(etypeid))) {
			changedFields.put("etypeid", "etypeid='" + sqlText(etypeid) + "',");
		}
		this.etypeid = etypeid;
	}

	public String getKtypeid() {
		return ktypeid;
	}

	public void setKtypeid(String ktypeid) {
		if (trackChanges && (this.ktypeid == null ? ktypeid != null : !this.ktypeid.equals(ktypeid))) {
			changedFields.put("ktypeid", "ktypeid='" + sqlText(ktypeid) + "',");
		}
		this.ktypeid = ktypeid;
	}

	public String getDtypeid() {
		return dtypeid;
	}

	public void setDtypeid(String dtypeid) {
		if (trackChanges && (this.dtypeid == null ? dtypeid != null : !this.dtypeid.equals(dtypeid))) {
			changedFields.put("dtypeid", "dtypeid='" + sqlText(dtypeid) + "',");
		}
		this.dtypeid = dtypeid;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		if (trackChanges && (this.summary == null ? summary != null : !this.summary.equals(summary))) {
			changedFields.put("summary", "summary='" + sqlText(summary) + "',");
		}
		this.summary = summary;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(String modifiedOn) {
		// modifiedOn, userid, errorCode, isprint and the three full names are set without
		// tracking, so changes to them never reach changedFields.
		this.modifiedOn = modifiedOn;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		if (trackChanges && this.isUpload != isUpload) {
			changedFields.put("IsUpload", "IsUpload=" + isUpload + ",");
		}
		this.isUpload = isUpload;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getIsHang() {
		return isHang;
	}

	public void setIsHang(int isHang) {
		if (trackChanges && this.isHang != isHang) {
			changedFields.put("IsHang", "IsHang=" + isHang + ",");
		}
		this.isHang = isHang;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String GUID) {
		if (trackChanges && (this.GUID == null ? GUID != null : !this.GUID.equals(GUID))) {
			changedFields.put("guid", "guid='" + sqlText(GUID) + "',");
		}
		this.GUID = GUID;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public int getIsprint() {
		return isprint;
	}

	public void setIsprint(int isprint) {
		this.isprint = isprint;
	}

	public String getEfullname() {
		return efullname;
	}

	public void setEfullname(String efullname) {
		this.efullname = efullname;
	}

	public String getKfullname() {
		return kfullname;
	}

	public void setKfullname(String kfullname) {
		this.kfullname = kfullname;
	}

	public String getDfullname() {
		return dfullname;
	}

	public void setDfullname(String dfullname) {
		this.dfullname = dfullname;
	}

	@Override
	public Object getProperty(int index) {
		// Indexes 17 to 19 are computed on each read, so index 17 walks every detail row.
		switch (index) {
		case 0:
			return vchcode;
		case 1:
			return date;
		case 2:
			return number;
		case 3:
			return etypeid;
		case 4:
			return ktypeid;
		case 5:
			return dtypeid;
		case 6:
			return summary;
		case 7:
			return modifiedOn;
		case 8:
			return isUpload;
		case 9:
			return userid;
		case 10:
			return isHang;
		case 11:
			return GUID;
		case 12:
			return errorCode;
		case 13:
			return isprint;
		case 14:
			return efullname;
		case 15:
			return kfullname;
		case 16:
			return dfullname;
		case 17:
			return getTotalNum();
		case 18:
			return getIsUploadDes();
		case 19:
			return getIsprintDes();
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Fields are assigned directly, not through the setters, so loading by index leaves
		// changedFields untouched even while tracking is on.
		switch (index) {
		case 0:
			vchcode = toInt(value);
			break;
		case 1:
			date = toStr(value);
			break;
		case 2:
			number = toStr(value);
			break;
		case 3:
			etypeid = toStr(value);
			break;
		case 4:
			ktypeid = toStr(value);
			break;
		case 5:
			dtypeid = toStr(value);
			break;
		case 6:
			summary = toStr(value);
			break;
		case 7:
			modifiedOn = toStr(value);
			break;
		case 8:
			isUpload = toInt(value);
			break;
		case 9:
			userid = toStr(value);
			break;
		case 10:
			isHang = toInt(value);
			break;
		case 11:
			GUID = toStr(value);
			break;
		case 12:
			errorCode = toStr(value);
			break;
		case 13:
			isprint = toInt(value);
			break;
		case 14:
			efullname = toStr(value);
			break;
		case 15:
			kfullname = toStr(value);
			break;
		case 16:
			dfullname = toStr(value);
			break;
		case 17:
			// 由其他字段算出
			break;
		case 18:
			// 由其他字段算出
			break;
		case 19:
			// 由其他字段算出
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		// The names here, such as Vchcode and guid, match the keys the tracked setters use in
		// changedFields; totalNum gets a name but no info.type.
		switch (index) {
		case 0:
			info.name = "Vchcode";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 1:
			info.name = "Date";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "number";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "etypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "ktypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "dtypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "summary";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "ModifiedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "IsUpload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 9:
			info.name = "userid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "IsHang";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 11:
			info.name = "guid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 12:
			info.name = "ErrorCode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 13:
			info.name = "isprint";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 14:
			info.name = "efullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "kfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 16:
			info.name = "dfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 17:
			info.name = "totalNum";
			break;
		case 18:
			info.name = "isUploadDes";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 19:
			info.name = "isprintDes";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Twenty covers the seventeen stored columns plus the three computed ones at 17 to 19.
		return 20;
	}

	/**
	 * 明细行(不会为 null)
	 */
	public Vector<BakPtypeStockEntity> getDetails() {
		// Created on first call and then kept, so getTotalNum on a fresh header sums an empty
		// vector and returns 0.
		if (details == null) {
			details = new Vector<BakPtypeStockEntity>();
		}
		return details;
	}

	public void setDetails(Vector<BakPtypeStockEntity> details) {
		this.details = details;
	}

	/**
	 * 盘点数量合计
	 */
	public double getTotalNum() {
		// Detail quantities 2, 3.5 and 0 give 5.5, which is also written to totalNum before it is
		// returned.
		double sum = 0;
		Vector<BakPtypeStockEntity> list = getDetails();
		for (int i = 0; i < list.size(); i++) {
			sum += list.elementAt(i).getQty();
		}
		totalNum = sum;
		return totalNum;
	}

	/**
	 * 上传状态说明: 1 上传成功, 2 上传失败, 其余为未上传
	 */
	public String getIsUploadDes() {
		// Only 1 and 2 have their own text; 0 or any other value reads as not uploaded.
		switch (isUpload) {
		case 1:
			return "上传成功";
		case 2:
			return "上传失败";
		default:
			return "未上传";
		}
	}

	/**
	 * 打印状态说明: 1 已经打印, 其余为未打印
	 */
	public String getIsprintDes() {
		return isprint == 1 ? "已经打印" : "未打印";
	}

	/**
	 * 打开单据的方式: 已上传(isUpload 为 1)的单据为 2(只读), 其余为 1(编辑)
	 */
	public int getStateForForm() {
		// A failed upload (isUpload 2) opens as 1, like a bill never uploaded; only 1 gives 2.
		return isUpload == 1 ? 2 : 1;
	}
}
