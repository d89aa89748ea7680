/*
 * Holds one voucher header record with its list of BakDlyEntity detail lines, exposes every column
 * through a numbered property interface, and records edits as SQL assignment fragments.
 * getPropertyCount, getProperty, setProperty, getPropertyAbsInfo and getPropertyName share one
 * index order, so a caller can loop over indices to copy values in or out. Most typed setters
 * compare the new value with the old one. While the inherited trackChanges flag is on, they put a
 * "Column=value," fragment into the inherited changedFields map, keyed by column name; setProperty
 * writes fields directly and records nothing. calculate and setFinalDiscount roll detail totals
 * and quantities up into total, goodsCount and totalAfterDiscount, while the ...Des getters
 * rebuild display labels from integer codes on each read.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.util.NumberFormatUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * Serializable; every field declared here, including the details vector, is non-transient.
 */
public class DlyndxEntity extends AbsValueBean implements Serializable {
	private String bfullname;
	/**
	 * 购买单位简称
	 */
	private String bname;
	private String efullname;
	/**
	 * 部门名称
	 */
	private String dfullname;
	/**
	 * 仓库名称
	 */	
	private String kfullname = "";
	private String afullname;
	private String feebfullname;
	/**
	 * 费用-付款账户名称
	 */
	
	private String feeafullname;
	private String isUploadDes;
	/**
	 * Cached value only: getTotalAfterDiscount overwrites it from total minus changeTotal on every
	 * read, so a value stored through setTotalAfterDiscount or setProperty(33) does not survive a
	 * read.
	 */
	private double totalAfterDiscount;
	/**
	 * Sum of detail quantities, assigned directly by calculate and setFinalDiscount rather than
	 * through a tracked setter, so it never enters changedFields.
	 */
	private double goodsCount;
	private int isHang;
	private String userid;
	private String ktypeid2 = "";
	private String kfullname2 = "";
	private int isDeposit;
	/**
	 * Written only by setTotalAfterChange and setProperty(43); getProperty(43) computes total
	 * minus changeTotal instead of returning this field.
	 */
	private double totalAfterChange ;
	private int isprint;
	/**
	 * Recomputed from isprint by getIsprintDes, which replaces whatever setIsprintDes stored.
	 */
	private String isprintDes = "";
	private String total2;
	private int vchType;
	/**
	 * Keeps its last value when getVchTypeDes meets a vchType it has no label for.
	 */
	private String vchTypeDes = "";

	public DlyndxEntity() {

	}

	/**
	 * Detail lines whose totals and quantities calculate and setFinalDiscount sum; setDetails can
	 * set it to null, which getDetails and calculate tolerate but setFinalDiscount does not check
	 * for.
	 */
	private Vector<BakDlyEntity> details = new Vector<BakDlyEntity>();
	private int vchcode;
	private int vchcodeInServer;
	private String date;
	private String number = "";
	private String etypeid = "";
	private String deptId = "";
	private String btypeid = "";
	private String gatheringDate;
	private String ktypeid = "";
	private String summary = "";
	private String comment = "";
	/**
	 * Defaults to 1; setFinalDiscount copies it into every detail line before recalculating.
	 */
	private double discount = 1;
	private double total;
	private double changeTotal;
	private String atypeid = "";
	private double aTotal;
	private String feeBtypeId = "";
	private double feeTotal;
	private String feeatypeid = "";
	private double feePayTotal;
	private String modifiedOn = "";
	/**
	 * Starts as an empty string because setGUID calls equals on the current value.
	 */
	private String guid = "";
	private int isUpload;
	private String errorCode;
	
