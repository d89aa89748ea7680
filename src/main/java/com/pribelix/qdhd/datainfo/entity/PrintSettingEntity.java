/*
 * Holds one print setting item as a name, an int type and a text value, exposed by index 0 to 2
 * through AbsValueBean. getProperty, setProperty, getPropertyAbsInfo and getPropertyCount share
 * that order.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 打印设置的一项(PrintSetting 表的一行): 名称、类型、值.
 */
public class PrintSettingEntity extends AbsValueBean implements Serializable {
	/**
	 * Name and value start as empty strings rather than null, and stay so until a setter or
	 * setProperty replaces them.
	 */
	private String settingName = "";
	private int settingType;
	private String settingValue = "";

	public String getSettingName() {
		return settingName;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	public int getSettingType() {
		return settingType;
	}

	public void setSettingType(int settingType) {
		this.settingType = settingType;
	}

	public String getSettingValue() {
		return settingValue;
	}

	public void setSettingValue(String settingValue) {
		this.settingValue = settingValue;
	}

	/**
	 * Index 1 comes back as a boxed Integer. Indexes outside 0..2 give null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return settingName;
		case 1:
			return settingType;
		case 2:
			return settingValue;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			settingName = toStr(value);
			break;
		case 1:
			settingType = toInt(value);
			break;
		case 2:
			settingValue = toStr(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "settingName";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "settingType";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 2:
			info.name = "settingValue";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	/**
	 * Equals the number of cases handled above.
	 */
	@Override
	public int getPropertyCount() {
		return 3;
	}
}
