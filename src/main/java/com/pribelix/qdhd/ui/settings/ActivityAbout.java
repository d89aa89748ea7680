/*
 * Shows the app version and lets the user ask for an update check. initView wires the back and
 * check buttons, and setData prefixes the version name with "V". checkUpdate shows dialog 8620,
 * then hands a new AboutUpdateListener to UmengUpdateAgent and forces the check.
 */
package com.pribelix.qdhd.ui.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.login.LoginActivity;
import com.umeng.update.UmengUpdateAgent;

/**
 * APP简介: 版本号与检查更新(结果由 AboutUpdateListener 提示).
 */
public class ActivityAbout extends BaseActivity implements View.OnClickListener {

	private TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		setData();
	}

	@Override
	public void initView() {
		findViewById(R.id.about_back).setOnClickListener(this);
		findViewById(R.id.about_check_update).setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.about_version);
	}

	@Override
	public void setData() {
		versionView.setText("V" + LoginActivity.getAppVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
			exit();
			break;
		case R.id.about_check_update:
			checkUpdate();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查新版本: 8620 是检测中的进度对话框, AboutUpdateListener 收到结果时关闭它
	 */
	void checkUpdate() {
		showMyDialog(8620);
		// The listener is registered on the agent before forceUpdate starts the check, so the
		// result of this check is delivered to it.
		UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
		UmengUpdateAgent.forceUpdate(this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// onPrepareDialog runs each time dialog 8620 is shown, so the message is set here on every
		// showing. The cast relies on the base class creating that id as a ProgressDialog.
		if (id == 8620) {
			((ProgressDialog) dialog).setMessage("正在检测新版本，请等待...");
		}
	}

	@Override
	public void exit() {
		finish();
	}
}
