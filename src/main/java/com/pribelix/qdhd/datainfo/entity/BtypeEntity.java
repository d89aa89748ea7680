/*
 * Holds one business-partner row: codes, names with pinyin, receivable and payable balances,
 * status flags, two contacts, tax number, address and remarks. Its 29 fields map to indices 0 to
 * 28. getProperty, setProperty and getPropertyAbsInfo must agree on that index order, and
 * getPropertyCount returns the total so generic code can loop over every property without knowing
 * the class. No method derives one field from another; each value is stored and returned as given.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 往来单位(btype 表的一行): 客户/供应商.
 */
public class BtypeEntity extends AbsValueBean implements Serializable {
	/**
	 * btypeid and parid are strings, while leveal, soncount and bsonnum are ints. The class keeps
	 * no link between rows and never recomputes these counts.
	 */
	private String btypeid;
	private String parid;
	private int leveal;
	private int soncount;
	private int bsonnum;
	private String busercode;
	private String bfullname;
	private String bname;
	private String bnamepy;
	/**
	 * 应收余额
	 */
	private double ARTotal;
	/**
	 * 应付余额
	 */
	private double APTotal;
	/**
	 * deleted is a boolean, read through getDeleted and converted with toBool. isStop, isClient
	 * and hasright are plain ints, so callers compare them as numbers rather than as true or
	 * false.
	 */
	private boolean deleted;
	private int isStop;
	private int isClient;
	private String modifiedOn;
	private int partnertypeid;
	/**
	 * Each contact name, and the address, keeps a separate pinyin string beside the display text.
	 * Setting one never updates the other.
	 */
	private String person1;
	private String person1Pinyin;
	private String person1Phone;
	private String person2;
	private String person2Pinyin;
	private String person2Phone;
	private String taxNumber;
	private String address;
	private String addressPinyin;
	private String postcode;
	private String phone;
	private String remark;
	/**
	 * hasright is the last property, at index 28.
	 */
	private int hasright;

	public String getBtypeid() {
		return btypeid;
	}

