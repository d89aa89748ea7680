// Stand-in for umeng's feedback SDK (not served by any registry). It sends nothing anywhere:
// sync() has no server to fetch replies from. The app's own feedback screen is
// com.pribelix.qdhd.ui.feedback.ConversationActivity.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}
}
