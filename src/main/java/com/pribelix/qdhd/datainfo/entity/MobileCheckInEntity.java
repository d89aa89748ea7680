/*
 * Holds one customer check-in record: check-in and check-out positions and times, customer and
 * operator ids, upload and state flags, and a customer name taken from a join. Its fifteen fields
 * are exposed by index through AbsValueBean, from checkInID at 0 to state at 14. getProperty,
 * setProperty and getPropertyAbsInfo share that order, and getPropertyCount returns 15. The typed
 * getters and setters work on the same fields, so values set through either path are seen by the
 * other.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 客户签到(MobileCheckIn 表的一行).
 */
public class MobileCheckInEntity extends AbsValueBean implements Serializable {
	private String checkInID;
	private String btypeID;
	/**
	 * 客户名称(查询时连接 btype 得到)
	 */
	private String bfullName;
	/**
	 * An int flag at index 3, filled through toInt by setProperty.
	 */
	private int isClient;
	private String operaterID;
	/**
	 * Check-in longitude and latitude are doubles at indexes 5 and 6, and the check-out pair sits
	 * at 11 and 12. All four get a name but no type in getPropertyAbsInfo.
	 */
	private double checkIn_Lng;
	private double checkIn_Lat;
	/**
	 * Check-in and check-out times are kept as text, exactly as read or written; nothing in this
	 * class parses them.
	 */
	private String checkIn_DateTime;
	private String addressDesc;
	private int updateBLocation;
	private int isUpload;
	private double checkOut_Lng;
	private double checkOut_Lat;
	private String checkOut_DateTime;
	/**
	 * An int at index 14, the last in the property order.
	 */
	private int state;

	public String getCheckInID() {
		return checkInID;
	}

	public void setCheckInID(String checkInID) {
		this.checkInID = checkInID;
	}

	public String getBtypeID() {
		return btypeID;
	}

	public void setBtypeID(String btypeID) {
		this.btypeID = btypeID;
	}

	public String getBfullName() {
		return bfullName;
	}

	public void setBfullName(String bfullName) {
		this.bfullName = bfullName;
	}

	public int getIsClient() {
		return isClient;
	}

	public void setIsClient(int isClient) {
		this.isClient = isClient;
	}

	public String getOperaterID() {
		return operaterID;
	}

	public void setOperaterID(String operaterID) {
		this.operaterID = operaterID;
	}

	public double getCheckIn_Lng() {
		return checkIn_Lng;
	}

	public void setCheckIn_Lng(double checkIn_Lng) {
		this.checkIn_Lng = checkIn_Lng;
	}

	public double getCheckIn_Lat() {
		return checkIn_Lat;
	}

	public void setCheckIn_Lat(double checkIn_Lat) {
		this.checkIn_Lat = checkIn_Lat;
	}

	public String getCheckIn_DateTime() {
		return checkIn_DateTime;
	}

	public void setCheckIn_DateTime(String checkIn_DateTime) {
		this.checkIn_DateTime = checkIn_DateTime;
	}

	public String getAddressDesc() {
		return addressDesc;
	}

	public void setAddressDesc(String addressDesc) {
		this.addressDesc = addressDesc;
	}

	public int getUpdateBLocation() {
		return updateBLocation;
	}

	public void setUpdateBLocation(int updateBLocation) {
		this.updateBLocation = updateBLocation;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public double getCheckOut_Lng() {
		return checkOut_Lng;
	}

	public void setCheckOut_Lng(double checkOut_Lng) {
		this.checkOut_Lng = checkOut_Lng;
	}

	public double getCheckOut_Lat() {
		return checkOut_Lat;
	}

	public void setCheckOut_Lat(double checkOut_Lat) {
		this.checkOut_Lat = checkOut_Lat;
	}

	public String getCheckOut_DateTime() {
		return checkOut_DateTime;
	}

	public void setCheckOut_DateTime(String checkOut_DateTime) {
		this.checkOut_DateTime = checkOut_DateTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Coordinates come back as boxed Doubles and the int flags as Integers. An index outside 0..14
	 * gives null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return checkInID;
		case 1:
			return btypeID;
		case 2:
			return bfullName;
		case 3:
			return isClient;
		case 4:
			return operaterID;
		case 5:
			return checkIn_Lng;
		case 6:
			return checkIn_Lat;
		case 7:
			return checkIn_DateTime;
		case 8:
			return addressDesc;
		case 9:
			return updateBLocation;
		case 10:
			return isUpload;
		case 11:
			return checkOut_Lng;
		case 12:
			return checkOut_Lat;
		case 13:
			return checkOut_DateTime;
		case 14:
			return state;
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			checkInID = toStr(value);
			break;
		case 1:
			btypeID = toStr(value);
			break;
		case 2:
			bfullName = toStr(value);
			break;
		case 3:
			isClient = toInt(value);
			break;
		case 4:
			operaterID = toStr(value);
			break;
		case 5:
			checkIn_Lng = toDouble(value);
			break;
		case 6:
			checkIn_Lat = toDouble(value);
			break;
		case 7:
			checkIn_DateTime = toStr(value);
			break;
		case 8:
			addressDesc = toStr(value);
			break;
		case 9:
			updateBLocation = toInt(value);
			break;
		case 10:
			isUpload = toInt(value);
			break;
		case 11:
			checkOut_Lng = toDouble(value);
			break;
		case 12:
			checkOut_Lat = toDouble(value);
			break;
		case 13:
			checkOut_DateTime = toStr(value);
			break;
		case 14:
			state = toInt(value);
			break;
		default:
			break;
		}
	}

	/**
	 * Index 2 is written as "bfullname" in lower case, while most of the other names start with a
	 * capital. Indexes 5, 6, 11 and 12, the coordinates, set only the name and leave info.type as
	 * the caller left it.
	 */
	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "CheckInID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "BtypeID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "bfullname";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "IsClient";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 4:
			info.name = "OperaterID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "CheckIn_Lng";
			break;
		case 6:
			info.name = "CheckIn_Lat";
			break;
		case 7:
			info.name = "CheckIn_DateTime";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 8:
			info.name = "AddressDesc";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 9:
			info.name = "UpdateBLocation";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 10:
			info.name = "IsUpload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		case 11:
			info.name = "CheckOut_Lng";
			break;
		case 12:
			info.name = "CheckOut_Lat";
			break;
		case 13:
			info.name = "CheckOut_DateTime";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 14:
			info.name = "State";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	/**
	 * Must match the number of cases above.
	 */
	@Override
	public int getPropertyCount() {
		return 15;
	}
}
