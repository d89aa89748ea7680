/*
 * Collects barcodes or serial numbers and looks up their products. The lists selectedPtypes,
 * checkedList and barcodeStrings are shared by index with the adapter and listeners; resultList
 * and matchedList are the same objects under other names. onActivityResult shows the camera path:
 * the code is appended to the edit box and sent in a Message to BarcodeHandler. BarcodeReceiver
 * exists only while the screen is resumed. TaskQueueThread starts in setData and is told to stop
 * in both exit and onDestroy.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 条码列表：扫描或录入多个条码(或序列号)，查出对应的商品，确定后把商品列表交回单据。
 * Started for a result with the optional extra "scanType" (0 barcode, 1 serial number, 2 barcode
 * only, as the order screens use); returns "ptypelist" (ArrayList of PtypeEntity) and "scanType".
 * Barcodes come from the camera (CaptureActivity), from a scanner that types into the edit box or
 * from a scanner broadcast (ACTION_BARCODE with the extra "barcode"); each batch is queued as a
 * LoadPtypeTask that TaskQueueThread runs one at a time.
 */
public class Activity_barcodeList extends BaseActivity {

	/** 扫描枪广播 */
	public static final String ACTION_BARCODE = "com.pribelix.qdhd.barcode";

	/** 0-条码 1-序列号 2-仅条码 */
	int scanType = 0;
	/** 查到的商品，与barcodeStrings、checkedList按下标对应 */
	ArrayList<PtypeEntity> selectedPtypes = new ArrayList<PtypeEntity>();
	/**
	 * Element i is the checked state of row i of selectedPtypes.
	 */
	ArrayList<Boolean> checkedList = new ArrayList<Boolean>();
	ArrayList<String> barcodeStrings = new ArrayList<String>();
	/** 查询结果(即已选商品) */
	ArrayList<PtypeEntity> resultList = selectedPtypes;
	/** 查询结果的选中状态 */
	ArrayList<Boolean> matchedList = checkedList;
	/** 待执行的查询任务 */
	ArrayList<LoadPtypeTask> taskQueue = new ArrayList<LoadPtypeTask>();

	PtypeListAdapter adapter;
	EditText barcodeEdit;
	BarcodeHandler handler;
	View progressView;

