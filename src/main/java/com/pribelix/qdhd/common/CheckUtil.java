/*
 * Form checks that read each listed view's trimmed text by id and stop at the first view that
 * fails. They return that view's hint text, or empty text when all pass. labelIds runs parallel to
 * viewIds, so it must be at least as long.
 */
package com.pribelix.qdhd.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 表单输入检查: 按控件编号取文本, 第一个不合格的控件给出提示文本, 全部合格时返回 "".
 */
public class CheckUtil {

	/**
	 * 检查必填: 第一个文本为空的控件, 提示为 formatId 的文本配上该控件的名称(labelIds)
	 */
	public static String autoCheckIsnull(Activity activity, int[] viewIds, int[] labelIds,
			int formatId) {
		for (int i = 0; i < viewIds.length; i++) {
			if (getText(activity, viewIds[i]).length() == 0) {
				return message(activity, formatId, activity.getString(labelIds[i]));
			}
		}
		return "";
	}

	/**
	 * 检查折扣类数值: 须为大于 0、不大于 1 的数. 为空时提示 formatIds[0] 配名称; 不是数或不在范围内时
	 * 提示 formatIds[1] 配名称, 后面接取值规则 ruleIds 的文本.
	 */
	public static String autoCheckValue(Activity activity, int[] viewIds, int[] labelIds,
			int[] ruleIds, int[] formatIds) {
		for (int i = 0; i < viewIds.length; i++) {
			String text = getText(activity, viewIds[i]);
			String label = activity.getString(labelIds[i]);
			if (text.length() == 0) {
				return message(activity, formatIds[0], label);
			}
			boolean valid;
			try {
				double value = Double.parseDouble(text);
				// "0.5" and "1" pass, while "0", "1.2" and "abc" fail.
				valid = value > 0 && value <= 1;
			} catch (NumberFormatException e) {
				valid = false;
			}
			if (!valid) {
				StringBuilder sb = new StringBuilder(message(activity, formatIds[1], label));
				for (int j = 0; j < ruleIds.length; j++) {
					// The first rule follows a full-width colon, and later rules follow full-width
					// commas.
					sb.append(j == 0 ? "：" : "，");
					sb.append(activity.getString(ruleIds[j]));
				}
				return sb.toString();
			}
		}
		return "";
	}

	private static String getText(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		// A missing view, or one that is not a TextView, counts as empty and fails the required
		// check.
		if (view instanceof TextView) {
			CharSequence cs = ((TextView) view).getText();
			return cs == null ? "" : cs.toString().trim();
		}
		return "";
	}

	/**
	 * 含 %s 的格式文本代入名称, 否则名称在前、文本在后
	 */
	private static String message(Activity activity, int formatId, String label) {
		String format = activity.getString(formatId);
		if (format.contains("%")) {
			try {
				return String.format(format, label);
			} catch (Exception e) {
				// A format that String.format rejects, such as one ending in a lone %, falls back
				// to label followed by format.
				return label + format;
			}
		}
		return label + format;
	}
}
