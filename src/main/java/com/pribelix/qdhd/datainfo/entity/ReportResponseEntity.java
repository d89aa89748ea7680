/*
 * Holds a report result as column names plus data rows, both keyed by column ID, and adds no
 * indexed properties. A static CONFIG map keeps one column setting array per report type, seeded
 * from defaults and then overwritten by getConfig_GoodsSell. getIdsVisible, getIds and getSortList
 * derive column lists from CONFIG and COLUMNS, and the button helpers map a column to
 * BUTTON_ID_BASE plus its COLUMNS index and back. getNameValueArrayById uses getIds to choose the
 * label column and the number columns, then builds chart series from the rows.
 */
package com.pribelix.qdhd.datainfo.entity;

import android.content.Context;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.ui.report.report_entity.Entity_HorizontalBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 报表查询结果(服务器返回): 列名称与数据行.
 * 也管理商品销售排行(193)与职员销售排行(196)两种报表的列配置(table_report_config 表):
 * 配置值 "2" 为第一列, "1" 为显示, "0" 为不显示.
 */
public class ReportResponseEntity extends AbsValueBean implements Serializable {
	/**
	 * 列 ID -> 列名称
	 */
	private Map<String, String> nameById;
	/**
	 * 数据行: 每行为 列 ID -> 值
	 */
	private List<Map<String, String>> valueById;

	/**
	 * There are no indexed properties, and getPropertyCount is 0, so a generic property walk sees
	 * nothing; nameById and valueById are filled only through their setters.
	 */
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
	 * 商品销售排行
	 */
	public static final int TYPE_GOODS_SALE = 193;
	/**
	 * 职员销售排行
	 */
	public static final int TYPE_EMPLOYEE_SALE = 196;

	/**
	 * table_report_config 表中 reportconfigid 之后的各列, 即报表的列 ID
	 */
	private static final String[] COLUMNS = { "goodsCode", "goodsName", "specification", "pattern", "assistUnit",
			"assistQuantity", "floatUnit", "floatQuantity", "purchaseQuantity", "discountAfterPrice",
			"discountAfterAmount", "discountAmount", "bargainAmount", "taxAmount", "incTaxPrice", "incTaxAmount",
			"costAmount", "grossAmount", "grossRate", "grossProportion", "saleProportion", "presentQuantity",
			"goodsDefined1", "goodsDefined2", "goodsDefined3", "goodsDefined4", "goodsDefined5", "handleEmployeeCode",
			"handleEmployeeName" };

	/**
	 * 没有保存过的配置时的默认值(与数据库升级时写入的一致), 顺序同 COLUMNS
	 */
	private static final String[] DEFAULT_GOODS_SALE = { "0", "1", "0", "0", "0", "0", "0", "0", "1", "0", "1", "1",
			"1", "1", "1", "0", "1", "1", "1", "1", "1", "0", "0", "0", "0", "0", "0", "0", "0" };
	private static final String[] DEFAULT_EMPLOYEE_SALE = { "0", "0", "0", "0", "0", "0", "0", "0", "1", "0", "1",
			"1", "1", "1", "1", "0", "1", "1", "1", "1", "1", "0", "0", "0", "0", "0", "0", "0", "1" };

	/**
	 * 可排序(数值)的列
	 */
	private static final List<String> NUMBER_COLUMNS = Arrays.asList("assistQuantity", "floatQuantity",
			"purchaseQuantity", "discountAfterPrice", "discountAfterAmount", "discountAmount", "bargainAmount",
			"taxAmount", "incTaxPrice", "incTaxAmount", "costAmount", "grossAmount", "grossRate", "grossProportion",
			"saleProportion", "presentQuantity");

	/**
	 * 排序按钮的 id = BUTTON_ID_BASE + 列在 COLUMNS 中的下标
	 */
	private static final int BUTTON_ID_BASE = 20000;

	/**
	 * 报表类型 -> 配置值(顺序同 COLUMNS)
	 */
	private static final Map<Integer, String[]> CONFIG = new HashMap<Integer, String[]>();

