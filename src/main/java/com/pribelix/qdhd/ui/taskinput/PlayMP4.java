/*
 * Full-screen video player. onCreate reads the source path, title and "play_progress" from the
 * intent, shows a loading dialog, and attaches a MediaController plus prepared and completion
 * listeners. onResume seeks to playProgress and starts playback. onStop pauses, saves the position
 * and dismisses the dialog. Back returns the current position to the caller as "play_progress"
 * with RESULT_OK.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.ui.base.BaseActivity;

public class PlayMP4 extends BaseActivity {

	private VideoView videoView;
	private String videoUrl;
	Dialog loadingDialog;
	private String title;
	private int playProgress;

	@Override
	public void exit() {
	}

	@Override
	public void initView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_play_mp4);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Intent intent = getIntent();
		videoUrl = intent.getStringExtra("video_url");
		title = intent.getStringExtra("title");
		// The "path" extra overrides the "video_url" value read above, so only "path" decides the
		// source and it must be present.
		videoUrl = this.getIntent().getStringExtra("path");
		if (title == null) {
			title = "Loading";
		}
		// The starting position is in milliseconds and defaults to 0 when the caller passes none.
		playProgress = intent.getIntExtra("play_progress", 0);
		videoView = (VideoView) findViewById(R.id.playmp4_videoview);

		// The title is shown as the dialog message; key presses on the dialog go to
		// ProgressKeyListener.
		loadingDialog = ProgressDialog.show(this, "loading", title);
		loadingDialog.setOnKeyListener(new ProgressKeyListener(this));
		videoView.setVideoURI(Uri.parse(videoUrl));
		MediaController controller = new MediaController(this);
		videoView.setMediaController(controller);
		videoView.requestFocus();

		// 设置VideoView 参数 信息
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		videoView.setLayoutParams(layoutParams);
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// The result is set before the superclass handles back and finishes the activity, so
			// the caller receives the position.
			intent.putExtra("play_progress", videoView.getCurrentPosition());
			this.setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs after a return from onStop, so playback resumes where it paused; for
		// example, a saved 15000 restarts 15 seconds in.
		videoView.seekTo(playProgress);
		videoView.start();

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (videoView != null) {
			videoView.pause();
			// This saved position is what the next onResume seeks to.
			playProgress = videoView.getCurrentPosition();
		}

		// The loading dialog is closed here as well, so it does not outlive the stopped screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void setData() {
	}

}
