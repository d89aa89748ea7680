/*
 * Binds one query-result row onto a bean by reflection. SQL2VB lowercases each column name and
 * looks it up first in a per-class setter map and then in a per-class field map, converting the
 * text with convert. Setters and fields are scanned once per class and cached in SETTERS and
 * FIELDS for later calls.
 */
package com.pribelix.qdhd.common.db;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 把查询结果的一行按列名绑定到值对象: 列名与 setter(set+列名)或字段同名(不分大小写)时,
 * 把文本值转换成其类型后写入. 优先用 setter, 没有时直接写字段; 值为 null 的列和对不上的列
 * 跳过, 对象保留原值.
 */
public class DbRowBinder {

	/**
	 * Per-class caches, filled on first use and never cleared; the synchronized builders guard
	 * both maps.
	 */
	private static final Map<Class<?>, Map<String, Method>> SETTERS = new HashMap<Class<?>, Map<String, Method>>();
	private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<Class<?>, Map<String, Field>>();

	/**
	 * cols[i] 列的值 values[i] 写入 bean
	 */
	public static void SQL2VB(String[] cols, String[] values, Object bean) {
		if (cols == null || values == null || bean == null) {
			return;
		}
		Map<String, Method> setters = setters(bean.getClass());
		Map<String, Field> fields = fields(bean.getClass());
		// Columns or values beyond the end of the shorter array are ignored.
		for (int i = 0; i < cols.length && i < values.length; i++) {
			if (cols[i] == null || values[i] == null) {
				continue;
			}
			String key = cols[i].toLowerCase();
			Method setter = setters.get(key);
			try {
				if (setter != null) {
					// When conversion yields null, for example empty or non-numeric text for an
					// int setter, the setter is skipped and the matching field, if any, is tried
					// instead. Any reflection failure skips only this column.
					Object v = convert(values[i], setter.getParameterTypes()[0]);
					if (v != null) {
						setter.invoke(bean, v);
						continue;
					}
				}
				Field field = fields.get(key);
				if (field != null) {
					Object v = convert(values[i], field.getType());
					if (v != null) {
						field.set(bean, v);
					}
				}
			} catch (Exception e) {
				// 值与类型对不上的列跳过
			}
		}
	}

	private static synchronized Map<String, Method> setters(Class<?> cls) {
		Map<String, Method> map = SETTERS.get(cls);
		if (map == null) {
			map = new HashMap<String, Method>();
			for (Method m : cls.getMethods()) {
				String name = m.getName();
				// Only public one-argument instance setters with a supported parameter type
				// qualify, and a bare set() is excluded. If both setQty(int) and setQty(String)
				// exist, the String one is kept.
				if (name.length() > 3 && name.startsWith("set") && m.getParameterTypes().length == 1
						&& !Modifier.isStatic(m.getModifiers())
						&& isSupported(m.getParameterTypes()[0])) {
					String key = name.substring(3).toLowerCase();
					Method old = map.get(key);
					// 同名的多个 setter 优先取 String 参数的
					if (old == null || m.getParameterTypes()[0] == String.class) {
						map.put(key, m);
					}
				}
			}
			SETTERS.put(cls, map);
		}
		return map;
	}

	private static synchronized Map<String, Field> fields(Class<?> cls) {
		Map<String, Field> map = FIELDS.get(cls);
		if (map == null) {
			map = new HashMap<String, Field>();
			// Walks up the superclass chain so inherited fields are found. A subclass field wins
			// over a superclass field with the same lowercased name, and private fields are made
			// writable.
			for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())
							|| !isSupported(f.getType())) {
						continue;
					}
					String key = f.getName().toLowerCase();
					if (!map.containsKey(key)) {
						f.setAccessible(true);
						map.put(key, f);
					}
				}
			}
			FIELDS.put(cls, map);
		}
		return map;
	}

	private static boolean isSupported(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class
				|| type == long.class || type == Long.class || type == double.class
				|| type == Double.class || type == float.class || type == Float.class
				|| type == boolean.class || type == Boolean.class || type == short.class
				|| type == Short.class;
	}

	/**
	 * 文本转换成 type; 数值列的空文本或不能解析的文本得到 null
	 */
	private static Object convert(String value, Class<?> type) {
		if (type == String.class) {
			return value;
		}
		// Numeric and boolean text is trimmed first, while String columns keep their spaces.
		String v = value.trim();
		if (type == boolean.class || type == Boolean.class) {
			if (v.equalsIgnoreCase("true")) {
				return Boolean.TRUE;
			}
			if (v.equalsIgnoreCase("false") || v.length() == 0) {
				return Boolean.FALSE;
			}
			try {
				// Any other boolean text is read as a number: '1' gives true, '0' gives false, and
				// 'abc' gives null.
				return Double.parseDouble(v) != 0;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		double d;
		try {
			d = Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return null;
		}
		// Whole-number types truncate toward zero through the double, so '12.7' becomes 12 for an
		// int column.
		if (type == int.class || type == Integer.class) {
			return (int) d;
		}
		if (type == long.class || type == Long.class) {
			return (long) d;
		}
		if (type == short.class || type == Short.class) {
			return (short) d;
		}
		if (type == float.class || type == Float.class) {
			return (float) d;
		}
		return d;
	}
}