	static {
		// Cloned so that getConfig_GoodsSell writes into copies while the default arrays stay
		// unchanged; CONFIG is static, so one setting array per type is shared by every instance.
		CONFIG.put(TYPE_GOODS_SALE, DEFAULT_GOODS_SALE.clone());
		CONFIG.put(TYPE_EMPLOYEE_SALE, DEFAULT_EMPLOYEE_SALE.clone());
	}

	public Map<String, String> getNameById() {
		return nameById;
	}

	public void setNameById(Map<String, String> nameById) {
		this.nameById = nameById;
	}

	public List<Map<String, String>> getValueById() {
		return valueById;
	}

	public void setValueById(List<Map<String, String>> valueById) {
		this.valueById = valueById;
	}

	/**
	 * 载入保存的列配置(table_report_config 的各行: reportconfigid, 然后顺序同 COLUMNS 的配置值)
	 */
	public static void getConfig_GoodsSell(String[][] rows) {
		if (rows == null) {
			return;
		}
		for (int i = 0; i < rows.length; i++) {
			String[] row = rows[i];
			if (row == null || row.length < 1 || row[0] == null) {
				continue;
			}
			int type;
			try {
				type = Integer.parseInt(row[0].trim());
			} catch (NumberFormatException e) {
				continue;
			}
			// A known type is updated in place in its existing array; an unknown type gets a fresh
			// array whose entries past the row's last value stay null.
			String[] values = CONFIG.containsKey(type) ? CONFIG.get(type) : new String[COLUMNS.length];
			// Row {"193", "2", "1"} sets values[0] to "2" and values[1] to "1" and leaves the rest
			// as they were; a short row never reads past its end.
			for (int j = 0; j < COLUMNS.length && j + 1 < row.length; j++) {
				values[j] = row[j + 1] == null ? "0" : row[j + 1].trim();
			}
			CONFIG.put(type, values);
		}
	}

	/**
	 * 报表类型可以选择显示的列: 商品销售排行为商品与数量金额各列, 职员销售排行为职员与数量金额各列
	 */
	public static List<String> getIdsVisible(int type) {
		List<String> ids = new ArrayList<String>();
		// For 196 the list is handleEmployeeCode, handleEmployeeName, then the number columns
		// without assistQuantity and floatQuantity.
		if (type == TYPE_EMPLOYEE_SALE) {
			ids.add("handleEmployeeCode");
			ids.add("handleEmployeeName");
			ids.addAll(NUMBER_COLUMNS);
			ids.remove("assistQuantity");
			ids.remove("floatQuantity");
		} else {
			for (int i = 0; i < COLUMNS.length; i++) {
				if (!COLUMNS[i].startsWith("handleEmployee")) {
					ids.add(COLUMNS[i]);
				}
			}
		}
		return ids;
	}

