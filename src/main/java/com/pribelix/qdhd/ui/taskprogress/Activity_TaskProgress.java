/*
 * Runs the data-transfer screen: downloading and uploading data, uploading and downloading
 * attachments, and restoring saved documents for a date range. Each button starts a background
 * task only while the state field is 0; any other state answers with a "please wait" toast. Tasks
 * report through addProgressItem, appendMessage, appendProgressMessage and updateProgress. These
 * write into the progressItems blocks keyed by currentIndex, which the TaskProgressAdapter shows,
 * and then post message -1 to the handler. The two cache-days fields are kept within 1 to 10 and
 * saved through NumberFormatUtil.
 */
package com.pribelix.qdhd.ui.taskprogress;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.dao.AtypeDao;
import com.pribelix.qdhd.dao.MediaInputDao;
import com.pribelix.qdhd.dao.MobileCheckInDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.taskinput.ViewPagerAdapter;
import com.pribelix.qdhd.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 下载数据、上传数据、上传/下载附件、恢复单据
 */
public class Activity_TaskProgress extends BaseActivity implements
		TextWatcher {

	EditText editCacheDays;
	private MyEditText editRecoverStart;
	private MyEditText editRecoverEnd;
	RadioButton radioCacheDaysAll;
	RadioButton radioCacheDaysLimit;

	EditText editFileCacheDays;
	RadioButton radioFileCacheDaysAll;
	RadioButton radioFileCacheDaysLimit;

	TextView lastUpdateText;

	private Button btnDownloadBase;
	private Button btnDownloadExtra;
	private Button btnRecover;
	private Button btnStartSync;

	private Button btnPurge;
	private Button btnUploadMedia;

	private TextView tabTitle;

	private TextView localSaveText;
	private TextView localFileText;

	/**
	 * In this class, 0 lets every action start. exit and onClick read 1, 2 and 3 as sync, data
	 * upload and attachment upload in progress, and exit reads 4 as a case that needs the stop
	 * dialog -3. Only the background tasks are expected to change it.
	 */
	public int state = 0;
	int localSaveCount = 0;
	int needUploadCount = 0;

	int mediaSaveCount = 0;
	int mediaUploadCount = 0;

	/**
	 * Progress blocks keyed from 0 upward by currentIndex. The same array and adapter serve both
	 * list views until a tab click gives one page a fresh pair.
	 */
	SparseArray<ProgressItem> progressItems;
	TaskProgressAdapter progressAdapter;
	ListView listViewMain;

	ListView listViewSecond;

	private Button tabButtonLeft;
	private Button tabButtonRight;
	ViewPager viewPager;
	private TextView hintText;
	Handler handler;
	private UpdateDownloadTask startTask;
	private UploadDataTask syncTask;
	private UploadAttachmentsTask uploadMediaTask;
	AttachmentDownloadTask purgeTask;

	DownloadBaseDataTask pendingTask;
	private SpannableString spannableText;

	/**
	 * Both tabs are first reset to the plain colour, then only the chosen one is highlighted; an
	 * index other than 0 or 1 leaves both plain.
	 */
	void highlightTab(int index) {
		tabButtonLeft.setBackgroundColor(getResources().getColor(
				R.color.mainTabBg));
		tabButtonRight.setBackgroundColor(getResources().getColor(
				R.color.mainTabBg));
		switch (index) {
		case 0:
			tabButtonLeft.setBackgroundColor(getResources().getColor(
					R.color.menuButtonBgDown));
			break;
		case 1:
			tabButtonRight.setBackgroundColor(getResources().getColor(
					R.color.menuButtonBgDown));
		default:
			break;
		}
	}

	void showMessageById(int resId, int mrgId) {
		String msg = getResources().getString(resId);
		appendProgressMessage(msg, mrgId);
	}

	/**
	 * Replaces the text of the newest block and marks its progress as not visible, then scrolls
	 * whichever page is showing to its last row. It expects addProgressItem to have created the
	 * block at currentIndex, because the item is used without a null check.
	 */
	void appendMessage(String message) {
		ProgressItem item = progressItems.get(currentIndex);
		item.text = message;
		item.visible = false;
		if (viewPager.getCurrentItem() == 0) {
			// smoothScrollToPosition needs API level 8, so older devices jump with setSelection
			// instead.
			if (Build.VERSION.SDK_INT >= 8) {
				listViewMain.smoothScrollToPosition(
						listViewMain.getCount() - 1);
			} else
				listViewMain.setSelection(listViewMain.getCount() - 1);
		} else {
			if (Build.VERSION.SDK_INT >= 8) {
				listViewSecond.smoothScrollToPosition(listViewSecond
						.getCount() - 1);
			} else
				listViewSecond.setSelection(listViewSecond.getCount() - 1);
		}
		// Message -1 goes to the TaskProgressHandler created in setData, so this must not run
		// before setData.
		handler.sendEmptyMessage(-1);
	}

	void appendProgressMessage(String message, int progress) {
		// Like appendMessage, this needs an existing block at currentIndex. It sets the text
		// together with a progress value and makes the progress visible, but does not scroll.
		ProgressItem item = progressItems.get(currentIndex);
		item.text = message;
		item.progress = progress;
		item.visible = true;
		handler.sendEmptyMessage(-1);
	}

	// 开始同步数据
	private void startSync() {
		// The task keeps a reference to this activity so it can report progress. It is kept in
		// startTask so onDestroy can cancel it.
		startTask = new UpdateDownloadTask(this);
		startTask.execute("");
	}

	final void showMessage(int resId) {
		appendMessage(getResources().getString(resId));
	}

	// 获取服务端版本
	final void checkWsVersion() {
		new CompanyService(myApplication).GetWSVersion(this, myApplication.getStaticGlobalInfo()
				.getCurrentCompanyDbName());
	}

	// 更新当前消息块的进度并滚动到底部
	final void updateProgress(int progress) {
		// Unlike the message methods, this tolerates a missing block: it then only scrolls and
		// posts, and no progress is stored.
		ProgressItem item = progressItems.get(currentIndex);
		if (item != null) {
			item.progress = progress;
			item.visible = true;
		}
		if (viewPager.getCurrentItem() == 0) {
			if (Build.VERSION.SDK_INT >= 8) {
				listViewMain.smoothScrollToPosition(
						listViewMain.getCount() - 1);
			} else
				listViewMain.setSelection(listViewMain.getCount() - 1);
		} else {
			if (Build.VERSION.SDK_INT >= 8) {
				listViewSecond.smoothScrollToPosition(listViewSecond
						.getCount() - 1);
			} else
				listViewSecond.setSelection(listViewSecond.getCount() - 1);
		}
		handler.sendEmptyMessage(-1);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		/**
		 * 停止下载图片dialog
		 */
		case -3:
			// Dialog -3 is what exit shows in state 4. "Yes" hands control to StopUploadListener,
			// and "No" only dismisses.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.warning)
					.setMessage("正在下载商品图片附件，您真的要停止吗？  ")
					.setPositiveButton("是", new StopUploadListener(this))
					.setNegativeButton("否", null);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Only tasks that are still RUNNING are cancelled, with interruption. Failures here
			// are printed so destruction still completes.
			if (pendingTask != null
					&& pendingTask.getStatus() == AsyncTask.Status.RUNNING)
				pendingTask.cancel(true);
			if (syncTask != null && syncTask.getStatus() == AsyncTask.Status.RUNNING)
				syncTask.cancel(true);

			if (startTask != null && startTask.getStatus() == AsyncTask.Status.RUNNING)
				startTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit so a running task can block leaving. Returning true marks every
		// key as handled, so no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return true;
	}

	// 是否返回菜单
	@Override
	public void exit() {

		// States 1 to 3 only show a toast and keep the screen open, state 4 asks for confirmation,
		// and any other value finishes the activity.
		if (state == 1) {

			DialogUtils.showToasShort(this, "正在同步数据，请稍后...");
		} else if (state == 2) {

			DialogUtils.showToasShort(this, "正在上传数据，请稍后...");
		} else if (state == 3) {
			DialogUtils.showToasShort(this, "附件正在上传,请稍后...");
		} else if (state == 4)
			showDialog(-3);
		else
			finish();
	}

	/**
	 * -1 means no block exists yet. addProgressItem increments before inserting, so the first
	 * block gets key 0.
	 */
	private int currentIndex = -1;

	// 添加消息显示块
	final void addProgressItem() {
		currentIndex++;
		// Each new block becomes the target of every later message and progress call until the
		// next addProgressItem.
		ProgressItem item = new ProgressItem(this);
		progressItems.put(currentIndex, item);
	}

	@Override
	public void initView() {
		setContentView(R.layout.taskprogress_main);

		viewPager = (ViewPager) findViewById(R.id.taskprogressviewPager);
		tabButtonLeft = (Button) this.findViewById(R.id.tabButtonLeft);
		tabButtonLeft.setOnClickListener(this);
		tabButtonLeft.setText(R.string.data_base);
		tabButtonRight = (Button) this.findViewById(R.id.tabButtonRight);
		tabButtonRight.setOnClickListener(this);
		tabButtonRight.setText(R.string.data_attachment);
		highlightTab(0);

		hintText = (TextView) this.findViewById(R.id.searchTitle);
		hintText.setText(R.string.task_progress);

		View analyzeView = getLayoutInflater().inflate(
				R.layout.taskprogress_sd, null);
		View settingsView = getLayoutInflater().inflate(
				R.layout.taskprogress_2, null);

		// Page order fixes the indexes used elsewhere: page 0 is the data page with listViewMain
		// and page 1 is the attachment page with listViewSecond.
		ArrayList<View> listViews = new ArrayList<View>();
		listViews.add(settingsView);
		listViews.add(analyzeView);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(listViews);
		viewPager.setAdapter(pagerAdapter);

		viewPager
				.setOnPageChangeListener(new TaskProgressPageListener(this));

		findViewById(R.id.searchHome).setOnClickListener(this);

		findViewById(R.id.search).setVisibility(View.INVISIBLE);

		lastUpdateText = (TextView) settingsView
				.findViewById(R.id.tv_sys_updatetime_1);

		btnStartSync = (Button) settingsView.findViewById(R.id.button_start);
		btnStartSync.setOnClickListener(this);

		btnPurge = (Button) analyzeView.findViewById(R.id.btn_purge);
		btnPurge.setOnClickListener(this);

		btnUploadMedia = (Button) analyzeView.findViewById(R.id.btn_media);
		btnUploadMedia.setOnClickListener(this);

		localSaveText = (TextView) settingsView.findViewById(R.id.tv_pci_hint);
		localFileText = (TextView) analyzeView
				.findViewById(R.id.tv_file_hint);

		settingsView.findViewById(R.id.layout_upcbi).setOnClickListener(
				this);

		editCacheDays = (EditText) settingsView
				.findViewById(R.id.et_cacheDays);
		editRecoverStart = (MyEditText) settingsView
				.findViewById(R.id.et_recover_date1);
		editRecoverEnd = (MyEditText) settingsView
				.findViewById(R.id.et_recover_date);

		// Both date fields register this activity as listener and context.
		editRecoverStart.addTouchListener(this, this);
		editRecoverEnd.addTouchListener(this, this);

		radioCacheDaysLimit = (RadioButton) settingsView
				.findViewById(R.id.rb_share);
		radioCacheDaysAll = (RadioButton) settingsView
				.findViewById(R.id.rb_nodelete);

		// The file-cache field and its two radio buttons are found by numeric ids, and onClick
		// matches the radio buttons by the same numbers.
		editFileCacheDays = (EditText) analyzeView
				.findViewById(2131493499);
		radioFileCacheDaysLimit = (RadioButton) analyzeView
				.findViewById(2131493498);
		radioFileCacheDaysAll = (RadioButton) analyzeView
				.findViewById(2131493500);

		// The document cache field is checked by afterTextChanged in this class, and the file
		// cache field by its own CacheDaysWatcher.
		editCacheDays.addTextChangedListener(this);
		editFileCacheDays.addTextChangedListener(new CacheDaysWatcher(this));

		btnDownloadBase = (Button) settingsView
				.findViewById(R.id.bn_downloadBasdata);
		btnDownloadBase.setOnClickListener(this);
		btnDownloadExtra = (Button) settingsView
				.findViewById(R.id.btn_down_extra);
		btnDownloadExtra.setOnClickListener(this);

		btnRecover = (Button) settingsView.findViewById(R.id.bn_recover);
		btnRecover.setOnClickListener(this);

		radioCacheDaysLimit.setOnClickListener(this);

		radioCacheDaysAll.setOnClickListener(this);

		radioFileCacheDaysLimit.setOnClickListener(this);

		radioFileCacheDaysAll.setOnClickListener(this);

		listViewMain = (ListView) settingsView.findViewById(R.id.listView1);
		// One adapter is shared by both lists at start, so both pages show the same blocks until a
		// tab click swaps in a new array.
		progressItems = new SparseArray<ProgressItem>();
		progressAdapter = new TaskProgressAdapter(this, progressItems);
		listViewMain.setAdapter(progressAdapter);
		listViewMain.setSelected(true);

		listViewSecond = (ListView) analyzeView.findViewById(R.id.listView2);
		listViewSecond.setAdapter(progressAdapter);
		listViewSecond.setSelected(true);

		lastUpdateText.setText("最近一次下载基础数据是在:"
				+ myApplication.getStaticGlobalInfo().getSystemUpdateDate());

		// The counters are read once here for setTextViewData, and are re-read only after a
		// restore.
		SyncDbWriter dbWriter = new SyncDbWriter(myApplication);
		localSaveCount = dbWriter.getAllSaveCount();
		needUploadCount = dbWriter.getNeedUpCount();

		MediaInputDao mediaDao = new MediaInputDao(myApplication);
		mediaSaveCount = mediaDao.getFileUploadCount(0);
		mediaUploadCount = mediaDao.getFileNeedUploadCount(0);
	}

	@Override
	public void onClick(View paramView) {

		switch (paramView.getId()) {

		// 返回键
		case R.id.searchHome:
			exit();
			break;

		// 数据入口
		case R.id.tabButtonLeft:
			// A new tab session is allowed only when idle. It clears the block index and gives the
			// list a new empty array, so old messages disappear from that page.
			if (state == 0) {
				currentIndex = -1;
				progressItems = new SparseArray<ProgressItem>();
				progressAdapter = new TaskProgressAdapter(this, progressItems);
				listViewMain.setAdapter(progressAdapter);
				paramView.setBackgroundResource(R.drawable.menu_title_l_bg_down);
				viewPager.setCurrentItem(0, true);
				highlightTab(0);
			} else if (state == 3) {
				DialogUtils.showToasShort(this, "附件正在上传,请稍后...");
			}
			break;
		// 附件
		case R.id.tabButtonRight:

			// Same reset as the left tab, but for the attachment page's list.
			if (state == 2) {
				DialogUtils.showToasShort(this, "数据正在上传请稍后...");
			} else if (state == 0) {
				currentIndex = -1;
				progressItems = new SparseArray<ProgressItem>();
				progressAdapter = new TaskProgressAdapter(this, progressItems);
				listViewSecond.setAdapter(progressAdapter);
				paramView.setBackgroundResource(R.drawable.menu_title_l_bg_down);
				viewPager.setCurrentItem(1, true);
				highlightTab(1);
			} else if (state == 1) {
				DialogUtils.showToasShort(this, "正在同步数据，请稍后...");
			}

			break;

		// 从服务端下载基础数据
		case R.id.button_start:
			if (state == 2) {
				DialogUtils.showToasShort(this, "数据正在上传请稍后...");
			} else if (state == 0) {
				// Starts the same UpdateDownloadTask that setData runs when the intent asks for
				// start_sync.
				startSync();
			} else if (state == 1) {
				DialogUtils.showToasShort(this, "正在同步数据，请稍后...");
			} else if (state == 3) {
				DialogUtils.showToasShort(this, "附件正在上传,请稍后...");
			}

			break;

		// 提交基础数据
		case R.id.bn_downloadBasdata:
			if (state == 1) {
				DialogUtils.showToasShort(this, "正在同步数据，请稍后...");
			} else if (state == 0) {
				syncTask = new UploadDataTask(this);
				// The argument 0 is passed to UploadDataTask here; the next button passes 1 to the
				// same task type.
				syncTask.execute(0);
			} else if (state == 2) {

				DialogUtils.showToasShort(this, "数据正在上传请稍后...");
			} else if (state == 3) {
				DialogUtils.showToasShort(this, "附件正在上传,请稍后...");
			}
			break;

		// 提交扩展数据
		case R.id.btn_down_extra:
			if (state == 1) {
				DialogUtils.showToasShort(this, "正在同步数据，请稍后...");
			} else if (state == 0) {
				syncTask = new UploadDataTask(this);
				syncTask.execute(1);
			} else if (state == 2) {

				DialogUtils.showToasShort(this, "数据正在上传请稍后...");
			} else if (state == 3) {
				DialogUtils.showToasShort(this, "附件正在上传,请稍后...");
			}
			break;

		// 恢复指定日期范围的单据
		case R.id.bn_recover:
			// Unlike the other actions, restoring is not gated by state and runs on the UI thread.
			// The two date texts are passed as typed.
			String startDate = editRecoverStart.getText().toString();
			String endDate = editRecoverEnd.getText().toString();
			SyncDbWriter dbWriter = new SyncDbWriter(myApplication);
			int count = dbWriter.recoverData(startDate, endDate);
			// After the restore, both counts are read again through a new writer, so the summary
			// line and the other screens, told through the two broadcasts, see the restored
			// documents.
			dbWriter = new SyncDbWriter(myApplication);
			needUploadCount = dbWriter.getNeedUpCount();
			localSaveCount = dbWriter.getAllSaveCount();

			setTextViewData();

			sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
			sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
			DialogUtils.showToasShort(this, count + "条数据恢复成功！");
			break;

		// 选择某几天交单
		case R.id.layout_upcbi:
			if (state == 2) {
				DialogUtils.showToasShort(this, "数据正在上传请稍后...");
			} else if (state == 0) {
				// When idle, this screen closes and a broadcast asks for the search screen.
				this.finish();
				this.sendBroadcast(new Intent(ReceiverManager.ACTION_GOTO_SEARCH));
			} else if (state == 1) {
				DialogUtils.showToasShort(this, "正在同步数据，请稍后...");
			} else if (state == 3) {
				DialogUtils.showToasShort(this, "附件正在上传,请稍后...");
			}

			break;
		// 提交图片
		case R.id.btn_purge:
			if (state == 1) {
				DialogUtils.showToasShort(this, "正在同步数据，请稍后...");
			} else if (state == 0) {
				MediaInputDao mediaDao = new MediaInputDao(myApplication);
				ArrayList<MediaDataEntity> list = mediaDao
						.getAllNeedUploadMediaDataList();
				// Nothing is started when the DAO returns null or an empty list.
				if (list == null || list.size() == 0) {
					DialogUtils.showToasShort(this,
							R.string.data_empty);
					break;
				}
				// Only the first entry is checked with MobileCheckInDao; if it passes, the whole
				// list goes to UploadAttachmentsTask, otherwise a toast asks for the check-in data
				// to be submitted first.
				MediaDataEntity mediaDataEntity = list.get(0);
				MobileCheckInDao checkInDao = new MobileCheckInDao(myApplication);
				if (checkInDao.isUploadCheckData(mediaDataEntity)) {
					uploadMediaTask = new UploadAttachmentsTask(this);
					uploadMediaTask.execute(list);
				} else {
					DialogUtils.showToasShort(this,
							"请先提交巡店数据再上传附件！");
				}
			} else if (state == 2) {
				DialogUtils.showToasShort(this, "数据正在上传,请稍后...");
			} else if (state == 3) {
				DialogUtils.showToasShort(this, "附件正在上传,请稍后...");
			}
			break;

		// 下载图片
		case R.id.btn_media:
			// Starts AttachmentDownloadTask with no arguments. State 4 has no branch here, so a
			// click then does nothing.
			if (state == 0) {
				purgeTask = new AttachmentDownloadTask(this);
				purgeTask.execute();
			} else if (state == 1) {
				DialogUtils.showToasShort(this, "正在同步数据，请稍后...");
			} else if (state == 2) {
				DialogUtils.showToasShort(this, "数据正在上传,请稍后...");
			} else if (state == 3) {
				DialogUtils.showToasShort(this, "附件正在上传,请稍后...");
			}
			break;

		case R.id.rb_nodelete:
			// The radio buttons are paired by hand. Choosing "all" unchecks the limit option and
			// disables the days field, and choosing the limit option enables it again.
			radioCacheDaysLimit.setChecked(false);
			editCacheDays.setEnabled(false);
			radioCacheDaysAll.setChecked(true);
			break;

		case R.id.rb_share:
			radioCacheDaysLimit.setChecked(true);
			radioCacheDaysAll.setChecked(false);
			editCacheDays.setEnabled(true);
			break;

		case 2131493498:
			radioFileCacheDaysLimit.setChecked(true);
			radioFileCacheDaysAll.setChecked(false);
			editFileCacheDays.setEnabled(true);
			break;

		case 2131493500:
			radioFileCacheDaysAll.setChecked(true);
			radioFileCacheDaysLimit.setChecked(false);
			editFileCacheDays.setEnabled(false);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setData, which reads the stored cache days through the same utility.
		NumberFormatUtil.createSave(this);

		initView();
		setData();
	}

	/**
	 * 设置默认配置参数
	 */
	public void setDefaultConfig() {

		// Writes one operation-settings entry built from the atype found by code "1001" and the
		// current web-service address, with the other arguments null or 0.
		new SettingsStore(myApplication).insertOperateSettingsEntity(0, null, null,
				new AtypeDao(myApplication).SearchAtypeEntity("1001"), null, null, null,
				0, 0, myApplication.getStaticGlobalInfoInstance().getWsAddress(), "");

	}

	public void setTextViewData() {
		// Bold counts come from fixed offsets: the prefix is 5 characters and the middle text is
		// 6. With localSaveCount 12 and needUploadCount 3, the spans cover [5,7) and [13,14), and
		// each count is shown at twice the size.
		spannableText = new SpannableString("本地保存了" + localSaveCount
				+ "张单据，其中" + needUploadCount + "张单据需要上传");
		spannableText.setSpan(new RelativeSizeSpan((float) 2), 5, 5
				+ String.valueOf(localSaveCount).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableText.setSpan(new RelativeSizeSpan((float) 2), 5
				+ String.valueOf(localSaveCount).length() + 6, 5
				+ String.valueOf(localSaveCount).length() + 6
				+ String.valueOf(needUploadCount).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		localSaveText.setText(spannableText);

		// Same scheme with a 9-character middle text. With mediaSaveCount 4 and mediaUploadCount
		// 2, the spans cover [5,6) and [15,16).
		spannableText = new SpannableString("本地保存了" + mediaSaveCount + "个多媒体文件，其中"
				+ mediaUploadCount + "个需要上传");
		spannableText.setSpan(new RelativeSizeSpan((float) 2), 5, 5
				+ String.valueOf(mediaSaveCount).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableText.setSpan(new RelativeSizeSpan((float) 2), 5
				+ String.valueOf(mediaSaveCount).length() + 9, 5
				+ String.valueOf(mediaSaveCount).length() + 9
				+ String.valueOf(mediaUploadCount).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		localFileText.setText(spannableText);
	}

	@Override
	public void setData() {
		setTextViewData();

		boolean startSync = getIntent().getBooleanExtra("start_sync", false);
		// The handler must exist before startSync, because the task posts progress through
		// appendMessage and related methods.
		handler = new TaskProgressHandler(this);

		if (startSync)
			startSync();
		// When nothing is stored, both fields show 7. Setting the text fires the watchers, which
		// save the value back.
		int cacheDays = NumberFormatUtil.getCacheDays(7, "cache_days");
		editCacheDays.setText(String.valueOf(cacheDays));
		int cacheDays2 = NumberFormatUtil.getCacheDays(7, "cache_days_file");
		editFileCacheDays.setText(String.valueOf(cacheDays2));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			int result = 0;
			// An empty field saves nothing. A number above 10 becomes 10 and one below 1 becomes
			// 1, each with a toast. For example, typing 25 leaves 10 in the field and saves 10.
			if (TextUtils.isEmpty(s)) {
			} else {
				result = Integer.valueOf(s.toString());
				if (result > 10) {
					// setText calls this method again. The second pass sees an in-range value, so
					// it only moves the cursor and saves.
					editCacheDays.setText(String.valueOf(10));
					result = 10;
					DialogUtils.showToastLong(
							this,
							getString(
									R.string.message_cache_days_over_maximum,
									10));
				} else if (result < 1) {
					editCacheDays.setText(String.valueOf(1));
					result = 1;
					DialogUtils.showToastLong(
							this,
							getString(
									R.string.message_cache_days_under_minimum,
									1));
				}
				// Moves the cursor to the end after a rewrite, so typing continues after the
				// digits.
				editCacheDays.setSelection(editCacheDays.getText().length());

				NumberFormatUtil.saveCacheDays(result, "cache_days");
			}
		} catch (Exception e) {
			// Text that does not parse, such as digits too long for an int, resets the field and
			// the stored value to 7.
			editCacheDays.setText(String.valueOf(7));
			NumberFormatUtil.saveCacheDays(7, "cache_days");
		}
	}
}
