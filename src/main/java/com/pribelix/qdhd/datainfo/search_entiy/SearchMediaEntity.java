/*
 * Media search filter over two columns. While trackChanges is on, the setters keep one fragment
 * per column in changedFields, keyed by the same capitalised names that getPropertyAbsInfo
 * reports. With trackChanges off the setters only store the value. setProperty never builds
 * fragments, so index-based filling does not filter.
 */
package com.pribelix.qdhd.datainfo.search_entiy;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;

/**
 * 签到附件(MediaInput)查询条件. 打开改动记录(setListenUpdate(true))后, 每个 setter 在 changedFields 中放一个
 * " AND 列 = '值'" 片段, getChangeFiledValue 把它们连起来接在 "where 1 = 1 " 之后.
 */
public class SearchMediaEntity extends AbsValueBean implements Serializable {
	private String btypeID;
	private String operaterID;

	public String getBtypeID() {
		return btypeID;
	}

	public String getOperaterID() {
		return operaterID;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return btypeID;
		case 1:
			return operaterID;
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
			operaterID = toStr(value);
			break;
		default:
			break;
		}
	}

	/**
	 * These names start with a capital letter and match the column names used in the fragments,
	 * not the Java field names.
	 */
	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "BtypeID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "OperaterID";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	/**
	 * trackChanges is checked on each call. A value set before tracking was switched on leaves no
	 * fragment and is not added later unless the setter is called again.
	 */
	public void setBtypeID(String btypeID) {
		this.btypeID = btypeID;
		if (trackChanges) {
			if (btypeID != null && btypeID.trim().length() > 0) {
				// A blank value removes an earlier fragment, so a cleared field stops filtering
				// instead of matching an empty id.
				changedFields.put("BtypeID", " AND BtypeID = '" + sqlText(btypeID) + "'");
			} else {
				changedFields.remove("BtypeID");
			}
		}
	}

	public void setOperaterID(String operaterID) {
		this.operaterID = operaterID;
		if (trackChanges) {
			if (operaterID != null && operaterID.trim().length() > 0) {
				changedFields.put("OperaterID", " AND OperaterID = '" + sqlText(operaterID) + "'");
			} else {
				changedFields.remove("OperaterID");
			}
		}
	}
}
