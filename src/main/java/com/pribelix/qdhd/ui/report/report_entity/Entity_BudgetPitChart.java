/*
 * Holds pie chart data as two parallel lists that only addValue fills, so a name and its value
 * always share an index. getNames and getValues copy them into new arrays in that order, and
 * bgColor and title travel alongside.
 */
package com.pribelix.qdhd.ui.report.report_entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 饼图数据: 名称与数值一一对应(addValue 依次加入), 以及背景色和标题.
 */
public class Entity_BudgetPitChart implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> names = new ArrayList<String>();
	private List<Double> values = new ArrayList<Double>();
	private int bgColor;
	private String title = "";

	/** 加入一块: 数值不是数字时按 0 计. */
	public void addValue(String name, String value) {
		// A null or unparsable string such as "abc" is caught and stored as 0, and a null name
		// becomes an empty string, so neither list ever holds null.
		double v = 0;
		try {
			v = Double.parseDouble(value);
		} catch (Exception e) {
			v = 0;
		}
		names.add(name == null ? "" : name);
		values.add(v);
	}

	public String[] getNames() {
		return names.toArray(new String[names.size()]);
	}

	public double[] getValues() {
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.get(i);
		}
		return result;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
