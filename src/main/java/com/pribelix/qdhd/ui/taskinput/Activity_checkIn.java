/*
 * Drives a check-in record through states 0, 1 and 2. setData takes the MobileCheckInEntity extra
 * or a new one and locks the company field when the state is already 1; showState then sets the
 * labels and attachment button to match. A long press on the check button runs
 * startLocationListener, and company picks come back through onListener. setCheckResult moves the
 * state forward once saving succeeds. The checkIn entity is shared with the handler and listeners.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;

/**
 * 签到/签退: 选择往来单位, 长按签到按钮开始定位, 取得位置后记录签到(状态 0 → 1)或签退(状态 1 → 2);
 * 签到后可录入附件(拍照、录音、录像), 也可查看该单位的历史附件.
 */
public class Activity_checkIn extends BaseActivity implements
		View.OnLongClickListener {

	/** 当前签到信息, 状态 0 未签到, 1 已签到(待签退) */
	MobileCheckInEntity checkIn;
	LocationWaitTask locationTask;

	private MyEditText companyEdit;
	private TextView addressView;
	private TextView stateView;
	private Button checkButton;
	private Button attachButton;
	private View.OnClickListener startLocationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin);
		initView();
		setData();
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		findViewById(R.id.checkin_back).setOnClickListener(
				new CheckInExitListener(this));
		companyEdit = (MyEditText) findViewById(R.id.checkin_company);
		addressView = (TextView) findViewById(R.id.checkin_address);
		stateView = (TextView) findViewById(R.id.checkin_state);
		checkButton = (Button) findViewById(R.id.checkin_button);
		attachButton = (Button) findViewById(R.id.checkin_attach);
		findViewById(R.id.checkin_history).setOnClickListener(
				new OpenHistoryClickListener(this));
		// 单击只提示要长按, 长按才开始定位签到
		checkButton.setOnClickListener(new ShowHintClickListener(this));
		checkButton.setOnLongClickListener(this);
		startLocationListener = new StartLocationClickListener(this);
		attachButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAttachments();
			}
		});
	}

	@Override
	public void setData() {
		handler = new CheckInHandler(this);
		checkIn = (MobileCheckInEntity) getIntent().getSerializableExtra(
				"MobileCheckInEntity");
		// Without the extra, a blank entity starts the check-in.
		if (checkIn == null) {
			checkIn = new MobileCheckInEntity();
		}
		if (checkIn.getState() == 1) {
			// 已签到: 单位不能再改, 长按按钮签退
			companyEdit.setText(checkIn.getBfullName());
			companyEdit.setEnabled(false);
		} else {
			// Any state other than 1, including 2 from a finished record, is reset to 0, so the
			// record is treated as a new check-in.
			checkIn.setState(0);
			companyEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
			companyEdit.addTouchListener(this, this);
		}
		showState();
	}

	private void showState() {
		if (checkIn.getState() == 1) {
			stateView.setText("已签到");
			checkButton.setText("签退");
			attachButton.setEnabled(true);
		} else {
			stateView.setText("未签到");
			checkButton.setText("签到");
			attachButton.setEnabled(false);
		}
		String address = checkIn.getAddressDesc();
		addressView.setText(address == null ? "" : address);
	}

	@Override
	public boolean onLongClick(View v) {
		// Only the check button's long press is taken here, and it reuses startLocationListener;
		// long presses on other views go to the base class.
		if (v == checkButton) {
			startLocationListener.onClick(v);
			return true;
		}
		return super.onLongClick(v);
	}

	@Override
	public void onListener(Object... params) {
		// Fewer than two parameters are ignored. params[1] holds the picked BtypeEntity, and null
		// means the typed name matched no company.
		if (params == null || params.length < 2)
			return;
		if (params[1] == null) {
			DialogUtils.showToasShort(this, "没有找到该往来单位");
			return;
		}
		// Copies the id, client flag and name into checkIn so the check-in is saved against this
		// company.
		BtypeEntity company = (BtypeEntity) params[1];
		checkIn.setBtypeID(company.getBtypeid());
		checkIn.setIsClient(company.getIsClient());
		checkIn.setBfullName(company.getBfullname());
		companyEdit.setText(company.getBfullname());
	}

	/**
	 * 设置定位的更新间隔(毫秒), 并重新开始定位
	 */
	public void getLocation(long interval) {
		// The location manager is the shared one on myApplication, so this restarts it with the
		// new interval.
		myApplication.locationManager.startLocation(interval);
	}

	/**
	 * 签到或签退的结果
	 */
	public void setCheckResult(boolean ok) {
		// On failure the state is left unchanged, so another long press retries. The message
		// depends on whether this was a check-out (state 1).
		if (!ok) {
			DialogUtils.showToasShort(this, checkIn.getState() == 1 ? "签退失败！"
					: "签到失败！");
			return;
		}
		// 首页取当前签到信息
		sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
		// State 1 means this result was the check-out: the state goes to 2 and the screen closes.
		// Otherwise it was the check-in: the state goes to 1, the company is locked and the labels
		// are refreshed.
		if (checkIn.getState() == 1) {
			checkIn.setState(2);
			DialogUtils.showToasShort(this, "签退成功！");
			exit();
		} else {
			checkIn.setState(1);
			DialogUtils.showToasShort(this, "签到成功！");
			companyEdit.setEnabled(false);
			showState();
		}
	}

	/**
	 * 录入本次签到的附件
	 */
	void openAttachments() {
		// Also checked here even though showState disables the button outside state 1.
		if (checkIn.getState() != 1) {
			DialogUtils.showToasShort(this, "请先签到");
			return;
		}
		Intent intent = new Intent(this, Activity_datainput.class);
		intent.putExtra("MobileCheckInEntity", checkIn);
		startActivity(intent);
	}
}
