/*
 * Represents one sales-order header row and its detail lines, and records which columns change so
 * that an update can write only those. Once tracking is switched on in AbsValueBean, most setters
 * compare the new value with the current one. On a real change they store a ready SQL assignment
 * fragment in changedFields under the column name. getProperty, setProperty, getPropertyAbsInfo
 * and getPropertyCount expose the same 29 columns by index for generic loading and saving, and
 * setProperty skips tracking. calculate and setFinalDiscount push work down to the
 * BakDlyOrderEntity lines and roll their totals back up into the header.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.util.NumberFormatUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * 销售订单表头(DlyNdxOrder 表的一行), 明细为 BakDlyOrderEntity.
 * 打开改动记录(setListenUpdate)后, 表头 setter 把改动记进 changedFields, 修改时只更新这些列.
 */
public class DlyNdxOrderEntity extends AbsValueBean implements Serializable {
	private int vchcode;
	/**
	 * date and toDate start as null, while number, summary, comment and the type ids start as
	 * empty strings. So under tracking the first non-null date is always recorded, but setting one
	 * of the other fields to an empty string is not.
	 */
	private String date;
	private String number = "";
	private int vchType;
	private String summary = "";
	private String comment = "";
	private String btypeid = "";
	private String etypeid = "";
	private String ktypeid = "";
	/**
	 * 订单是否已完成
	 */
	private int orderOver;
	/**
	 * 交货日期
	 */
	private String toDate;
	/**
	 * 订单金额
	 */
	private double TOTAL;
	/**
	 * 整单折扣
	 */
	private double defdiscount = 1;
	private String modifiedOn;
	private int isUpload;
	private String userid;
	private String deptID = "";
	private int isHang;
	private String GUID = "";
	private String errorCode;
	private int isprint;
	private String bfullname;
	private String bname;
	private String efullname;
	private String kfullname;
	private String dfullname;
	/**
	 * 商品数量合计(calculate 算出)
	 */
	private double goodsCount;
	/**
	 * Stays null until getDetails creates it or setDetails assigns it; setDetails may store null
	 * again, and the next getDetails then replaces it with a fresh empty Vector.
	 */
	private Vector<BakDlyOrderEntity> details;
	private String isUploadDes;
	private String isprintDes;

	public int getVchcode() {
		return vchcode;
	}

	/**
	 * With tracking on, a real change stores a fragment keyed by column name: vchcode 7 set to 42
	 * stores "Vchcode=42,", and setting 42 again adds nothing. Numeric columns are written
	 * unquoted, and every fragment ends with a comma.
	 */
	public void setVchcode(int vchcode) {
		if (trackChanges && this.vchcode != vchcode) {
			changedFields.put("Vchcode", "Vchcode=" + vchcode + ",");
		}
		this.vchcode = vchcode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		// The null-safe test treats two nulls as equal and otherwise uses equals. String columns
		// are recorded inside single quotes after passing through sqlText.
		if (trackChanges && (this.date == null ? date != null : !this.date.equals(date))) {
			changedFields.put("Date", "Date='" + sqlText(date) + "',");
		}
		this.date = date;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		if (trackChanges && (this.number == null ? number != null : !this.number.equals(number))) {
			changedFields.put("Number", "Number='" + sqlText(number) + "',");
		}
		this.number = number;
	}

	public int getVchType() {
		return vchType;
	}

	public void setVchType(int vchType) {
		if (trackChanges && this.vchType != vchType) {
			changedFields.put("VchType", "VchType=" + vchType + ",");
		}
		this.vchType = vchType;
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		if (trackChanges && (this.comment == null ? comment != null : !this.comment.equals(comment))) {
			changedFields.put("Comment", "Comment='" + sqlText(comment) + "',");
		}
		this.comment = comment;
	}

	public String getBtypeid() {
		return btypeid;
	}