	/**
	 * 报表类型当前显示的列(新列表): 配置为 "2" 的列在最前, 然后是配置为 "1" 的列;
	 * 没有 "2" 时第一个显示的列即为第一列
	 */
	public static List<String> getIds(int type) {
		List<String> ids = new ArrayList<String>();
		String[] values = CONFIG.get(type);
		if (values == null) {
			return ids;
		}
		List<String> visible = getIdsVisible(type);
		// Only the first column set to "2" is taken, because of the break; with the defaults no
		// value is "2".
		for (int i = 0; i < COLUMNS.length; i++) {
			if ("2".equals(values[i]) && visible.contains(COLUMNS[i])) {
				ids.add(COLUMNS[i]);
				break;
			}
		}
		// The order follows the visible list, not COLUMNS, and the contains check keeps the "2"
		// column from being added twice. With the 193 defaults the result starts goodsName,
		// purchaseQuantity, discountAfterAmount.
		for (String id : visible) {
			int index = Arrays.asList(COLUMNS).indexOf(id);
			if ("1".equals(values[index]) && !ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * 报表类型中可排序的列; 其他类型没有
	 */
	public static List<String> getSortList(int type) {
		List<String> ids = new ArrayList<String>();
		// Order follows NUMBER_COLUMNS filtered by the visible list; for 196 that drops
		// assistQuantity and floatQuantity.
		if (type == TYPE_GOODS_SALE || type == TYPE_EMPLOYEE_SALE) {
			List<String> visible = getIdsVisible(type);
			for (String id : NUMBER_COLUMNS) {
				if (visible.contains(id)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/**
	 * 列的排序按钮 id; 未知列为 -1
	 */
	public static int getButtonId(String columnId) {
		// goodsName is index 1 and gives 20001; an ID not in COLUMNS gives -1.
		int index = Arrays.asList(COLUMNS).indexOf(columnId);
		return index < 0 ? -1 : BUTTON_ID_BASE + index;
	}

	/**
	 * 排序按钮 id 对应的列 ID; 不是排序按钮时为 ""
	 */
	public static String getStringid(int buttonId) {
		// 20028 gives handleEmployeeName; 19999 or 20029 fall outside COLUMNS and give "".
		int index = buttonId - BUTTON_ID_BASE;
		if (index >= 0 && index < COLUMNS.length) {
			return COLUMNS[index];
		}
		return "";
	}

	private static double toNumber(String text) {
		try {
			// null, blank or unparsable text such as "abc" become 0; " 12.5 " trims to 12.5.
			return text == null || text.trim().length() == 0 ? 0 : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 条形图数据: 横轴为各行第一列的值, 每个图表列(chartColumnIds, 为空时取显示列中的数值列)一个系列.
	 * 没有数据行或没有可画的列时为 null.
	 */
	public Entity_HorizontalBar getNameValueArrayById(Context context, int type, List<String> chartColumnIds) {
		if (valueById == null || valueById.size() == 0 || nameById == null) {
			return null;
		}
		List<String> ids = getIds(type);
		if (ids.size() == 0) {
			return null;
		}
		// The first shown column labels the x axis, for example goodsName with the 193 defaults or
		// a column set to "2".
		String labelId = ids.get(0);
		List<String> series = new ArrayList<String>();
		if (chartColumnIds != null && chartColumnIds.size() > 0) {
			series.addAll(chartColumnIds);
		} else {
			for (String id : ids) {
				if (NUMBER_COLUMNS.contains(id)) {
					series.add(id);
				}
			}
		}
		// Removed so the label column is never drawn as a series, even when the caller passes it
		// in chartColumnIds.
		series.remove(labelId);
		if (series.size() == 0) {
			return null;
		}
		Entity_HorizontalBar bar = new Entity_HorizontalBar();
		HashMap<String, Double[]> mapValue = bar.getMap_value();
		Vector<String> legend = bar.getVector_legend();
		List<String> xLabels = bar.getXLabels();
		for (int r = 0; r < valueById.size(); r++) {
			String label = valueById.get(r).get(labelId);
			// One label per row in row order; a missing value becomes "" so the labels stay
			// aligned with the series values.
			xLabels.add(label == null ? "" : label);
		}
		for (String id : series) {
			// The display name is the map key, so two series with the same name leave one map
			// entry holding the later values while the legend lists that name twice.
			String name = nameById.get(id) == null ? id : nameById.get(id);
			legend.addElement(name);
			Double[] values = new Double[valueById.size()];
			for (int r = 0; r < valueById.size(); r++) {
				// Values are read as text and converted through toNumber, so a series from
				// chartColumnIds that isn't numeric plots as zeros.
				values[r] = toNumber(valueById.get(r).get(id));
			}
			mapValue.put(name, values);
		}
		bar.setVector_legend(legend);
		bar.setBgColor(context.getResources().getColor(R.color.chart_color_1));
		// Any type other than 196 gets the goods sales title.
		bar.setTitle(type == TYPE_EMPLOYEE_SALE ? "职员销售排行" : "商品销售排行");
		bar.setYTitle("数值");
		bar.setXTitle(nameById.get(labelId) == null ? "" : nameById.get(labelId));
		return bar;
	}
}
