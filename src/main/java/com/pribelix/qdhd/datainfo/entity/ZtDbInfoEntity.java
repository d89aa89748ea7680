/*
 * Describes one company account database by name, full name, order and a selection flag, reachable
 * through getters and setters or by index 0 to 3 in declaration order. The flag at index 3 is the
 * only boolean: it is converted with toBool and reported as BOOLEAN_CLASS. The three switches and
 * the count of 4 must change together.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 公司账套(数据库)信息.
 */
public class ZtDbInfoEntity extends AbsValueBean implements Serializable {
	private String dbname;
	private String fullname;
	private int order;
	private boolean isSelected;

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * The accessors are named isSelected and setSelected rather than getIsSelected, while the name
	 * reported for index 3 is isSelected.
	 */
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
			return dbname;
		case 1:
			return fullname;
		case 2:
			return order;
		case 3:
			// Returned boxed as Boolean, just as order at index 2 comes back as Integer.
			return isSelected;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			dbname = toStr(value);
			break;
		case 1:
			fullname = toStr(value);
			break;
		case 2:
			order = toInt(value);
			break;
		case 3:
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
			info.name = "dbname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "fullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "order";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 3:
			info.name = "isSelected";
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}
}
