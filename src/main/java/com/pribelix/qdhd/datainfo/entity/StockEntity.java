/*
 * Holds one stock record as eleven fields, reachable through ordinary getters and setters and also
 * by index, so code written against AbsValueBean can read, fill and describe the bean without
 * knowing its class. Indexes 0 to 10 follow the field declaration order. getProperty, setProperty
 * and getPropertyAbsInfo all switch on that same index, and getPropertyCount returns 11 so generic
 * loops run from 0 to 10. Adding a field means adding a case at the same index in all three
 * switches and raising the count.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 仓库(Stock 表的一行).
 */
public class StockEntity extends AbsValueBean implements Serializable {
	private String ktypeid;
	private String parid;
	private int leveal;
	private int soncount;
	private int ksonnum;
	private String kusercode;
	private String kfullname;
	private String knamepy;
	private int isStop;
	private int deleted;
	private int hasright;

	public String getKtypeid() {
		return ktypeid;
	}

	public void setKtypeid(String ktypeid) {
		this.ktypeid = ktypeid;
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

	public int getKsonnum() {
		return ksonnum;
	}

	public void setKsonnum(int ksonnum) {
		this.ksonnum = ksonnum;
	}

	public String getKusercode() {
		return kusercode;
	}

	public void setKusercode(String kusercode) {
		this.kusercode = kusercode;
	}

	public String getKfullname() {
		return kfullname;
	}

	public void setKfullname(String kfullname) {
		this.kfullname = kfullname;
	}

	public String getKnamepy() {
		return knamepy;
	}

	public void setKnamepy(String knamepy) {
		this.knamepy = knamepy;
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

	public int getHasright() {
		return hasright;
	}

	public void setHasright(int hasright) {
		this.hasright = hasright;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return ktypeid;
		case 1:
			return parid;
		case 2:
			return leveal;
		case 3:
			return soncount;
		case 4:
			return ksonnum;
		case 5:
			return kusercode;
		case 6:
			return kfullname;
		case 7:
			return knamepy;
		case 8:
			return isStop;
		case 9:
			return deleted;
		case 10:
			return hasright;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			ktypeid = toStr(value);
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
			ksonnum = toInt(value);
			break;
		case 5:
			kusercode = toStr(value);
			break;
		case 6:
			kfullname = toStr(value);
			break;
		case 7:
			knamepy = toStr(value);
			break;
		case 8:
			isStop = toInt(value);
			break;
		case 9:
			deleted = toInt(value);
			break;
		case 10:
			hasright = toInt(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "ktypeid";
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
			info.name = "ksonnum";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 5:
			info.name = "kusercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "kfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "knamepy";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "isStop";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 9:
			info.name = "deleted";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 10:
			info.name = "hasright";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 11;
	}
}
