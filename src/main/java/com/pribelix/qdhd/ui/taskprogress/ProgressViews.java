/*
 * Holds the status text and progress bar a task updates, together with its owning activity.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 用于封装异步任务各种要更新的视图
 *
 */
class ProgressViews {
	final Activity_TaskProgress activity;
	TextView statusText;
	ProgressBar progressBar;
	
	ProgressViews(Activity_TaskProgress activity) {
		this.activity = activity;
	}
}
