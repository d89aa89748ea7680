/*
 * Static helpers that round doubles through BigDecimal, print them without trailing zeros, hash
 * text to hex MD5, move ASCII to full-width characters and draw a desaturated copy of a bitmap. A
 * few integer settings live in one private SharedPreferences file. createSave must run before
 * saveCacheDays or getCacheDays, since both read the static context it sets.
 */
package com.pribelix.qdhd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * 数值取舍与格式、MD5、全角转换、置灰图片, 以及缓存天数等少量设置的保存.
 */
public class NumberFormatUtil {
	/** 默认保留的小数位数 */
	public static final int DEFAULT_SCALE = 4;
	private static final String PREFS_NAME = "pribelix";
	/**
	 * Null until createSave runs. It holds the application context when one exists, so the static
	 * field does not keep an activity alive.
	 */
	private static Context context;

	/**
	 * 保存设置所用的上下文, 在读写缓存天数之前调用
	 */
	public static void createSave(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static void saveCacheDays(int days, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putInt(key, days);
		editor.commit();
	}

	public static int getCacheDays(int defaultDays, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key,
				defaultDays);
	}

	/**
	 * 四舍五入到默认小数位数, 如 2.123456 得到 2.1235
	 */
	public static double getDecimalFormat(double value) {
		return getDecimalFormat(value, DEFAULT_SCALE);
	}

	/**
	 * 四舍五入到 scale 位小数; scale 不大于 0 时用默认位数
	 */
	public static double getDecimalFormat(double value, int scale) {
		// BigDecimal cannot represent NaN or infinity, so these pass through unrounded.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		if (scale <= 0) {
			scale = DEFAULT_SCALE;
		}
		// Going through Double.toString keeps the shortest decimal form. For example, 2.675 at
		// scale 2 becomes 2.68, while new BigDecimal(2.675) would hold 2.67499... and give 2.67.
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * 数值文本, 去掉多余的 0, 如 3.0 得到 "3", 2.50 得到 "2.5"
	 */
	public static String getStringFormatFromDouble(double value) {
		BigDecimal bd = new BigDecimal(Double.toString(getDecimalFormat(value)));
		// toPlainString keeps 10.0 as "10", where toString after stripTrailingZeros would print
		// "1E+1".
		String s = bd.stripTrailingZeros().toPlainString();
		return s;
	}

	/**
	 * 文本的 MD5(32 位小写十六进制)
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null input is hashed as an empty string, and any exception, including a missing
			// algorithm, makes the result an empty string.
			byte[] digest = md.digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte is masked to 0..255 and printed as two lowercase hex digits, so 16
				// bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 半角转全角
	 */
	public static String ToSBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII 33..126 moves by a fixed offset into the full-width block, e.g.
				// 'A' (65) becomes 65313; other characters stay as they are.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 置灰的图片副本, null 得到 null
	 */
	public static Bitmap getGreyBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grey);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return grey;
	}
}
