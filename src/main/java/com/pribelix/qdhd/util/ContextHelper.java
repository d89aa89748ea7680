/*
 * Keeps the Context passed to its constructor in a private field.
 */
package com.pribelix.qdhd.util;

import android.content.Context;

/**
 * Context 辅助: 持有应用的 Context.
 */
public class ContextHelper {
	private Context context;

	public ContextHelper(Context context) {
		this.context = context;
	}
}
