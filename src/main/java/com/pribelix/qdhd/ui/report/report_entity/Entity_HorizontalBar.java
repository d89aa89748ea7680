/*
 * Carries bar chart data in three parts: the legend vector fixes the series order, map_value maps
 * each legend name to its value array, and xLabels gives the category label for each array index.
 * Report_StackedBar reads it that way. The getters hand out the live collections, so callers fill
 * the map, legend and labels in place; xLabels has no setter.
 */
package com.pribelix.qdhd.ui.report.report_entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 条形图数据: 每个图例(vector_legend)一个系列, 其数值在 map_value 中按图例名存放,
 * 横轴标签依次在 xLabels 中.
 */
public class Entity_HorizontalBar implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Arrays are looked up by legend name, so a key missing from vector_legend is never drawn.
	 * Null entries inside an array are drawn as 0 by Report_StackedBar.
	 */
	private HashMap<String, Double[]> map_value = new HashMap<String, Double[]>();
	private Vector<String> vector_legend = new Vector<String>();
	private List<String> xLabels = new ArrayList<String>();
	private int bgColor;
	private String title = "";
	private String xTitle = "";
	private String yTitle = "";

	public HashMap<String, Double[]> getMap_value() {
		return map_value;
	}

	public void setMap_value(HashMap<String, Double[]> map_value) {
		this.map_value = map_value;
	}

	public Vector<String> getVector_legend() {
		return vector_legend;
	}

	public void setVector_legend(Vector<String> vector_legend) {
		this.vector_legend = vector_legend;
	}

	public List<String> getXLabels() {
		return xLabels;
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

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}
}
