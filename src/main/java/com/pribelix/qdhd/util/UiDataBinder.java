/*
 * Pushes the properties of an AbsValueBean into views by matching each view's string tag to a
 * property name. The getAllChildViews overloads flatten a view tree depth-first, parent before its
 * children. initUi_Data2UI walks that list with a case-insensitive name-to-index map built once
 * per bean. The list builder inflates one row per bean, binds it the same way and appends it to
 * the container.
 */
package com.pribelix.qdhd.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelix.qdhd.datainfo.AbsPropertyInfo;
import com.pribelix.qdhd.datainfo.AbsValueBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 界面数据绑定: 把值对象(AbsValueBean)的属性填进界面控件.
 * <p>
 * 约定: 控件的 tag(布局里 android:tag)写属性名(getPropertyAbsInfo 给出的 name, 不分大小写),
 * 例如 android:tag="Number"; 没有 tag 或 tag 不是属性名的控件不动.
 * TextView/EditText 显示属性值的文字(null 显示为空), CheckBox 等按 true/非 0/"1" 勾选;
 * EditText 与 CheckBox 按 editable 可用或不可用.
 * <p>
 * 列表(setUiValue_PtypeEntity2UI_SearchOrder): 每个值对象用 layoutId 生成一行, 行内控件同样按 tag 填值;
 * 行的根控件 tag 是行号(从 1 开始的字符串), 点击与长按交给实现了 View.OnClickListener /
 * View.OnLongClickListener 的 activity(按行根控件的 id 与 tag 区分).
 */
public class UiDataBinder {

	/**
	 * activity 界面上的全部控件(不含根)
	 */
	public static Vector<View> getAllChildViews(Activity activity) {
		Vector<View> views = new Vector<View>();
		addChildViews(activity.getWindow().getDecorView(), views);
		return views;
	}

	/**
	 * root 下的全部控件(不含 root 本身)
	 */
	public static Vector<View> getAllChildViews(Activity activity, View root) {
		Vector<View> views = new Vector<View>();
		addChildViews(root, views);
		return views;
	}

	/**
	 * root 下的全部控件(不含 root 本身)
	 */
	public static ArrayList<View> getAllChildViews(View root) {
		ArrayList<View> views = new ArrayList<View>();
		addChildViews(root, views);
		return views;
	}

	private static void addChildViews(View parent, List<View> views) {
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Each child is added before recursing, so the list is in pre-order and the
				// starting view itself is never included.
				views.add(child);
				addChildViews(child, views);
			}
		}
	}

	/**
	 * 把 entity 的属性按控件 tag 填进 views; editable 决定输入控件是否可用;
	 * 属性为 null 的文本控件保留自己的文字(如日期框默认的当天日期)
	 */
	public static void initUi_Data2UI(List<View> views, AbsValueBean entity, boolean editable) {
		// A null emptyText means a null property leaves the view's current text in place.
		initUi_Data2UI(views, entity, editable, null);
	}

	private static void initUi_Data2UI(List<View> views, AbsValueBean entity, boolean editable,
			String emptyText) {
		if (views == null || entity == null) {
			return;
		}
		HashMap<String, Integer> indexes = propertyIndexes(entity);
		for (View view : views) {
			Object tag = view.getTag();
			if (!(tag instanceof String)) {
				continue;
			}
			// Lowercasing with Locale.ENGLISH keeps matching independent of the device locale;
			// Turkish, for instance, would map 'I' to a dotless i.
			Integer index = indexes.get(((String) tag).toLowerCase(Locale.ENGLISH));
			if (index == null) {
				continue;
			}
			Object value = entity.getProperty(index.intValue());
			// CompoundButton extends TextView, so this branch must come first or checkboxes would
			// have their label text replaced.
			if (view instanceof CompoundButton) {
				((CompoundButton) view).setChecked(isTrue(value));
				view.setEnabled(editable);
			} else if (view instanceof TextView) {
				if (value != null || emptyText != null) {
					((TextView) view).setText(value == null ? emptyText : String.valueOf(value));
				}
				if (view instanceof EditText) {
					view.setEnabled(editable);
				}
			}
		}
	}

	/**
	 * 列表: container 中为 list 的每个值对象加一行(layoutId), 行内控件按 tag 填值,
	 * 行根控件的 tag 为行号(从 1 开始); emptyText 是属性值为 null 时显示的文字(null 当作 "")
	 */
	public static void setUiValue_PtypeEntity2UI_SearchOrder(Activity activity, ViewGroup container,
			List<? extends AbsValueBean> list, int layoutId, boolean editable, String emptyText) {
		if (list == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (int i = 0; i < list.size(); i++) {
			// attachToRoot false gives the row the container's layout params without adding it;
			// addView below adds it once it is bound.
			View row = inflater.inflate(layoutId, container, false);
			initUi_Data2UI(getAllChildViews(row), list.get(i), editable,
					emptyText == null ? "" : emptyText);
			// This is set after binding. The root is not in its own child list, so its tag is
			// never read as a property name.
			row.setTag(String.valueOf(i + 1));
			if (activity instanceof View.OnClickListener) {
				row.setOnClickListener((View.OnClickListener) activity);
			}
			if (activity instanceof View.OnLongClickListener) {
				row.setOnLongClickListener((View.OnLongClickListener) activity);
			}
			// Rows are appended, so rows from an earlier call stay in the container.
			container.addView(row);
		}
	}

	private static HashMap<String, Integer> propertyIndexes(AbsValueBean entity) {
		HashMap<String, Integer> indexes = new HashMap<String, Integer>();
		int count = entity.getPropertyCount();
		for (int i = 0; i < count; i++) {
			// A fresh info object is used per index, so nothing filled in for one property is read
			// for the next.
			AbsPropertyInfo info = new AbsPropertyInfo();
			entity.getPropertyInfo(i, info);
			if (info.name != null) {
				String key = info.name.toLowerCase(Locale.ENGLISH);
				// When two names differ only by case, the lower index wins.
				if (!indexes.containsKey(key)) {
					indexes.put(key, Integer.valueOf(i));
				}
			}
		}
		return indexes;
	}

	private static boolean isTrue(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		// Numbers are true when non-zero (0.0 false, 2 true). Other values are true only for "1"
		// or "true" in any case, so "yes" and null are false.
		return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
	}
}
