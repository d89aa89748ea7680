/*
 * Shows the elapsed recording seconds, increments the counter and reposts itself on the activity
 * handler every second until it is removed.
 */
package com.pribelix.qdhd.ui.taskinput;

/**
 * 录音计时: 每秒显示一次已录时间, 直到 AudioRecordClickListener 停止录音时从 handler 移除.
 */
class RecordTimerTask implements Runnable {
	final Activity_datainput activity;

	RecordTimerTask(Activity_datainput activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The value is shown before it is incremented, so the first tick displays the starting
		// value.
		activity.showRecordTime(activity.recordSeconds);
		activity.recordSeconds++;
		activity.handler.postDelayed(this, 1000);
	}
}
