/*
 * When playback finishes, returns RESULT_OK with play_progress 0, so the caller starts from the
 * beginning next time, and closes the player.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.media.MediaPlayer;

/**
 * 播放完毕: 返回进度 0(下次从头播放)并关闭播放界面.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayMP4 activity;

	VideoCompletionListener(PlayMP4 activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Intent intent = new Intent();
		intent.putExtra("play_progress", 0);
		activity.setResult(PlayMP4.RESULT_OK, intent);
		activity.finish();
	}
}
