/*
 * Keeps one Context, set by init, and returns the path of that context's files directory. init
 * must run before getFilepath, because until then the context is null.
 */
package com.pribelix.qdhd.android.conf;

import android.content.Context;

/**
 * 配置文件所在目录(应用的 files 目录).
 */
public class ConfigApi {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static String getFilepath() {
		return context.getFilesDir().getPath();
	}
}
