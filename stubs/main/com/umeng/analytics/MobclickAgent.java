// Stand-in for umeng's analytics SDK (not served by any registry). It sends nothing anywhere:
// page and event calls are accepted and dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Umeng's SDK stores the event and later uploads it; this body stores nothing.
	 */
	public static void onEvent(Context context, String eventId) {
	}
}
