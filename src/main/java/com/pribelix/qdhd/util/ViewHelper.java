/*
 * Stores the Context and Handler given to its constructor in private fields.
 */
package com.pribelix.qdhd.util;

import android.content.Context;
import android.os.Handler;

/**
 * 界面辅助: 持有应用的 Context 与界面线程的 Handler.
 */
public class ViewHelper {
	private Context context;
	private Handler handler;

	public ViewHelper(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
}
