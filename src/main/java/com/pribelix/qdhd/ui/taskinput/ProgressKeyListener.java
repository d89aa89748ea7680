/*
 * On release of Back, dismisses the video loading dialog and finishes the player; all other keys
 * fall through.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 视频加载中按返回键: 关闭加载提示并退出播放.
 */
class ProgressKeyListener implements DialogInterface.OnKeyListener {
	final PlayMP4 activity;

	ProgressKeyListener(PlayMP4 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			activity.finish();
			return true;
		}
		return false;
	}
}
