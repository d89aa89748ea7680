/*
 * One account row of the atype table, exposed to generic binders by index. getProperty,
 * setProperty and getPropertyAbsInfo share one index order from 0 to 8, and getPropertyCount
 * returns 9, so all four must change together. The names that getPropertyAbsInfo reports are the
 * lowercase field names, which binders match against query column names. Integer columns are read
 * through toInt, so database text such as "2" or "true" still loads.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 会计科目(atype 表的一行); 收付款单的明细科目.
 */
public class AtypeEntity extends AbsValueBean implements Serializable {
	private String atypeid;
	private String parid;
	private int leveal;
	private int soncount;
	private int asonnum;
	private String ausercode;
	private String afullname;
	private String anamepy;
	private int deleted;

	public String getAtypeid() {
		return atypeid;
	}

	public void setAtypeid(String atypeid) {
		this.atypeid = atypeid;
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

	public int getAsonnum() {
		return asonnum;
	}

	public void setAsonnum(int asonnum) {
		this.asonnum = asonnum;
	}

	public String getAusercode() {
		return ausercode;
	}

	public void setAusercode(String ausercode) {
		this.ausercode = ausercode;
	}

	public String getAfullname() {
		return afullname;
	}

	public void setAfullname(String afullname) {
		this.afullname = afullname;
	}

	public String getAnamepy() {
		return anamepy;
	}

	public void setAnamepy(String anamepy) {
		this.anamepy = anamepy;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	@Override
	public Object getProperty(int index) {
		// Integer fields are returned autoboxed, and an index outside 0 to 8 returns null instead
		// of failing.
		switch (index) {
		case 0:
			return atypeid;
		case 1:
			return parid;
		case 2:
			return leveal;
		case 3:
			return soncount;
		case 4:
			return asonnum;
		case 5:
			return ausercode;
		case 6:
			return afullname;
		case 7:
			return anamepy;
		case 8:
			return deleted;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Values pass through the base converters, so a null value sets strings to null and
		// integers to 0; unknown indexes are ignored.
		switch (index) {
		case 0:
			atypeid = toStr(value);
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
			asonnum = toInt(value);
			break;
		case 5:
			ausercode = toStr(value);
			break;
		case 6:
			afullname = toStr(value);
			break;
		case 7:
			anamepy = toStr(value);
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
		// Every handled index sets both name and type. An unknown index leaves the caller's info
		// unchanged, so a reused info object keeps its previous values.
		switch (index) {
		case 0:
			info.name = "atypeid";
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
			info.name = "asonnum";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 5:
			info.name = "ausercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "afullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "anamepy";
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
		// Must equal the number of cases handled by the three switches above; a larger count would
		// make callers read indexes that are never filled.
		return 9;
	}
}
