/*
 * Holds a branch id and name plus an isSelected flag, exposed as three indexed properties so
 * generic code can read, write and describe them.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 分支机构信息.
 */
public class BranchInfoEntity extends AbsValueBean implements Serializable {
	private int branchId;
	private String branchname;
	/**
	 * Unlike the other two fields, isSelected is converted with toBool and described as
	 * BOOLEAN_CLASS.
	 */
	private boolean isSelected;

	public int getBranchId() {
		return branchId;
	}

	public void setBranchId(int branchId) {
		this.branchId = branchId;
	}

	public String getBranchname() {
		return branchname;
	}

	public void setBranchname(String branchname) {
		this.branchname = branchname;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return branchId;
		case 1:
			return branchname;
		case 2:
			return isSelected;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			branchId = toInt(value);
			break;
		case 1:
			branchname = toStr(value);
			break;
		case 2:
			isSelected = toBool(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "branchId";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 1:
			info.name = "branchname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "isSelected";
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}
}
