// Stand-in for umeng's update SDK (not served by any registry). It asks no server: every update
// check answers "no update" (status 1, a response with hasUpdate false) to the listener.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		if (listener != null) {
			// Answers at once, on the calling thread; umeng's agent answers only after its server
			// replies.
			listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
		}
	}
}