	// Doubles single quotes so a value cannot end the quoted SQL literal
	private static String escapeSql(String value) {
		// A null value is returned as null; setFeeBtypeID and setFeeatypeid write an unquoted NULL
		// themselves instead of passing null here.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Recomputes each detail line, then sums their totals and quantities; total goes through
	 * setTotal, so a changed total is recorded while tracking. Example: lines totalling 60 and 40
	 * with quantities 3 and 2, and changeTotal 5, give total 100, goodsCount 5 and
	 * totalAfterDiscount 95 before NumberFormatUtil formatting.
	 */
	public void calculate() {
		double tt = 0, tg = 0;
		// A null details vector leaves both sums at zero, so total and goodsCount become the
		// formatted value of 0.
		if (details != null) {
			BakDlyEntity de;
			for (int i = 0; i < details.size(); i++) {
				de = details.elementAt(i);
				de.calculate();
				tt += de.getTotal();	
				tg+=de.getQty();
			}
		}
		setTotal(NumberFormatUtil.getDecimalFormat(tt));
		goodsCount=NumberFormatUtil.getDecimalFormat(tg);
		// Uses the local sum rather than the total field, and setTotalAfterDiscount formats the
		// already formatted value once more.
		setTotalAfterDiscount(NumberFormatUtil.getDecimalFormat(tt-this.changeTotal));
	}

	public String getAfullname() {
		return afullname;
	}

	public String getAtypeid() {
		return atypeid;
	}

	public String getBfullname() {
		return bfullname;
	}

	public String getBname() {
		return bname;
	}

	public String getBtypeid() {
		return btypeid;
	}

	public double getChangeTotal() {
		return changeTotal;
	}

	public String getComment() {
		return comment;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Returns the deptId field under the DeptID spelling used for its column name.
	 */
	public String getDeptID() {
		return deptId;
	}

	public Vector<BakDlyEntity> getDetails() {
		// Creates an empty vector on first access after setDetails(null), so callers get a
		// non-null list they can add lines to.
		if (details == null){
			details = new Vector<BakDlyEntity>();	
		}
		return details;
	}

	public String getDfullname() {
		return dfullname;
	}

	public double getDiscount() {
		return discount;
	}

	public String getEfullname() {
		return efullname;
	}
	public String getErrorCode() {
		return errorCode;
	}

	public String getEtypeid() {
		return etypeid;
	}

	public String getFeeBtypeID() {
		return feeBtypeId;
	}

	public double getFeePayTotal() {
		return feePayTotal;
	}

	public double getFeeTotal() {
		return feeTotal;
	}

	public String getFeeafullname() {
		return feeafullname;
	}

	public String getFeeatypeid() {
		return feeatypeid;
	}

	public String getFeebfullname() {
		return feebfullname;
	}

	public String getGUID() {
		return guid;
	}

	public String getGatheringDate() {
		return gatheringDate;
	}

	public double getGoodsCount() {
		return goodsCount;
	}
	public int getIsDeposit() {
		return isDeposit;
	}

	public int getIsHang() {
		return isHang;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public String getIsUploadDes() {
		// Rebuilds the label from isUpload on every call: 0 and any unknown code share the first
		// label, while 1 and 2 each have their own. The result replaces the field.
		switch (isUpload) {
		case 0:
			isUploadDes = "未上传";
			break;
		case 1:
			isUploadDes = "上传成功";
			break;
		case 2:
			isUploadDes = "上传失败";
			break;
		default:
			isUploadDes = "未上传";
			break;
		}
		// A non-empty errorCode appends a slash and the text from
		// UploadResultEntity.getErrorCodeDesc. For example, code 2 with an error yields the
		// failure label, "/", then that description.
		if (this.errorCode !=null && this.errorCode.length()>0){
			String uploadDesTmp  = isUploadDes;
			isUploadDes = uploadDesTmp+"/"+UploadResultEntity.getErrorCodeDesc(errorCode);
		}
		return isUploadDes;
	}
	public int getIsprint() {
		return isprint;
	}

	public String getIsprintDes() {
		// Only isprint 1 gets the second label; 0 and every other value map to the first.
		switch(isprint){
			case 0:
				isprintDes="未打印";
				break;
			case 1:
				isprintDes ="已经打印";
				break;
			default :
				isprintDes="未打印";
				break;
		
		}
		return isprintDes;
	}

	public String getKfullname() {
		return kfullname;
	}

	public String getKfullname2() {
		return kfullname2;
	}

	public String getKtypeid() {
		return ktypeid;
	}

	public String getKtypeid2() {
		return ktypeid2;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * Returns the value of the property at the given index; the index order
	 * matches getPropertyAbsInfo.
	 */
	@Override
	public Object getProperty(int index) {
		// The first numeric cases box by parsing the value's decimal string, e.g. vchcode 15
		// becomes Integer 15; later indices autobox directly. Unknown indices fall through and
		// return null.
		Object obj = null;
		switch (index) {
		case 0:
			obj = Integer.valueOf("" + vchcode);
			break;
		case 1:
			obj = Integer.valueOf("" + vchType);
			break;
		case 2:
			obj = date;
			break;
		case 3:
			obj = number;
			break;
		case 4:
			obj = etypeid;
			break;
		case 5:
			obj = deptId;
			break;
		case 6:
			obj = btypeid;
			break;
		case 7:
			obj = gatheringDate;
			break;
		case 8://仓库ID
			obj = ktypeid;
			break;
		//仓库名称
		case 28:
			// Case 28 is listed beside case 8; switch matches by value, so its position does not
			// change the mapping.
			obj = kfullname;
			break;
		case 9:
			obj = summary;
			break;
		case 10:
			obj = comment;
			break;
		case 11:
			obj = Double.valueOf("" + discount);
			break;
		case 12:
			obj = Double.valueOf("" + total);
			break;
		case 13:
			obj = Double.valueOf("" + changeTotal);
			break;
		case 14:
			obj = atypeid;
			break;
		case 15:
			obj = Double.valueOf("" + aTotal);
			break;
		case 16:
			obj = feeBtypeId;
			break;
		case 17:
			obj = Double.valueOf("" + feeTotal);
			break;
		case 18:
			obj = feeatypeid;
			break;
		case 19:
			obj = Double.valueOf("" + feePayTotal);
			break;
		case 20:
			obj = modifiedOn;
			break;
		case 21:
			obj = Integer.valueOf("" + isUpload);
			break;
		case 22:
			obj = Integer.valueOf("" + vchcodeInServer);
			break;
		case 23:
			obj = errorCode;
			break;
		case 24:
			obj = bfullname;
			break;
		case 25:
			obj = bname;
			break;
		case 26:
			obj = efullname;
			break;
		case 27:
			obj = dfullname;
			break;
	
		case 29:
			obj = afullname;
			break;
		case 30:
			obj = feebfullname;
			break;
		case 31:
			obj = feeafullname;

			break;
		case 32:
			// Label is recomputed here rather than read from the isUploadDes field.
			obj = getIsUploadDes();
			break;
		case 33:
			// Recomputed as total minus changeTotal, not read from the cached field.
			obj=getTotalAfterDiscount();
			break;
		case 34:
			// calculate has side effects: it recalculates every detail line and calls setTotal.
			// Reading this index can therefore change total and, while tracking, add a Total entry
			// to changedFields.
			calculate();
			obj=goodsCount;
			break;
		case 35:
			obj=isHang;
			break;
		case 36:
			obj=userid;
			break;
		case 37:
			obj=ktypeid2;
			break;
		case 38:
			obj=kfullname2;
			break;
		case 39:
			obj=isDeposit;
			break;
		case 40:
			obj=isprint;
			break;
		case 41:
			obj=getIsprintDes();
			break;
		case 42:
			obj=total2;
			break;
		case 43:
			// Derived on read; the totalAfterChange field that setProperty(43) writes is not
			// consulted.
			obj=total-changeTotal;
			break;
		case 44:
			// Returns the previous label when vchType has no mapping.
			obj=getVchTypeDes();
			break;
			
		}
		return obj;
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo classInfo) {
		// Fills in only the name of the supplied AbsPropertyInfo; indices outside 0 to 44 leave it
		// untouched. Names match getPropertyName for 0 to 43.
		switch (index) {
		case 0:
			classInfo.name = "Vchcode";
			break;
		case 1:
			classInfo.name = "VchType";
			break;
		case 2:
			classInfo.name = "Date";
			break;
		case 3:
			classInfo.name = "Number";
			break;
		case 4:
			classInfo.name = "etypeid";
			break;
		case 5:
			classInfo.name = "DeptID";
			break;
		case 6:
			classInfo.name = "btypeid";
			break;
		case 7:
			classInfo.name = "GatheringDate";
			break;
		case 8:
			classInfo.name = "ktypeid";
			break;
		case 9:
			classInfo.name = "summary";
			break;
		case 10:
			classInfo.name = "Comment";
			break;
		case 11:
			classInfo.name = "Discount";
			break;
		case 12:
			classInfo.name = "Total";
			break;
		case 13:
			classInfo.name = "ChangeTotal";
			break;
		case 14:
			classInfo.name = "atypeid";
			break;
		case 15:
			classInfo.name = "aTotal";
			break;
		case 16:
			classInfo.name = "FeeBtypeID";
			break;
		case 17:
			classInfo.name = "FeeTotal";
			break;
		case 18:
			classInfo.name = "Feeatypeid";
			break;
		case 19:
			classInfo.name = "FeePayTotal";
			break;
		case 20:
			classInfo.name = "ModifiedOn";
			break;
		case 21:
			classInfo.name = "IsUpload";
			break;
		case 22:
			classInfo.name = "VchcodeInServer";
			break;
		case 23:
			classInfo.name = "ErrorCode";
			break;
		case 24:
			classInfo.name = "bfullname";
			break;
		case 25:
			classInfo.name = "bname";
			break;
		case 26:
			classInfo.name = "efullname";
			break;
		case 27:
			classInfo.name = "dfullname";
			break;
		case 28:
			classInfo.name = "kfullname";
			break;
		case 29:
			classInfo.name = "afullname";
			break;
		case 30:
			classInfo.name = "feebfullname";
			break;
		case 31:
			classInfo.name = "feeafullname";
			break;
		case 32:
			classInfo.name = "isUploadDes";
			break;
		case 33:
			classInfo.name="totalAfterDiscount";
			break;
		case 34:
			classInfo.name="goodsCount";
			break;
		case 35:
			classInfo.name="IsHang";
			break;
		case 36:
			classInfo.name="userid";
			break;
		case 37:
			classInfo.name="ktypeid2";
			break;
		case 38:
			classInfo.name="kfullname2";
			break;
		case 39:
			classInfo.name="isDeposit";
			break;
		case 40:
			classInfo.name="isprint";
			break;
		case 41:
			classInfo.name="isprintDes";
			break;
		case 42:
			classInfo.name="Total2";
			break;
		case 43:
			classInfo.name="TotalAfterChange";
			break;
		case 44:
			classInfo.name="vchTypeDes";
			break;
		}
	}

	public String getPropertyBigName(int index) {
		// Only some indices have captions; the rest, namely 1, 4 to 6, 21 to 23, 32 and 35 onward,
		// return an empty string.
		String caption = "";
		switch (index) {
		case 0:
			caption = "分支机构";
			break;
		case 2:
			caption = "制单日期";
			break;
		case 3:
			caption = "订单号";
			break;
		case 7:
			caption = "收款日期";
			break;
		case 8:
			caption = "仓库";
			break;
		case 9:
			caption = "摘要";
			break;
		case 10:
			caption = "附加说明";
			break;
		case 11:
			caption = "整单折扣";
			break;
		case 12:
			caption = "单据金额合计";
			break;
		case 13:
			caption = "优惠金额";
			break;
		case 14:
			caption = "付款单位";
			break;
		case 15:
			caption = "应付金额";
			break;
		case 16:
			caption = "费用往来单位";
			break;
		case 17:
			caption = "费用合计";
			break;
		case 18:
			caption = "费用付款账户ID";
			break;
		case 19:
			caption = "费用付款金额";
			break;
		case 20:
			caption = "最后修改时间";
			break;
		case 24:
			caption = "购买单位名称";
			break;
		case 25:
			caption = "购买单位简称";
			break;
		case 26:
			caption = "经手人名称";
			break;
		case 27:
			caption = "部门名称";
			break;
		case 28:
			caption = "仓库名称";
			break;
		case 29:
			caption = "付款或收款账户名称";
			break;
		case 30:
			caption = "费用往来单位名称";
			break;
		case 31:
			caption = "费用-付款账户名称";
			break;
		case 33:
			caption = "优惠后金额";
			break;
		case 34:
			caption = "商品数量";			
			break;
		}
		return caption;
	}

	@Override
	public int getPropertyCount() {
		// getProperty, setProperty and getPropertyAbsInfo handle indices 0 through 44. Adding a
		// property means raising this count and extending each switch in the same order.
		return 45;
	}

	public String getPropertyName(int index) {
		// Covers 0 to 43; index 44 and out-of-range values return an empty string, while
		// getPropertyAbsInfo does name 44.
		String st = "";
		switch (index) {
		case 0:
			st = "Vchcode";
			break;
		case 1:
			st = "VchType";
			break;
		case 2:
			st = "Date";
			break;
		case 3:
			st = "Number";
			break;
		case 4:
			st = "etypeid";
			break;
		case 5:
			st = "DeptID";
			break;
		case 6:
			st = "btypeid";
			break;
		case 7:
			st = "GatheringDate";
			break;
		case 8:
			st = "ktypeid";
			break;
		case 9:
			st = "summary";
			break;
		case 10:
			st = "Comment";
			break;
		case 11:
			st = "Discount";
			break;
		case 12:
			st = "Total";
			break;
		case 13:
			st = "ChangeTotal";
			break;
		case 14:
			st = "atypeid";
			break;
		case 15:
			st = "aTotal";
			break;
		case 16:
			st = "FeeBtypeID";
			break;
		case 17:
			st = "FeeTotal";
			break;
		case 18:
			st = "Feeatypeid";
			break;
		case 19:
			st = "FeePayTotal";
			break;
		case 20:
			st = "ModifiedOn";
			break;
		case 21:
			st = "IsUpload";
			break;
		case 22:
			st = "VchcodeInServer";
			break;
		case 23:
			st = "ErrorCode";
			break;
		case 24:
			st = "bfullname";
			break;
		case 25:
			st = "bname";
			break;
		case 26:
			st = "efullname";
			break;
		case 27:
			st = "dfullname";
			break;
		case 28:
			st = "kfullname";
			break;
		case 29:
			st = "afullname";
			break;
		case 30:
			st = "feebfullname";
			break;
		case 31:
			st = "feeafullname";
			break;
		case 32:
			st="isUploadDes";
			break;
		case 33:
			st="totalAfterDiscount";
			break;
		case 34:
			st="goodsCount";
			break;
		case 35:
			st="IsHang";
			break;
		case 36:
			st="userid";
			break;
		case 37:
			st="ktypeid2";
			break;
		case 38:
			st="kfullname2";
			break;
		case 39:
			st="isDeposit";
			break;
		case 40:
			st="isprint";
			break;
		case 41:
			st="isprintDes";
			break;
		case 42:
			st="Total2";
			break;
		case 43:
			st="TotalAfterChange";
			break;			
		}
		return st;
	}

	public int getStateForForm() {
		// isUpload 1 maps to 2; 0, 2 and any other code map to 1.
		return isUpload == 1 ? 2 : 1;
	}

	public String getSummary() {
		return summary;
	}

	public double getTotal() {
		return total;
	}
	
	public String getTotal2() {
		return total2;
	}

	public double getTotalAfterChange() {
		return totalAfterChange;
	}

	public double getTotalAfterDiscount() {
		// Example: total 100 and changeTotal 12.5 give 87.5 before formatting; the result is
		// cached in the field and returned.
		totalAfterDiscount = total - changeTotal;
		totalAfterDiscount=NumberFormatUtil.getDecimalFormat(totalAfterDiscount);
		return totalAfterDiscount;
	}

	public String getUserid() {
		return userid;
	}

	public int getVchType() {
		return vchType;
	}

	public String getVchTypeDes() {
		// Codes 2, 3, 5, 6, 7, 8 and 11 have labels. Any other code returns the field unchanged,
		// which stays an empty string until a label is set here or through setVchTypeDes or
		// setProperty(44).
		switch (vchType) {
		case 6:
			vchTypeDes = "销售单";
			break;
		case 7:
			vchTypeDes = "销售退货单";
			break;
		case 8:
			vchTypeDes = "收款单";
			break;
		case 3:
			vchTypeDes="付款单";
			break;
		case 2 :
		    vchTypeDes="进货单";
		    break;
		case 5:
			vchTypeDes="进货退货单";
			break;
		case 11:
			vchTypeDes="同价调拨单";
			break;
		}
	
		
		return vchTypeDes;
	}

	public int getVchcode() {
		return vchcode;
	}

	public int getVchcodeInServer() {
		return vchcodeInServer;
	}

	public double getaTotal() {
		return aTotal;
	}

	public void setATotal(double aTotal) {
		// Numeric setters record a fragment only when the value changes and trackChanges is on.
		// The fragment is unquoted, e.g. aTotal 12.5 gives "aTotal=12.5,".
		if (this.aTotal != aTotal && trackChanges) {
			changedFields.put("aTotal", "aTotal=" + aTotal + ",");
		}
		this.aTotal = aTotal;
	}

	public void setAfullname(String afullname) {
		this.afullname = afullname;
	}

	public void setAtypeid(String atypeid) {
		// Records when the current value is null, even if the new one is also null, or when a
		// non-null new value differs. A null replacing a non-null value is assigned but not
		// recorded.
		if (this.atypeid == null || (atypeid != null && !atypeid
				.equals(this.atypeid))) {
			if (trackChanges) {
				changedFields.put("atypeid", "atypeid='" + escapeSql(atypeid) + "',");
			}
		}
		this.atypeid = atypeid;
	}

	public void setBfullname(String bfullname) {
		this.bfullname = bfullname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public void setBtypeid(String btypeid) {
		// Same rule as setAtypeid: a null current value triggers a record while tracking.
		if (this.btypeid == null || (btypeid != null && !btypeid
				.equals(this.btypeid))) {
			if (trackChanges) {
				changedFields.put("btypeid", "btypeid='" + escapeSql(btypeid) + "',");
			}
		}
		this.btypeid = btypeid;
	}

	public void setChangeTotal(double changeTotal) {
		if (this.changeTotal != changeTotal && trackChanges) {
			changedFields.put("ChangeTotal", "ChangeTotal=" + changeTotal + ",");
		}
		this.changeTotal = changeTotal;
	}

	public void setComment(String comment) {
		if (this.comment == null || (comment != null && !comment
				.equals(this.comment))) {
			if (trackChanges) {
				changedFields.put("Comment", "Comment='" + escapeSql(comment) + "',");
			}
		}
		this.comment = comment;
	}

	public void setDate(String date) {
		// A null date is assigned without being recorded; only a non-null value that differs
		// produces a Date fragment.
		if (date != null && !date.equals(this.date)) {
			if (trackChanges) {
				changedFields.put("Date", "Date='" + escapeSql(date) + "',");
			}
		}
		this.date = date;
	}

	public void setDeptID(String deptID) {
		// The field is deptId, but the changedFields key and column text are DeptID.
		if (deptID != null && !deptID.equals(this.deptId)) {
			if (trackChanges) {
				changedFields.put("DeptID", "DeptID='" + escapeSql(deptID) + "',");
			}
		}
		this.deptId = deptID;
	}

	public void setDetails(Vector<BakDlyEntity> details) {
		// Stores the reference as given; null is allowed and getDetails replaces it with an empty
		// vector on next access.
		this.details = details;
	}

	public void setDfullname(String dfullname) {
		this.dfullname = dfullname;
	}

	public void setDiscount(double discount) {
		// Changing discount does not touch the detail lines; setFinalDiscount applies it to them.
		if (this.discount != discount && trackChanges) {
			changedFields.put("Discount", "Discount=" + discount + ",");
		}
		this.discount = discount;
	}

	public void setEfullname(String efullname) {
		this.efullname = efullname;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setEtypeid(String etypeid) {
		if (etypeid != null && !etypeid.equals(this.etypeid)) {
			if (trackChanges) {
				changedFields.put("etypeid", "etypeid='" + escapeSql(etypeid) + "',");
			}
		}
		this.etypeid = etypeid;
	}

	public void setFeeBtypeID(String feeBtypeID) {
		// When both the current and new values are null, the fragment is the unquoted
		// "FeeBtypeID=NULL,". A null replacing a non-null value is still not recorded.
		if (this.feeBtypeId == null || (feeBtypeID != null && !feeBtypeID
				.equals(this.feeBtypeId))) {
			if (trackChanges) {
				if (feeBtypeID == null) {
					changedFields.put("FeeBtypeID", "FeeBtypeID=NULL,");
				} else {
					changedFields.put("FeeBtypeID", "FeeBtypeID='" + escapeSql(feeBtypeID) + "',");
				}
			}
		}
		this.feeBtypeId = feeBtypeID;
	}

	public void setFeePayTotal(double feePayTotal) {
		if (this.feePayTotal != feePayTotal && trackChanges) {
			changedFields.put("FeePayTotal", "FeePayTotal=" + feePayTotal + ",");
		}
		this.feePayTotal = feePayTotal;
	}

	public void setFeeTotal(double feeTotal) {
		if (this.feeTotal != feeTotal && trackChanges) {
			changedFields.put("FeeTotal", "FeeTotal=" + feeTotal + ",");
		}
		this.feeTotal = feeTotal;
	}

	public void setFeeafullname(String feeafullname) {
		this.feeafullname = feeafullname;
	}

	public void setFeeatypeid(String feeatypeid) {
		// Same null handling as setFeeBtypeID, writing "Feeatypeid=NULL," for the null-over-null
		// case.
		if (this.feeatypeid == null || (feeatypeid != null && !feeatypeid
				.equals(this.feeatypeid))) {
			if (trackChanges) {
				if (feeatypeid == null) {
					changedFields.put("Feeatypeid", "Feeatypeid=NULL,");
				} else {
					changedFields.put("Feeatypeid", "Feeatypeid='" + escapeSql(feeatypeid) + "',");
				}
			}
		}
		this.feeatypeid = feeatypeid;
	}

	public void setFeebfullname(String feebfullname) {
		this.feebfullname = feebfullname;
	}
	
	/**
	 * Pushes the header discount into every detail line, recalculates each, then rolls up totals
	 * the same way as calculate. It reads the details field directly with no null check, so it
	 * needs a non-null vector. Example: lines that come to 90 and 45 after discounting give total
	 * 135.
	 */
	public void setFinalDiscount(){
		double tt = 0, tg = 0;
		BakDlyEntity de;
		for (int i = 0; i < details.size(); i++) {
			de = details.elementAt(i);
			de.setDiscount(discount);
			de.calculate();
			tt += de.getTotal();	
			tg+=de.getQty();
		}	
		setTotal(NumberFormatUtil.getDecimalFormat(tt));
		goodsCount=NumberFormatUtil.getDecimalFormat(tg);
		setTotalAfterDiscount(NumberFormatUtil.getDecimalFormat(tt-this.changeTotal));
	}

	public void setGUID(String guid) {
		// this.guid must be non-null for this comparison, so after setGUID(null) the next call
		// throws NullPointerException. The fragment is quoted like the other string columns.
		if (!this.guid.equals(guid)) {
			if (trackChanges) {
				// Key is GUID, and this fragment begins with a space.
				changedFields.put("GUID", " GUID='" + escapeSql(guid) + "',");
			}
		}
		this.guid = guid;
	}

	public void setGatheringDate(String gatheringDate) {
		// A null current value records while tracking; the equals call on this.gatheringDate
		// cannot see null because the first test already handled that case.
		if (this.gatheringDate == null || (gatheringDate != null && !this.gatheringDate
				.equals(gatheringDate))) {
			if (trackChanges) {
				changedFields.put("GatheringDate", "GatheringDate='" + escapeSql(gatheringDate)
						+ "',");
			}
		}
		this.gatheringDate = gatheringDate;
	}

	public void setGoodsCount(double goodsCount) {
		// Plain assignment, never recorded; calculate and setFinalDiscount overwrite it.
		this.goodsCount = goodsCount;
	}

	public void setIsDeposit(int isDeposit) {
		// Records on every call while tracking, even when the value is unchanged, and the fragment
		// begins with a space.
		if(trackChanges){
			changedFields.put("isDeposit", " isDeposit=" + isDeposit + ",");
		}
		this.isDeposit = isDeposit;
	}

	public void setIsHang(int isHang) {
		if (this.isHang != isHang && trackChanges) {
			changedFields.put("IsHang", "IsHang=" + isHang + ",");
		}
		this.isHang = isHang;
	}

	public void setIsUpload(int isUpload) {
		// Fragment starts with a space, like those written by setGUID and setIsDeposit.
		if (this.isUpload != isUpload) {
			if (trackChanges) {
				changedFields.put("IsUpload", " IsUpload=" + isUpload + ",");
			}
		}
		this.isUpload = isUpload;
	}

	public void setIsUploadDes(String isUploadDes) {
		// Any value stored here is replaced the next time getIsUploadDes runs.
		this.isUploadDes = isUploadDes;
	}

	public void setIsprint(int isprint) {
		// Not tracked, so print state never enters changedFields.
		this.isprint = isprint;
	}

	public void setIsprintDes(String isprintDes) {
		this.isprintDes = isprintDes;
	}

	public void setKfullname(String kfullname) {
		this.kfullname = kfullname;
	}
	public void setKfullname2(String kfullname2) {
		this.kfullname2 = kfullname2;
	}
	
	public void setKtypeid(String ktypeid) {
		// Only ktypeid is tracked; setKfullname is a plain assignment.
		if (ktypeid != null && !ktypeid.equals(this.ktypeid)) {
			if (trackChanges) {
				changedFields.put("ktypeid", "ktypeid='" + escapeSql(ktypeid) + "',");
			}
		}
		this.ktypeid = ktypeid;
	}

	public void setKtypeid2(String ktypeid2) {
		// Unlike setKtypeid, a null current value records even when the new value is also null.
		if (this.ktypeid2 == null || (ktypeid2 != null && !ktypeid2
				.equals(this.ktypeid2))) {
			if (trackChanges) {
				changedFields.put("ktypeid2", "ktypeid2='" + escapeSql(ktypeid2) + "',");
			}
		}
		this.ktypeid2 = ktypeid2;
	}

	public void setModifiedOn(String modifiedOn) {
		// Not tracked; modifiedOn changes only in memory, here or through setProperty(20).
		this.modifiedOn = modifiedOn;
	}

	public void setNumber(String number) {
		if (number != null && !number.equals(this.number)) {
			if (trackChanges) {
				changedFields.put("Number", "Number='" + escapeSql(number) + "',");
			}
		}
		this.number = number;
	}

	/**
	 * Sets the property at the given index; the index order matches
	 * getPropertyAbsInfo.
	 */
	@Override
	public void setProperty(int index, Object obj) {
		// Writes fields directly, bypassing the typed setters, so nothing is added to
		// changedFields and no formatting or label rebuild happens. Numeric cases parse the
		// decimal string of obj, so a null obj becomes the text "null" and throws
		// NumberFormatException. String cases cast and throw ClassCastException for other types.
		// Example: setProperty(11, 0.85) sets discount to 0.85.
		switch (index) {
		case 0:
			vchcode = Integer.valueOf("" + obj);
			break;
		case 1:
			vchType = Integer.valueOf("" + obj);
			break;
		case 2:
			date = (String) obj;
			break;
		case 3:
			number = (String) obj;
			break;
		case 4:
			etypeid = (String) obj;
			break;
		case 5:
			deptId = (String) obj;
			break;
		case 6:
			btypeid = (String) obj;
			break;
		case 7:
			gatheringDate = (String) obj;
			break;
		case 8:  //仓库ID
			ktypeid = (String) obj;
			break;
		//仓库名称
		case 28:
			// Listed after case 8 as in getProperty; placement does not affect matching.
			kfullname=(String)obj;
			break;
		case 9:
			summary = (String) obj;
			break;
		case 10:
			comment = (String) obj;
			break;
		case 11:
			discount = Double.valueOf("" + obj);
			break;
		case 12:
			total = Double.valueOf("" + obj);
			break;
		case 13:
			changeTotal = Double.valueOf("" + obj);
			break;
		case 14:
			atypeid = (String) obj;
			break;
		case 15:
			aTotal = Double.valueOf("" + obj);
			break;
		case 16:
			feeBtypeId = (String) obj;
			break;
		case 17:
			feeTotal = Double.valueOf("" + obj);
			break;
		case 18:
			feeatypeid = (String) obj;
			break;
		case 19:
			feePayTotal = Double.valueOf("" + obj);
			break;
		case 20:
			modifiedOn = (String) obj;
			break;
		case 21:
			isUpload = Integer.valueOf("" + obj);
			break;
		case 22:
			vchcodeInServer = Integer.valueOf("" + obj);
			break;
		case 23:
			errorCode = (String) obj;
			break;
		case 24:
			bfullname = (String) obj;
			break;
		case 25:
			bname = (String) obj;
			break;
		case 26:
			efullname = (String) obj;
			break;
		case 27:
			dfullname = (String) obj;
			break;
	
		case 29:
			afullname = (String) obj;
			break;
		case 30:
			feebfullname = (String) obj;
			break;
		case 31:
			feeafullname = (String) obj;
			break;
		case 32:
			isUploadDes = (String) obj;
			break;
		case 33:
			 // Stored as given, but the next getTotalAfterDiscount call replaces it.
			 totalAfterDiscount = Double.valueOf("" + obj);
			 break;
		case 34:
			goodsCount = Double.valueOf("" + obj);
			break;
		case 35:
			isHang = Integer.valueOf(""+obj);
			break;
		case 36:
			userid = (String)obj;
			break;
		case 37:
			ktypeid2=(String)obj;
			break;
		case 38:
			kfullname2=(String)obj;
			break;
		case 39:
			isDeposit=Integer.valueOf(""+obj);
			break;
		case 40:
			isprint=Integer.valueOf(""+obj);
			break;
		case 41:
			isprintDes=(String)obj;
			break;
		case 42:
			total2=(String)obj;
			break;
		case 43:
			// Along with setTotalAfterChange, this is the only writer of the field;
			// getProperty(43) does not read it.
			totalAfterChange = Double.valueOf(""+obj);
			break;
		case 44:
			vchTypeDes=(String)obj;
			break;
		}
	}

	public void setSummary(String summary) {
		// Key and column text use the lower-case spelling summary, matching getPropertyName.
		if (summary != null && !summary.equals(this.summary)) {
			if (trackChanges) {
				changedFields.put("summary", "summary='" + escapeSql(summary) + "',");
			}
		}
		this.summary = summary;
	}

	public void setTotal(double total) {
		// Called by calculate and setFinalDiscount, so recalculating records a Total fragment
		// whenever the rolled-up total differs.
		if (this.total != total && trackChanges) {
			changedFields.put("Total", "Total=" + total + ",");
		}
		this.total = total;
	}
	
	public void setTotal2(String total2) {
		this.total2 = total2;
	}
	public void setTotalAfterChange(double totalAfterChange) {
		this.totalAfterChange =totalAfterChange;
	}

	public void setTotalAfterDiscount(double totalAfterDiscount) {
		// Formats the incoming value, but getTotalAfterDiscount recomputes from total and
		// changeTotal anyway.
		this.totalAfterDiscount = NumberFormatUtil
				.getDecimalFormat(totalAfterDiscount);
	}

	public void setUserid(String userid) {
		this.userid=userid;
	}

	public void setVchType(int vchType) {
		// Changing vchType does not refresh vchTypeDes; the label is rebuilt only when
		// getVchTypeDes is called.
		if (this.vchType != vchType) {
			if (trackChanges) {
				changedFields.put("VchType", "VchType=" + vchType + ",");
			}
		}
		this.vchType = vchType;
	}
	
	public void setVchTypeDes(String vchTypeDes) {
		this.vchTypeDes=vchTypeDes;
	}
	public void setVchcode(int vchcode) {
		if (this.vchcode != vchcode && trackChanges) {
			changedFields.put("Vchcode", "Vchcode=" + vchcode + ",");
		}
		this.vchcode = vchcode;
	}

	public void setVchcodeInServer(int vchcodeInServer) {
		// Recorded only when the value differs and tracking is on, under the key VchcodeInServer.
		if (this.vchcodeInServer != vchcodeInServer) {
			if (trackChanges) {
				changedFields.put("VchcodeInServer", "VchcodeInServer=" + vchcodeInServer
						+ ",");
			}
		}
		this.vchcodeInServer = vchcodeInServer;
	}
}
