/*
 * Static helpers that parse non-negative numbers from text and size views: counting visible
 * children and stretching a ListView to the summed height of its rows.
 */
package com.pribelix.qdhd.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 数值输入检查与列表布局的小工具.
 */
public class NumberUtil {

	/**
	 * 文本是有效的非负数时返回其值, 否则返回 -1; 如 "12.5" 得到 12.5, "abc" 得到 -1
	 */
	public static double isValidDoubleNumber(String str) {
		// Every accepted value is 0 or more, so -1 can only mean the input was rejected.
		if (str == null) {
			return -1;
		}
		try {
			double d = Double.parseDouble(str.trim());
			// parseDouble accepts "NaN" and "Infinity", so they are rejected here along with
			// negatives.
			if (Double.isNaN(d) || Double.isInfinite(d) || d < 0) {
				return -1;
			}
			return d;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 可见(VISIBLE)子控件的个数
	 */
	public static int getChildCount_Visible(ViewGroup group) {
		int count = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 按全部行的高度设置列表高度, 使列表放在滚动视图中时完整显示
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 2 × 2 =
		// 154.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
