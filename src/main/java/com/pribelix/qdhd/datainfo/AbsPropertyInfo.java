/*
 * Mutable slot that a value bean fills for one property index. The class constants are the only
 * type values that the shown beans assign to it.
 */
package com.pribelix.qdhd.datainfo;

/**
 * 属性描述: 值对象某个下标处属性的名称与类型, 由 AbsValueBean.getPropertyAbsInfo 填写.
 */
public class AbsPropertyInfo {
	public static final Class<?> OBJECT_CLASS = Object.class;
	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> INTEGER_CLASS = Integer.class;
	public static final Class<?> BOOLEAN_CLASS = Boolean.class;

	/**
	 * 属性名称(与数据库列名或 XML 标签同名)
	 */
	public String name;
	/**
	 * 属性类型, 未填写时为 OBJECT_CLASS
	 */
	public Object type = OBJECT_CLASS;
}
