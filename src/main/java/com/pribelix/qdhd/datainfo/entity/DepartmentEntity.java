/*
 * Holds one department row with its ids, level and child counts, user code, full name, pinyin and
 * a deleted marker. The nine fields are exposed as indexed properties 0 to 8. getProperty,
 * setProperty and getPropertyAbsInfo share that index order, and getPropertyCount returns nine so
 * generic code can walk every property.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 部门(Department 表的一行).
 */
public class DepartmentEntity extends AbsValueBean implements Serializable {
	private String dtypeid;
	private String parid;
	/**
	 * leveal, soncount and dsonnum are ints stored as given, and nothing here checks them against
	 * other rows.
	 */
	private int leveal;
	private int soncount;
	private int dsonnum;
	private String dusercode;
	private String dfullname;
	private String dnamepy;
	/**
	 * deleted is an int here, converted with toInt and described as INTEGER_CLASS, so callers
	 * compare it as a number rather than as a boolean.
	 */
	private int deleted;

	public String getDtypeid() {
		return dtypeid;
	}

	public void setDtypeid(String dtypeid) {
		this.dtypeid = dtypeid;
	}

	public String getParid() {
		return parid;
	}

	public void setParid(String parid) {
		this.parid = parid;
	}

	public int getLeveal() {
		return leveal;
	}

	public void setLeveal(int leveal) {
		this.leveal = leveal;
	}

	public int getSoncount() {
		return soncount;
	}

	public void setSoncount(int soncount) {
		this.soncount = soncount;
	}

	public int getDsonnum() {
		return dsonnum;
	}

	public void setDsonnum(int dsonnum) {
		this.dsonnum = dsonnum;
	}

	public String getDusercode() {
		return dusercode;
	}

	public void setDusercode(String dusercode) {
		this.dusercode = dusercode;
	}

	public String getDfullname() {
		return dfullname;
	}

	public void setDfullname(String dfullname) {
		this.dfullname = dfullname;
	}

	public String getDnamepy() {
		return dnamepy;
	}

	public void setDnamepy(String dnamepy) {
		this.dnamepy = dnamepy;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return dtypeid;
		case 1:
			return parid;
		case 2:
			return leveal;
		case 3:
			return soncount;
		case 4:
			return dsonnum;
		case 5:
			return dusercode;
		case 6:
			return dfullname;
		case 7:
			return dnamepy;
		case 8:
			return deleted;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			dtypeid = toStr(value);
			break;
		case 1:
			parid = toStr(value);
			break;
		case 2:
			leveal = toInt(value);
			break;
		case 3:
			soncount = toInt(value);
			break;
		case 4:
			dsonnum = toInt(value);
			break;
		case 5:
			dusercode = toStr(value);
			break;
		case 6:
			dfullname = toStr(value);
			break;
		case 7:
			dnamepy = toStr(value);
			break;
		case 8:
			deleted = toInt(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "dtypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "parid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "leveal";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 3:
			info.name = "soncount";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 4:
			info.name = "dsonnum";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 5:
			info.name = "dusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "dfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "dnamepy";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "deleted";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 9;
	}
}
