/*
 * Base for row objects whose properties are reached by index, so that generic binders can walk 0
 * to getPropertyCount()-1 and read each name and type through getPropertyAbsInfo. The static to*
 * helpers turn loosely typed input, usually database text, into field types, and map null or blank
 * input to 0, false or null. Both fragment maps keep insertion order, so the generated SQL lists
 * columns in the order they were first recorded.
 */
package com.pribelix.qdhd.datainfo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 值对象基类. 子类按下标公开属性(getProperty/setProperty/getPropertyAbsInfo/getPropertyCount);
 * trackChanges 打开时, 子类的 setter 把改动写成 "列=值," 片段放进 changedFields (同一列只留最后一次);
 * 查询条件类把 " AND ..." 片段放进 conditions.
 */
public abstract class AbsValueBean implements Serializable {
	/**
	 * 是否记录改动
	 */
	protected boolean trackChanges = false;
	/**
	 * 改动过的列: 列名 -> "列=值," 片段
	 */
	protected LinkedHashMap<String, String> changedFields = new LinkedHashMap<String, String>();
	/**
	 * 查询条件: 名称 -> " AND ..." 片段
	 */
	protected LinkedHashMap<String, String> conditions = new LinkedHashMap<String, String>();

	public abstract Object getProperty(int index);

	public abstract void setProperty(int index, Object value);

	public abstract void getPropertyAbsInfo(int index, AbsPropertyInfo info);

	public abstract int getPropertyCount();

	/**
	 * 取得下标处属性的名称与类型
	 */
	public void getPropertyInfo(int index, AbsPropertyInfo info) {
		getPropertyAbsInfo(index, info);
	}

	/**
	 * 打开或关闭改动记录(setter 是否把改动写进 changedFields)
	 */
	public void setListenUpdate(boolean listenUpdate) {
		this.trackChanges = listenUpdate;
	}

	/**
	 * 按记录顺序拼接所有改动片段, 去掉末尾的逗号; 没有改动时为 "".
	 * 例: "Number='A1',Total=10.0," 得到 "Number='A1',Total=10.0"
	 */
	public String getChangeFiledValue() {
		StringBuilder sb = new StringBuilder();
		Iterator<String> it = changedFields.values().iterator();
		while (it.hasNext()) {
			sb.append(it.next());
		}
		// The text is trimmed before the check, so trailing spaces after the last comma do not
		// stop that comma from being removed.
		String value = sb.toString().trim();
		if (value.endsWith(",")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}

	/**
	 * SQL 文本: 单引号加倍, null 写成 ""
	 */
	protected static String sqlText(String value) {
		// Doubling single quotes keeps the value inside an SQL string literal; for example, O'Neil
		// becomes O''Neil.
		return value == null ? "" : value.replace("'", "''");
	}

	/**
	 * setProperty 用: 把传入值(通常是数据库里的文本)转成对应类型, 空值为 0/false/null
	 */
	protected static String toStr(Object value) {
		return value == null ? null : value.toString();
	}

	protected static int toInt(Object value) {
		if (value == null) {
			return 0;
		}
		// Number inputs are narrowed with intValue, which drops any fraction.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1 : 0;
		}
		String text = value.toString().trim();
		if (text.length() == 0) {
			return 0;
		}
		// Boolean text maps to 1 or 0, so flag columns stored as true or false still read as
		// integers.
		if (text.equalsIgnoreCase("true")) {
			return 1;
		}
		if (text.equalsIgnoreCase("false")) {
			return 0;
		}
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			// Decimal text is parsed as a double and then truncated toward zero, so "3.7" gives 3
			// and "-2.5" gives -2. Text that is not numeric at all throws NumberFormatException
			// from parseDouble.
			return (int) Double.parseDouble(text);
		}
	}

	protected static long toLong(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = value.toString().trim();
		if (text.length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			// Same fallback as toInt: "12.9" becomes 12.
			return (long) Double.parseDouble(text);
		}
	}

	protected static double toDouble(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		String text = value.toString().trim();
		if (text.length() == 0) {
			return 0;
		}
		// Unlike toInt and toLong, this has no fallback, so non-numeric text raises
		// NumberFormatException to the caller.
		return Double.parseDouble(text);
	}

	protected static boolean toBool(Object value) {
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		String text = value.toString().trim();
		if (text.equalsIgnoreCase("true")) {
			return true;
		}
		try {
			// Any nonzero number counts as true, so "1" and "-1.5" give true, while "0", "0.0",
			// blank text or non-numeric text give false.
			return text.length() > 0 && Double.parseDouble(text) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	protected static GuidZG toGuid(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof GuidZG) {
			return (GuidZG) value;
		}
		// Any other object is wrapped through its text, which GuidZG trims; the format is not
		// checked.
		return new GuidZG(value.toString());
	}
}