	public void setBtypeid(String btypeid) {
		this.btypeid = btypeid;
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

	public int getBsonnum() {
		return bsonnum;
	}

	public void setBsonnum(int bsonnum) {
		this.bsonnum = bsonnum;
	}

	public String getBusercode() {
		return busercode;
	}

	public void setBusercode(String busercode) {
		this.busercode = busercode;
	}

	public String getBfullname() {
		return bfullname;
	}

	public void setBfullname(String bfullname) {
		this.bfullname = bfullname;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getBnamepy() {
		return bnamepy;
	}

	public void setBnamepy(String bnamepy) {
		this.bnamepy = bnamepy;
	}

	public double getARTotal() {
		return ARTotal;
	}

	public void setARTotal(double ARTotal) {
		this.ARTotal = ARTotal;
	}

	public double getAPTotal() {
		return APTotal;
	}

	public void setAPTotal(double APTotal) {
		this.APTotal = APTotal;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public int getIsStop() {
		return isStop;
	}

	public void setIsStop(int isStop) {
		this.isStop = isStop;
	}

	public int getIsClient() {
		return isClient;
	}

	public void setIsClient(int isClient) {
		this.isClient = isClient;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public int getPartnertypeid() {
		return partnertypeid;
	}

	public void setPartnertypeid(int partnertypeid) {
		this.partnertypeid = partnertypeid;
	}

	public String getPerson1() {
		return person1;
	}

	public void setPerson1(String person1) {
		this.person1 = person1;
	}

	public String getPerson1Pinyin() {
		return person1Pinyin;
	}

	public void setPerson1Pinyin(String person1Pinyin) {
		this.person1Pinyin = person1Pinyin;
	}

	public String getPerson1Phone() {
		return person1Phone;
	}

	public void setPerson1Phone(String person1Phone) {
		this.person1Phone = person1Phone;
	}

	public String getPerson2() {
		return person2;
	}

	public void setPerson2(String person2) {
		this.person2 = person2;
	}

	public String getPerson2Pinyin() {
		return person2Pinyin;
	}

	public void setPerson2Pinyin(String person2Pinyin) {
		this.person2Pinyin = person2Pinyin;
	}

	public String getPerson2Phone() {
		return person2Phone;
	}

	public void setPerson2Phone(String person2Phone) {
		this.person2Phone = person2Phone;
	}

	public String getTaxNumber() {
		return taxNumber;
	}

	public void setTaxNumber(String taxNumber) {
		this.taxNumber = taxNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressPinyin() {
		return addressPinyin;
	}

	public void setAddressPinyin(String addressPinyin) {
		this.addressPinyin = addressPinyin;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
			return btypeid;
		case 1:
			return parid;
		case 2:
			return leveal;
		case 3:
			return soncount;
		case 4:
			return bsonnum;
		case 5:
			return busercode;
		case 6:
			return bfullname;
		case 7:
			return bname;
		case 8:
			return bnamepy;
		case 9:
			return ARTotal;
		case 10:
			return APTotal;
		case 11:
			return deleted;
		case 12:
			return isStop;
		case 13:
			return isClient;
		case 14:
			return modifiedOn;
		case 15:
			return partnertypeid;
		case 16:
			return person1;
		case 17:
			return person1Pinyin;
		case 18:
			return person1Phone;
		case 19:
			return person2;
		case 20:
			return person2Pinyin;
		case 21:
			return person2Phone;
		case 22:
			return taxNumber;
		case 23:
			return address;
		case 24:
			return addressPinyin;
		case 25:
			return postcode;
		case 26:
			return phone;
		case 27:
			return remark;
		case 28:
			return hasright;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			btypeid = toStr(value);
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
			bsonnum = toInt(value);
			break;
		case 5:
			busercode = toStr(value);
			break;
		case 6:
			bfullname = toStr(value);
			break;
		case 7:
			bname = toStr(value);
			break;
		case 8:
			bnamepy = toStr(value);
			break;
		case 9:
			ARTotal = toDouble(value);
			break;
		case 10:
			APTotal = toDouble(value);
			break;
		case 11:
			// deleted is the only property converted with toBool.
			deleted = toBool(value);
			break;
		case 12:
			isStop = toInt(value);
			break;
		case 13:
			isClient = toInt(value);
			break;
		case 14:
			modifiedOn = toStr(value);
			break;
		case 15:
			partnertypeid = toInt(value);
			break;
		case 16:
			person1 = toStr(value);
			break;
		case 17:
			person1Pinyin = toStr(value);
			break;
		case 18:
			person1Phone = toStr(value);
			break;
		case 19:
			person2 = toStr(value);
			break;
		case 20:
			person2Pinyin = toStr(value);
			break;
		case 21:
			person2Phone = toStr(value);
			break;
		case 22:
			taxNumber = toStr(value);
			break;
		case 23:
			address = toStr(value);
			break;
		case 24:
			addressPinyin = toStr(value);
			break;
		case 25:
			postcode = toStr(value);
			break;
		case 26:
			phone = toStr(value);
			break;
		case 27:
			remark = toStr(value);
			break;
		case 28:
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
			info.name = "btypeid";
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
			info.name = "bsonnum";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 5:
			info.name = "busercode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 6:
			info.name = "bfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 7:
			info.name = "bname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "bnamepy";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			// ARTotal and APTotal set only info.name, so info.type keeps whatever the caller's
			// info object held before the call.
			info.name = "ARTotal";
			break;
		case 10:
			info.name = "APTotal";
			break;
		case 11:
			info.name = "deleted";
			// deleted is described as BOOLEAN_CLASS, in step with the toBool conversion in
			// setProperty.
			info.type = AbsPropertyInfo.BOOLEAN_CLASS;
			break;
		case 12:
			info.name = "isStop";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 13:
			info.name = "isClient";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 14:
			info.name = "ModifiedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 15:
			info.name = "partnertypeid";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 16:
			info.name = "person1";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 17:
			info.name = "person1Pinyin";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 18:
			info.name = "person1Phone";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 19:
			info.name = "person2";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 20:
			info.name = "person2Pinyin";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 21:
			info.name = "person2Phone";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 22:
			info.name = "TaxNumber";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 23:
			info.name = "address";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 24:
			info.name = "addressPinyin";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 25:
			info.name = "postcode";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 26:
			info.name = "phone";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 27:
			info.name = "remark";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 28:
			info.name = "hasright";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 29;
	}
}
