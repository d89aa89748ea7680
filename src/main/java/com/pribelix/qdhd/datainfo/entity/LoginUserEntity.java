/*
 * Holds one locally stored login user and exposes its seven fields through the index-based
 * AbsValueBean methods as well as through ordinary getters and setters. getProperty, setProperty
 * and getPropertyAbsInfo share one index order, from userid at 0 to isSelected at 6.
 * getPropertyCount returns 7, so a loop from 0 to the count reads, writes and names every field. A
 * field that is added or moved must change all four methods together, or its value is read or
 * written under another field's name.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 本机保存的登录用户(loginuser 表的一行).
 */
public class LoginUserEntity extends AbsValueBean implements Serializable {
	private String userid;
	private String etypeid;
	private String password;
	private String efullname;
	private String mobilelimit;
	/**
	 * 1 表示该用户已停用
	 */
	private int deleted;
	/**
	 * 是否为当前选中的用户
	 */
	private boolean isSelected;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getEtypeid() {
		return etypeid;
	}

	public void setEtypeid(String etypeid) {
		this.etypeid = etypeid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEfullname() {
		return efullname;
	}

	public void setEfullname(String efullname) {
		this.efullname = efullname;
	}

	public String getMobilelimit() {
		return mobilelimit;
	}

	public void setMobilelimit(String mobilelimit) {
		this.mobilelimit = mobilelimit;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Index 5 returns the int deleted boxed as an Integer, and index 6 returns the boolean boxed
	 * as a Boolean. Any index outside 0..6, negatives included, gives null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return userid;
		case 1:
			return etypeid;
		case 2:
			return password;
		case 3:
			return efullname;
		case 4:
			return mobilelimit;
		case 5:
			return deleted;
		case 6:
			return isSelected;
		default:
			return null;
		}
	}

	/**
	 * Each value goes through the base-class converter for its field type: toStr for the text
	 * fields, toInt for index 5 and toBool for index 6. An unknown index changes nothing and
	 * raises no error.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			userid = toStr(value);
			break;
		case 1:
			etypeid = toStr(value);
			break;
		case 2:
			password = toStr(value);
			break;
		case 3:
			efullname = toStr(value);
			break;
		case 4:
			mobilelimit = toStr(value);
			break;
		case 5:
			deleted = toInt(value);
			break;
		case 6:
			isSelected = toBool(value);
			break;
		default:
			break;
		}
	}

	/**
	 * The names written here are spelled exactly like the fields, "isSelected" included. Every
	 * index from 0 to 6 gets a type; for any other index, info is left untouched.
	 */
	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "userid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "etypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "password";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "efullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "mobilelimit";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "deleted";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 6:
			info.name = "isSelected";
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		default:
			break;
		}
	}

	/**
	 * Must equal the number of cases handled above.
	 */
	@Override
	public int getPropertyCount() {
		return 7;
	}
}
