/*
 * Holds one batch-number record with its ptypeid and ktypeid keys, batch text, production-date
 * string and quantity. Those six fields are exposed as properties 0 to 5 through getProperty,
 * setProperty and getPropertyAbsInfo, which must keep the same index order.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 商品批号(table_batchNum 表的一行).
 */
public class BatchNumEnity extends AbsValueBean implements Serializable {
	private int batchnum_id;
	private String ptypeid;
	private String ktypeid;
	private String batchNum;
	private String datetime_produce;
	/**
	 * qty is the only double, and its getPropertyAbsInfo entry sets only the name, so info.type
	 * keeps the caller's prior value.
	 */
	private double qty;

	public int getBatchnum_id() {
		return batchnum_id;
	}

	public void setBatchnum_id(int batchnum_id) {
		this.batchnum_id = batchnum_id;
	}

	public String getPtypeid() {
		return ptypeid;
	}

	public void setPtypeid(String ptypeid) {
		this.ptypeid = ptypeid;
	}

	public String getKtypeid() {
		return ktypeid;
	}

	public void setKtypeid(String ktypeid) {
		this.ktypeid = ktypeid;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

	public String getDatetime_produce() {
		return datetime_produce;
	}

	public void setDatetime_produce(String datetime_produce) {
		this.datetime_produce = datetime_produce;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return batchnum_id;
		case 1:
			return ptypeid;
		case 2:
			return ktypeid;
		case 3:
			return batchNum;
		case 4:
			return datetime_produce;
		case 5:
			return qty;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			batchnum_id = toInt(value);
			break;
		case 1:
			ptypeid = toStr(value);
			break;
		case 2:
			ktypeid = toStr(value);
			break;
		case 3:
			batchNum = toStr(value);
			break;
		case 4:
			datetime_produce = toStr(value);
			break;
		case 5:
			qty = toDouble(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "batchnum_id";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 1:
			info.name = "ptypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "ktypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "batchNum";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "datetime_produce";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "qty";
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}
}
