/*
 * Holds one point of an operator's location track: point id, operator id, creation time text,
 * longitude, latitude and upload flag. These six fields are exposed by index through AbsValueBean
 * in that order, 0 to 5. getProperty, setProperty, getPropertyAbsInfo and getPropertyCount must
 * stay in step when a field is added or moved.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 业务员位置轨迹(OperaterLocation 表的一行).
 */
public class OperaterLocationEntity extends AbsValueBean implements Serializable {
	private String coordinateUid;
	private String operaterID;
	private String createdOn;
	/**
	 * lng and lat are doubles at indexes 3 and 4; getPropertyAbsInfo gives them a name but no
	 * type.
	 */
	private double lng;
	private double lat;
	private int isUpload;

	public String getCoordinateUid() {
		return coordinateUid;
	}

	public void setCoordinateUid(String coordinateUid) {
		this.coordinateUid = coordinateUid;
	}

	public String getOperaterID() {
		return operaterID;
	}

	public void setOperaterID(String operaterID) {
		this.operaterID = operaterID;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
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

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * lng and lat come back boxed as Double. Indexes out of range, negatives included, return
	 * null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return coordinateUid;
		case 1:
			return operaterID;
		case 2:
			return createdOn;
		case 3:
			return lng;
		case 4:
			return lat;
		case 5:
			return isUpload;
		default:
			return null;
		}
	}

	/**
	 * Unknown indexes are ignored without error.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			coordinateUid = toStr(value);
			break;
		case 1:
			operaterID = toStr(value);
			break;
		case 2:
			createdOn = toStr(value);
			break;
		case 3:
			lng = toDouble(value);
			break;
		case 4:
			lat = toDouble(value);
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
			info.name = "CoordinateUid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "OperaterID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "CreatedOn";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "Lng";
			break;
		case 4:
			info.name = "Lat";
			break;
		case 5:
			info.name = "IsUpload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	/**
	 * Equals the number of cases above.
	 */
	@Override
	public int getPropertyCount() {
		return 6;
	}
}
