/*
 * Carries one serial-number lookup result: product codes and names, the serial's numeric state and
 * its text description, and the bill code, bill date and counterpart names tied to it. The twelve
 * fields are exposed as indexed properties 0 to 11, and getPropertyAbsInfo reports for each index
 * the same name as the field. All values are strings except state, and no method derives one value
 * from another.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 序列号查询结果(服务器返回), 界面按属性名绑定显示.
 */
public class ConfirmResultEntity extends AbsValueBean implements Serializable {
	/**
	 * 序列号
	 */
	private String serial;
	private String ptypeid;
	private String pusercode;
	private String pfullname;
	private String standard;
	private String type;
	/**
	 * 序列号状态
	 */
	private int state;
	/**
	 * stateDes is a separate string. Setting state never updates it, so the two can disagree if
	 * only one is written.
	 */
	private String stateDes;
	private String billCode;
	/**
	 * billDate is held as text, and this class neither parses nor checks its format.
	 */
	private String billDate;
	private String bfullname;
	private String kfullname;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPtypeid() {
		return ptypeid;
	}

	public void setPtypeid(String ptypeid) {
		this.ptypeid = ptypeid;
	}

	public String getPusercode() {
		return pusercode;
	}

	public void setPusercode(String pusercode) {
		this.pusercode = pusercode;
	}

	public String getPfullname() {
		return pfullname;
	}

	public void setPfullname(String pfullname) {
		this.pfullname = pfullname;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateDes() {
		return stateDes;
	}

	public void setStateDes(String stateDes) {
		this.stateDes = stateDes;
	}

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getBfullname() {
		return bfullname;
	}

	public void setBfullname(String bfullname) {
		this.bfullname = bfullname;
	}

	public String getKfullname() {
		return kfullname;
	}

	public void setKfullname(String kfullname) {
		this.kfullname = kfullname;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return serial;
		case 1:
			return ptypeid;
		case 2:
			return pusercode;
		case 3:
			return pfullname;
		case 4:
			return standard;
		case 5:
			return type;
		case 6:
			return state;
		case 7:
			return stateDes;
		case 8:
			return billCode;
		case 9:
			return billDate;
		case 10:
			return bfullname;
		case 11:
			return kfullname;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			serial = toStr(value);
			break;
		case 1:
			ptypeid = toStr(value);
			break;
		case 2:
			pusercode = toStr(value);
			break;
		case 3:
			pfullname = toStr(value);
			break;
		case 4:
			standard = toStr(value);
			break;
		case 5:
			type = toStr(value);
			break;
		case 6:
			state = toInt(value);
			break;
		case 7:
			stateDes = toStr(value);
			break;
		case 8:
			billCode = toStr(value);
			break;
		case 9:
			billDate = toStr(value);
			break;
		case 10:
			bfullname = toStr(value);
			break;
		case 11:
			kfullname = toStr(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "serial";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "ptypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "pusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "pfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "standard";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "type";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "state";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 7:
			info.name = "stateDes";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "billCode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "billDate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 10:
			info.name = "bfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 11:
			info.name = "kfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 12;
	}
}
