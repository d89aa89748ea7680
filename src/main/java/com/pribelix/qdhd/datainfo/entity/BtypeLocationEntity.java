/*
 * Holds a partner's longitude and latitude keyed by btypeID, along with needUpdate, modifiedOn and
 * isUpload values. The six fields are exposed as indexed properties 0 to 5 for generic reading,
 * writing and type lookup.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 往来单位的位置(BtypeLocation 表的一行).
 */
public class BtypeLocationEntity extends AbsValueBean implements Serializable {
	private String btypeID;
	private double lng;
	private double lat;
	/**
	 * needUpdate and isUpload are ints, not booleans, and are stored as given.
	 */
	private int needUpdate;
	private String modifiedOn;
	private int isUpload;

	public String getBtypeID() {
		return btypeID;
	}

	public void setBtypeID(String btypeID) {
		this.btypeID = btypeID;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(int needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return btypeID;
		case 1:
			return lng;
		case 2:
			return lat;
		case 3:
			return needUpdate;
		case 4:
			return modifiedOn;
		case 5:
			return isUpload;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			btypeID = toStr(value);
			break;
		case 1:
			lng = toDouble(value);
			break;
		case 2:
			lat = toDouble(value);
			break;
		case 3:
			needUpdate = toInt(value);
			break;
		case 4:
			modifiedOn = toStr(value);
			break;
		case 5:
			isUpload = toInt(value);
			break;
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "BtypeID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "Lng";
			break;
		case 2:
			info.name = "Lat";
			break;
		case 3:
			info.name = "NeedUpdate";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 4:
			info.name = "ModifiedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "IsUpload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 6;
	}
}
