/*
 * Static string helpers, all tolerant of null input: trimming, numbered placeholder substitution,
 * SQL single-quote doubling, pinyin initials from GB2312 byte codes, literal splitting that keeps
 * empty pieces, and dotted version comparison.
 */
package com.pribelix.qdhd.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 字符串工具: 去空白、占位符替换、SQL 引号转义、拼音首字母、版本比较、按分隔符拆分.
 */
public class StringUtil {

	/**
	 * null 得到 "", 其它去掉首尾空白
	 */
	public static String toTrim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 把 pattern 中的 {0}、{1}... 依次换成对应参数的文本, 没有对应参数的占位符保留原样;
	 * 如 format("a='{0}' AND b={1}", "x", 2) 得到 "a='x' AND b=2"
	 */
	public static String format(String pattern, Object... args) {
		if (pattern == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		int len = pattern.length();
		while (i < len) {
			char c = pattern.charAt(i);
			if (c == '{') {
				// "{}" has end == i + 1 and is copied as text, and so is a '{' with no '}' after
				// it, since then end is -1.
				int end = pattern.indexOf('}', i + 1);
				if (end > i + 1) {
					String num = pattern.substring(i + 1, end);
					// Only all-digit contents are indexes. "{{0}" with "x" gives "{x": the first
					// brace's content "{0" fails, so only that brace is copied.
					if (num.matches("\\d+")) {
						int idx = Integer.parseInt(num);
						// An index beyond args is kept literally, e.g. format("{0}{2}", "x") gives
						// "x{2}".
						if (args != null && idx < args.length) {
							sb.append(String.valueOf(args[idx]));
							i = end + 1;
							continue;
						}
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * 放进 SQL 单引号中的文本: null 得到 "", 单引号加倍
	 */
	public static String QuotedString(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("'", "''");
	}

	/**
	 * 文本的拼音首字母(大写), 汉字以外的字符保留, 结果已做 SQL 引号转义; 如 "北京a" 得到 "BJa"
	 */
	public static String QuotedPinyinString(Context context, String str) {
		return QuotedString(getPinyinInitials(str));
	}

	private static final int[] GB_BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] GB_LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
			'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/**
	 * 汉字(GB2312 一级字)的拼音首字母, 其它字符原样
	 */
	public static String getPinyinInitials(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// ASCII is copied unchanged, without the encoding step.
			if (c < 0x80) {
				sb.append(c);
				continue;
			}
			char letter = 0;
			try {
				byte[] b = String.valueOf(c).getBytes("GB2312");
				// A character GB2312 cannot encode comes back as a single replacement byte, fails
				// this test and is kept as it is.
				if (b.length == 2) {
					int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
					for (int j = 0; j < GB_LETTERS.length; j++) {
						// GB_BOUNDS has one entry more than GB_LETTERS, so j + 1 stays in range
						// and each letter owns the codes from its bound up to the next one. Codes
						// below the first bound, or at or above the last, get no letter.
						if (code >= GB_BOUNDS[j] && code < GB_BOUNDS[j + 1]) {
							letter = GB_LETTERS[j];
							break;
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				letter = 0;
			}
			sb.append(letter != 0 ? letter : c);
		}
		return sb.toString();
	}

	/**
	 * 按文本 separator(非正则)拆分, 保留空段; null 得到空数组
	 */
	public static String[] split(String str, String separator) {
		if (str == null) {
			return new String[0];
		}
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		int idx;
		// The separator is matched literally. split("a,,b,", ",") gives ["a", "", "b", ""], where
		// String.split would drop the trailing empty piece.
		while ((idx = str.indexOf(separator, start)) >= 0) {
			list.add(str.substring(start, idx));
			start = idx + separator.length();
		}
		list.add(str.substring(start));
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 按 "." 分段逐段比较数字(缺的段为 0), 空文本最小; 返回负数、0 或正数
	 */
	private static int versionCompare(String v1, String v2) {
		// The explicit empty check matters because "".split gives one empty piece, not none.
		String[] a = toTrim(v1).length() == 0 ? new String[0] : toTrim(v1).split("\\.");
		String[] b = toTrim(v2).length() == 0 ? new String[0] : toTrim(v2).split("\\.");
		if (a.length == 0 || b.length == 0) {
			// An empty version sorts below any other, and two empty versions are equal.
			return a.length - b.length;
		}
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			// Missing segments count as 0, so "2.1" equals "2.1.0"; toInt also makes non-numeric
			// segments 0.
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * required 高于 current 时为 true(current 版本不够), 如 ("2.1.0", "2.0.9") 为 true
	 */
	public static boolean compareVersion(String required, String current) {
		return versionCompare(required, current) > 0;
	}

	/**
	 * version 已达到 threshold(不低于)时为 true, 如 ("2.1.0", "1.1.3") 为 true
	 */
	public static boolean compareVersion2(String version, String threshold) {
		return versionCompare(version, threshold) >= 0;
	}
}
