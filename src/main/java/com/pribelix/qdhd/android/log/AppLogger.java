/*
 * Static logging helpers that send every message to the Android log under one tag. debug and d are
 * the same call, as are e and error. A null message is logged as the text "null".
 */
package com.pribelix.qdhd.android.log;

import android.util.Log;

/**
 * 应用日志, 统一使用一个标签写入系统日志.
 */
public class AppLogger {
	public static final String TAG = "qdhd";

	private AppLogger() {
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