	public void setBtypeid(String btypeid) {
		if (trackChanges && (this.btypeid == null ? btypeid != null : !this.btypeid.equals(btypeid))) {
			changedFields.put("btypeid", "btypeid='" + sqlText(btypeid) + "',");
		}
		this.btypeid = btypeid;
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

	public int getOrderOver() {
		return orderOver;
	}

	public void setOrderOver(int orderOver) {
		if (trackChanges && this.orderOver != orderOver) {
			changedFields.put("OrderOver", "OrderOver=" + orderOver + ",");
		}
		this.orderOver = orderOver;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		if (trackChanges && (this.toDate == null ? toDate != null : !this.toDate.equals(toDate))) {
			changedFields.put("ToDate", "ToDate='" + sqlText(toDate) + "',");
		}
		this.toDate = toDate;
	}

	public double getTOTAL() {
		return TOTAL;
	}

	public void setTOTAL(double TOTAL) {
		// Doubles are compared exactly and written with Java's default double text, so a total
		// going from 10 to 12.5 records "TOTAL=12.5,". calculate sets the total through this
		// setter, so a recomputed total that differs is recorded too.
		if (trackChanges && this.TOTAL != TOTAL) {
			changedFields.put("TOTAL", "TOTAL=" + TOTAL + ",");
		}
		this.TOTAL = TOTAL;
	}

	public double getDefdiscount() {
		return defdiscount;
	}

	public void setDefdiscount(double defdiscount) {
		if (trackChanges && this.defdiscount != defdiscount) {
			changedFields.put("Defdiscount", "Defdiscount=" + defdiscount + ",");
		}
		this.defdiscount = defdiscount;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	/**
	 * This setter, like those for userid, errorCode, isprint, the full-name fields and goodsCount,
	 * never touches changedFields, so changes to these fields are not part of a tracked update.
	 */
	public void setModifiedOn(String modifiedOn) {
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

	public String getDeptID() {
		return deptID;
	}

	public void setDeptID(String deptID) {
		if (trackChanges && (this.deptID == null ? deptID != null : !this.deptID.equals(deptID))) {
			changedFields.put("DeptID", "DeptID='" + sqlText(deptID) + "',");
		}
		this.deptID = deptID;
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
			changedFields.put("GUID", "GUID='" + sqlText(GUID) + "',");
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

	public String getBfullname() {
		return bfullname;
	}

	public void setBfullname(String bfullname) {
		this.bfullname = bfullname;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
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

	public double getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(double goodsCount) {
		this.goodsCount = goodsCount;
	}

	@Override
	public Object getProperty(int index) {
		// Index order is the column order shared with setProperty and getPropertyAbsInfo. Indices
		// 0 to 28 match getPropertyCount, and any other index gives null. Changing one switch
		// without the others misaligns the columns.
		switch (index) {
		case 0:
			return vchcode;
		case 1:
			return date;
		case 2:
			return number;
		case 3:
			return vchType;
		case 4:
			return summary;
		case 5:
			return comment;
		case 6:
			return btypeid;
		case 7:
			return etypeid;
		case 8:
			return ktypeid;
		case 9:
			return orderOver;
		case 10:
			return toDate;
		case 11:
			return TOTAL;
		case 12:
			return defdiscount;
		case 13:
			return modifiedOn;
		case 14:
			return isUpload;
		case 15:
			return userid;
		case 16:
			return deptID;
		case 17:
			return isHang;
		case 18:
			return GUID;
		case 19:
			return errorCode;
		case 20:
			return isprint;
		case 21:
			return bfullname;
		case 22:
			return bname;
		case 23:
			return efullname;
		case 24:
			return kfullname;
		case 25:
			return dfullname;
		case 26:
			return goodsCount;
		case 27:
			// Indices 27 and 28 are not stored but computed from isUpload and isprint on each
			// call.
			return getIsUploadDes();
		case 28:
			return getIsprintDes();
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
			date = toStr(value);
			break;
		case 2:
			number = toStr(value);
			break;
		case 3:
			vchType = toInt(value);
			break;
		case 4:
			summary = toStr(value);
			break;
		case 5:
			comment = toStr(value);
			break;
		case 6:
			btypeid = toStr(value);
			break;
		case 7:
			etypeid = toStr(value);
			break;
		case 8:
			ktypeid = toStr(value);
			break;
		case 9:
			orderOver = toInt(value);
			break;
		case 10:
			toDate = toStr(value);
			break;
		case 11:
			TOTAL = toDouble(value);
			break;
		case 12:
			defdiscount = toDouble(value);
			break;
		case 13:
			modifiedOn = toStr(value);
			break;
		case 14:
			isUpload = toInt(value);
			break;
		case 15:
			userid = toStr(value);
			break;
		case 16:
			deptID = toStr(value);
			break;
		case 17:
			isHang = toInt(value);
			break;
		case 18:
			GUID = toStr(value);
			break;
		case 19:
			errorCode = toStr(value);
			break;
		case 20:
			isprint = toInt(value);
			break;
		case 21:
			bfullname = toStr(value);
			break;
		case 22:
			bname = toStr(value);
			break;
		case 23:
			efullname = toStr(value);
			break;
		case 24:
			kfullname = toStr(value);
			break;
		case 25:
			dfullname = toStr(value);
			break;
		case 26:
			goodsCount = toDouble(value);
			break;
		case 27:
			// 由其他字段算出
			break;
		case 28:
			// 由其他字段算出
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		// Reports each index's column name and type into the caller's info object. The names for
		// tracked columns match the keys the setters put in changedFields; for example, index 4 is
		// "summary" in both places.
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
			info.name = "Number";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "VchType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 4:
			info.name = "summary";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "Comment";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "btypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "etypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "ktypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "OrderOver";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 10:
			info.name = "ToDate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "TOTAL";
			break;
		case 12:
			info.name = "Defdiscount";
			break;
		case 13:
			info.name = "ModifiedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "IsUpload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 15:
			info.name = "userid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 16:
			info.name = "DeptID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 17:
			info.name = "IsHang";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 18:
			info.name = "GUID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 19:
			info.name = "ErrorCode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 20:
			info.name = "isprint";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 21:
			info.name = "bfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 22:
			info.name = "bname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 23:
			info.name = "efullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 24:
			info.name = "kfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 25:
			info.name = "dfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 26:
			info.name = "goodsCount";
			break;
		case 27:
			info.name = "isUploadDes";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 28:
			info.name = "isprintDes";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Covers indices 0 to 28, including the two computed status texts.
		return 29;
	}

	/**
	 * 明细行(不会为 null)
	 */
	public Vector<BakDlyOrderEntity> getDetails() {
		if (details == null) {
			details = new Vector<BakDlyOrderEntity>();
		}
		return details;
	}

	public void setDetails(Vector<BakDlyOrderEntity> details) {
		this.details = details;
	}

	/**
	 * 由明细重算: 每行先 calculate, 订单金额为各行金额之和, 商品数量为各行数量之和
	 */
	public void calculate() {
		// Each line recalculates itself first, then its total and quantity are summed. For
		// example, lines with totals 10 and 5.5 and quantities 2 and 3 give TOTAL from 15.5 and
		// goodsCount from 5, each passed through NumberFormatUtil.getDecimalFormat. With no lines,
		// both sums are 0.
		double tt = 0, tg = 0;
		Vector<BakDlyOrderEntity> list = getDetails();
		for (int i = 0; i < list.size(); i++) {
			BakDlyOrderEntity de = list.elementAt(i);
			de.calculate();
			tt += de.getTotal();
			tg += de.getQty();
		}
		// TOTAL goes through setTOTAL, so a change is tracked; goodsCount is assigned directly and
		// is never tracked.
		setTOTAL(NumberFormatUtil.getDecimalFormat(tt));
		goodsCount = NumberFormatUtil.getDecimalFormat(tg);
	}

	/**
	 * 把整单折扣写到每一行后重算
	 */
	public void setFinalDiscount() {
		// Uses the current defdiscount, so a new order discount has to be set with setDefdiscount
		// before this call. Each line's discount is set before calculate runs, so the line totals
		// summed into TOTAL already include it.
		Vector<BakDlyOrderEntity> list = getDetails();
		for (int i = 0; i < list.size(); i++) {
			list.elementAt(i).setDiscount(defdiscount);
		}
		calculate();
	}

	/**
	 * 上传状态说明: 1 上传成功, 2 上传失败, 其余为未上传
	 */
	public String getIsUploadDes() {
		// isUpload 1 gives the uploaded text and 2 the upload-failed text. Any other value,
		// including the initial 0, gives the not-uploaded text.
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
		// Only an upload state of 1 gives 2; a failed upload (2) or the initial 0 gives 1, so such
		// an order opens for editing again.
		return isUpload == 1 ? 2 : 1;
	}
}
