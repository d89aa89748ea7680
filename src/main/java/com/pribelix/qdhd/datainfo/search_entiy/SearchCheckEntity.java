/*
 * Stock-check search conditions that use exactly the six shared fields of AbsSearchEntity, mapped
 * to indexes 0 to 5. The index-based setProperty writes the protected fields directly and does not
 * touch conditions, so only the named setters change what getSelectSql returns.
 */
package com.pribelix.qdhd.datainfo.search_entiy;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;

import java.io.Serializable;

/**
 * 盘点单查询条件: 每个 setter 在 conditions 中放一个 " AND ..." 片段(空值或 -1 去掉该条件), getSelectSql 把它们连起来.
 * 列名带表别名 t.
 */
public class SearchCheckEntity extends AbsSearchEntity implements Serializable {
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return startDate;
		case 1:
			return endDate;
		case 2:
			return number;
		case 3:
			return etypeid;
		case 4:
			return ktypeid;
		case 5:
			return isUpload;
		default:
			return null;
		}
	}

	/**
	 * Because the fields are assigned without their setters, filling a bean by index leaves the
	 * SQL fragments as they were, and the filled values do not filter until the matching setters
	 * are called.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			startDate = toStr(value);
			break;
		case 1:
			endDate = toStr(value);
			break;
		case 2:
			number = toStr(value);
			break;
		case 3:
			etypeid = toStr(value);
			break;
		case 4:
			ktypeid = toStr(value);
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
			info.name = "startDate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 1:
			info.name = "endDate";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 2:
			info.name = "number";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 3:
			info.name = "etypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 4:
			info.name = "ktypeid";
			info.type = AbsPropertyInfo.STRING_CLASS;
			break;
		case 5:
			info.name = "isUpload";
			info.type = AbsPropertyInfo.INTEGER_CLASS;
			break;
		default:
			break;
		}
	}

	/**
	 * Six covers indexes 0 to 5; isUpload at index 5 is reported as INTEGER_CLASS and read back
	 * boxed.
	 */
	@Override
	public int getPropertyCount() {
		return 6;
	}
}
