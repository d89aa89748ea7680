/*
 * Holds one employee row as a plain bean whose setters only assign, with no change tracking.
 * Generic code reads and writes its 13 columns by index through getProperty and setProperty, using
 * getPropertyAbsInfo for each column's name and type.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 职员(employee 表的一行); 登录后也作为当前用户信息(LoginResult.getUserInfo).
 */
public class EmployeeEntity extends AbsValueBean implements Serializable {
	private String etypeid;
	private String parid;
	private int leveal;
	private int soncount;
	private int esonnum;
	private String eusercode;
	private String efullname;
	private String ename;
	private String enamepy;
	/**
	 * 所属部门 ID
	 */
	private String department;
	/**
	 * 所属部门名称(查询时由 Department 表连接得到)
	 */
	private String dfullname;
	/**
	 * isStop and deleted are plain ints, reported as INTEGER_CLASS and converted with toInt on
	 * load; nothing in this class interprets their values.
	 */
	private int isStop;
	private int deleted;

	public String getEtypeid() {
		return etypeid;
	}

	public void setEtypeid(String etypeid) {
		this.etypeid = etypeid;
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

	public int getEsonnum() {
		return esonnum;
	}

	public void setEsonnum(int esonnum) {
		this.esonnum = esonnum;
	}

	public String getEusercode() {
		return eusercode;
	}

	public void setEusercode(String eusercode) {
		this.eusercode = eusercode;
	}

	public String getEfullname() {
		return efullname;
	}

	public void setEfullname(String efullname) {
		this.efullname = efullname;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getEnamepy() {
		return enamepy;
	}

	public void setEnamepy(String enamepy) {
		this.enamepy = enamepy;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * Lower-case accessors for dfullname; index 10 in getProperty and setProperty reads and writes
	 * the same field.
	 */
	public String getdfullname() {
		return dfullname;
	}

	public void setdfullname(String dfullname) {
		this.dfullname = dfullname;
	}

	public int getIsStop() {
		return isStop;
	}

	public void setIsStop(int isStop) {
		this.isStop = isStop;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	@Override
	public Object getProperty(int index) {
		// Index order 0 to 12 follows the field declarations and must stay aligned with
		// setProperty, getPropertyAbsInfo and getPropertyCount. Other indices return null, and int
		// fields are returned boxed.
		switch (index) {
		case 0:
			return etypeid;
		case 1:
			return parid;
		case 2:
			return leveal;
		case 3:
			return soncount;
		case 4:
			return esonnum;
		case 5:
			return eusercode;
		case 6:
			return efullname;
		case 7:
			return ename;
		case 8:
			return enamepy;
		case 9:
			return department;
		case 10:
			return dfullname;
		case 11:
			return isStop;
		case 12:
			return deleted;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Strings go through toStr and ints through toInt; an index outside 0 to 12 changes
		// nothing.
		switch (index) {
		case 0:
			etypeid = toStr(value);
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
			esonnum = toInt(value);
			break;
		case 5:
			eusercode = toStr(value);
			break;
		case 6:
			efullname = toStr(value);
			break;
		case 7:
			ename = toStr(value);
			break;
		case 8:
			enamepy = toStr(value);
			break;
		case 9:
			department = toStr(value);
			break;
		case 10:
			dfullname = toStr(value);
			break;
		case 11:
			isStop = toInt(value);
			break;
		case 12:
			deleted = toInt(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		// Column names here are exactly the field names, so index 10 reports "dfullname" even
		// though its accessors are getdfullname and setdfullname.
		switch (index) {
		case 0:
			info.name = "etypeid";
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
			info.name = "esonnum";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 5:
			info.name = "eusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "efullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "ename";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "enamepy";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "department";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "dfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "isStop";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 12:
			info.name = "deleted";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Count of indices 0 to 12. Raising it without adding cases to the three switches would
		// expose indices that read as null and ignore writes.
		return 13;
	}
}
