/*
 * Keeps show/hide flags for detail-line views as an int array in table column order, and derives
 * from it a map keyed by view id. getMap re-reads config on every call and setMapValue writes
 * through to both, so changes made by either path stay in step.
 */
package com.pribelix.qdhd.datainfo.entity;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 单据明细显示配置(GoodsDetailConfig 表的一行): 每项 1 为显示, 0 为不显示.
 * config 按表的列序: 0 编号, 1 名称, 2 单价, 3 单位, 4 规格, 5 数量, 6 备注, 7 折扣, 8 折后单价, 9 序列号,
 * 10 金额, 11 按单位排序, 12 条码, 13 赠品, 14 合并相同商品, 15 批号, 16 生产日期.
 * getMap 以明细行控件的 id 为键(单价 2, 数量 3, 单位 4, 规格 5 ...), 值为显示与否.
 */
public class GoodsDetailConfigEntity extends AbsValueBean implements Serializable {
	private int[] config;
	private HashMap<Integer, Integer> map;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		default:
			return null;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		default:
			break;
		}
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo info) {
		switch (index) {
		default:
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	/**
	 * 配置列序对应的明细控件 id; -1 表示该项不是控件(按单位排序, 合并相同商品)
	 */
	private static final int[] VIEW_IDS = { 0, 1, 2, 4, 5, 3, 6, 7, 8, 9, 10, -1, 12, 13, -1, 15, 16 };

	public GoodsDetailConfigEntity() {
		// By default every item is shown except indices 13 to 16.
		config = new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0 };
	}

	/**
	 * 各项配置(按表的列序), 调用者可直接改其中的值
	 */
	public int[] getConfig() {
		return config;
	}

	public void setConfig(int[] config) {
		this.config = config;
		// Dropping the map makes the next getMap rebuild it from scratch, so keys added only
		// through setMapValue do not survive.
		this.map = null;
	}

	/**
	 * 明细控件 id -> 是否显示(1/0), 按配置列序排列; 每次取时按 config 更新
	 */
	public HashMap<Integer, Integer> getMap() {
		if (map == null) {
			map = new LinkedHashMap<Integer, Integer>();
		}
		// Skips the -1 entries. When config is null or short, keys it cannot cover are set to 1
		// only if absent, so earlier setMapValue values persist. For example, config index 3 fills
		// key 4.
		for (int i = 0; i < VIEW_IDS.length; i++) {
			if (VIEW_IDS[i] >= 0) {
				if (config != null && i < config.length) {
					map.put(VIEW_IDS[i], config[i]);
				} else if (!map.containsKey(VIEW_IDS[i])) {
					map.put(VIEW_IDS[i], 1);
				}
			}
		}
		return map;
	}

	/**
	 * 改某个明细控件的显示与否(只改本对象, 不存库)
	 */
	public void setMapValue(int viewId, int value) {
		// getMap first refreshes from config, then the new value is put. For example,
		// setMapValue(3, 0) also sets config[5] to 0, since VIEW_IDS[5] is 3.
		getMap().put(viewId, value);
		for (int i = 0; i < VIEW_IDS.length; i++) {
			if (VIEW_IDS[i] == viewId && config != null && i < config.length) {
				config[i] = value;
			}
		}
	}
}
