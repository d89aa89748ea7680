/*
 * Dismisses the player's loading dialog once the media is prepared, skipping it when the dialog is
 * null.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.media.MediaPlayer;

/**
 * 视频准备好后关闭加载提示.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final PlayMP4 activity;

	VideoPreparedListener(PlayMP4 activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
	}
}