	private ListView listView;
	private LinearLayout progressContainer;
	private RadioButton barcodeModeButton;
	private RadioButton serialModeButton;
	private Button scanSerialButton;
	private TaskQueueThread queueThread;
	private BarcodeReceiver barcodeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcodelist);
		initView();
		setData();
	}

	@Override
	public void initView() {
		barcodeEdit = (EditText) findViewById(R.id.barcodelist_edit);
		listView = (ListView) findViewById(R.id.barcodelist_list);
		progressContainer = (LinearLayout) findViewById(R.id.barcodelist_progress);
		barcodeModeButton = (RadioButton) findViewById(R.id.barcodelist_mode_barcode);
		serialModeButton = (RadioButton) findViewById(R.id.barcodelist_mode_serial);
		scanSerialButton = (Button) findViewById(R.id.barcodelist_scan_serial);
		// The progress bar is created once and then added to or removed from progressContainer as
		// lookups start and end.
		progressView = new ProgressBar(this);

		findViewById(R.id.barcodelist_back).setOnClickListener(new BarcodeListExitListener(this));
		findViewById(R.id.barcodelist_search).setOnClickListener(new BarcodeSearchClickListener(this));
		findViewById(R.id.barcodelist_scan_barcode).setOnClickListener(new ScanBarcodeClickListener(this));
		scanSerialButton.setOnClickListener(new ScanSerialClickListener(this));
		findViewById(R.id.barcodelist_confirm).setOnClickListener(new ConfirmClickListener(this));
		barcodeEdit.setOnTouchListener(new InputTouchListener(this));
		barcodeEdit.addTextChangedListener(new BarcodeTextWatcher(this));
	}

	@Override
	public void setData() {
		// A missing extra means barcode mode 0.
		scanType = getIntent().getIntExtra("scanType", 0);
		handler = new BarcodeHandler(this);
		adapter = new PtypeListAdapter(this, selectedPtypes);
		listView.setAdapter(adapter);

		// 仅条码时不能切换到序列号
		if (scanType == 2) {
			barcodeModeButton.setChecked(true);
			barcodeModeButton.setEnabled(false);
			serialModeButton.setVisibility(View.GONE);
			scanSerialButton.setVisibility(View.GONE);
		} else {
			// For 0 or 1 the matching button starts checked, and any other value leaves both
			// unchecked. The listeners are attached after setChecked, so setting the starting
			// state does not fire them.
			barcodeModeButton.setChecked(scanType == 0);
			serialModeButton.setChecked(scanType == 1);
			barcodeModeButton.setOnCheckedChangeListener(new BarcodeModeListener(this));
			serialModeButton.setOnCheckedChangeListener(new SerialModeListener(this));
		}

		queueThread = new TaskQueueThread(this);
		queueThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is made on each resume and dropped in onPause, so scanner broadcasts are
		// handled only while this screen is in front.
		barcodeReceiver = new BarcodeReceiver(this);
		// 扫描枪的广播来自其他应用
		if (Build.VERSION.SDK_INT >= 33) {
			// The sender is another app, so the receiver must be exported; RECEIVER_NOT_EXPORTED
			// would block those broadcasts.
			registerReceiver(barcodeReceiver, new IntentFilter(ACTION_BARCODE), Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(barcodeReceiver, new IntentFilter(ACTION_BARCODE));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the field after unregistering keeps a repeated pause from unregistering the
		// same receiver twice.
		if (barcodeReceiver != null) {
			unregisterReceiver(barcodeReceiver);
			barcodeReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		// exit may already have stopped the thread, so setStop can run twice on the same thread.
		if (queueThread != null) {
			queueThread.setStop();
		}
		super.onDestroy();
	}

	/**
	 * Request 0 returns from CaptureActivity with the decoded text in "barcode". The code is added
	 * to the edit box and queued for lookup like a typed one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0 is handled, and a null result intent is ignored.
		if (requestCode != 0 || data == null) {
			return;
		}
		String barcode = data.getStringExtra("barcode");
		if (barcode == null || barcode.trim().length() == 0) {
			ToastUtil.showToastLong(this, R.string.scan_barcode_faliure);
			return;
		}
		barcode = barcode.trim();
		String text = barcodeEdit.getText().toString();
		// Entries in the box are separated by the full-width comma, and one is added only when the
		// text lacks it. Example: "A1" becomes "A1，B2，" after scanning B2, and an empty box
		// becomes "B2，".
		if (text.length() > 0 && !text.endsWith("，")) {
			text += "，";
		}
		barcodeEdit.setText(text + barcode + "，");
		// Moves the cursor to the end so later typing or scans append.
		barcodeEdit.setSelection(barcodeEdit.getText().length());

		showProgress();
		Message message = new Message();
		Bundle bundle = new Bundle();
		// Only the newly scanned code is sent, as a one-element array, so earlier entries in the
		// box are not resent.
		bundle.putStringArray("barcode", new String[] { barcode });
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * Shows the progress bar until the running LoadPtypeTask removes it.
	 */
	void showProgress() {
		// The parent is null only while the bar is detached; adding a view that already has a
		// parent throws, so repeated calls are harmless.
		if (progressView.getParent() == null) {
			progressContainer.addView(progressView);
		}
	}

	/**
	 * 序号显示为三位，如 1 显示为 001
	 */
	public String stringFormatByNumber(int number) {
		// Numbers of four or more digits print in full, for example 1234 stays 1234.
		return String.format("%03d", number);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through exit so the queue thread is stopped before finishing.
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void exit() {
		if (queueThread != null) {
			queueThread.setStop();
		}
		finish();
	}
}
