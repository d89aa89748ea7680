/*
 * Formats the current date and converts date text between SimpleDateFormat patterns, creating a
 * new formatter on each call.
 */
package com.pribelix.qdhd.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期取值与格式转换.
 */
public class DateUtil {

	/**
	 * 当前时间按 pattern 格式化, 如 "yyyyMMdd" 得到 "20140301"
	 */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 把 fromPattern 格式的日期文本转换成 toPattern 格式; 空文本得到 "", 不能解析时原样返回
	 */
	public static String fmtDate(String date, String fromPattern, String toPattern) {
		if (date == null || date.trim().length() == 0) {
			return "";
		}
		try {
			// The formatter is lenient by default, so out-of-range fields roll over instead of
			// failing; e.g. "2014-02-30" with yyyy-MM-dd becomes 2014-03-02.
			Date d = new SimpleDateFormat(fromPattern).parse(date.trim());
			return new SimpleDateFormat(toPattern).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * date(格式 pattern)之前 days 天的日期, 按 toPattern 格式化;
	 * 如 ("2014-03-10", "yyyy-MM-dd", 7, "yyyy-MM-dd 23:59:59") 得到 "2014-03-03 23:59:59"
	 */
	public String getBeforeTimeByDay(String date, String pattern, int days, String toPattern) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat(pattern).parse(date));
		} catch (ParseException e) {
			// Text that can't be parsed falls back to the current time, so the result counts back
			// from now.
			cal.setTime(new Date());
		}
		// Subtracting through Calendar crosses month and year boundaries; e.g. 2014-03-03 minus 7
		// days gives 2014-02-24.
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat(toPattern).format(cal.getTime());
	}
}
