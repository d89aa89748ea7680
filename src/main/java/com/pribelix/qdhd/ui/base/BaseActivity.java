/*
 * Supplies the shared behaviour of the app's screens: startup wiring, exit and launcher handling,
 * document audit dialogs, record number generation, and the upload confirmation and progress
 * popup. onCreate must run first, since it sets myApplication, homeInfo, receiver, document and
 * messageHandler, which the other methods use. Upload runs pass the activity to listener and task
 * classes in this package, and these report back through the package-private progress methods.
 * Those methods write into recordItems at recordIndex and post message -1 to messageHandler so the
 * list refreshes. Subclasses supply exit, initView and setData.
 */
package com.pribelix.qdhd.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.LongToast;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.DocumentEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;
import com.pribelix.qdhd.util.DateUtil;
import com.pribelix.qdhd.util.ItemEventListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @Description: 继承Activity的基类，保存一些Activity中公用的变量与方法
 */
public abstract class BaseActivity extends Activity implements View.OnLongClickListener,
		 View.OnClickListener, ItemEventListener {
	// 加载单据信息的状态,-1:读取失败
	public int loadState = 0;
	/**
	 * True only when the starting intent carried a "DocumentEntity" extra; it decides whether
	 * onCreateOptionsMenu inflates the audit menu.
	 */
	public boolean hasDocument = false;
	// 单据基本信息
	public DocumentEntity document = new DocumentEntity();
	//Application对象
	public MyApplication myApplication;
	/**注册广播对象*/
	protected ReceiverManager receiver;
	/**
	 * Created in onCreate as an AuditResultHandler; the progress methods post an empty message -1
	 * to it after changing a row.
	 */
	public Handler messageHandler;
	// A screen's own handler (settings, stock, history...), as BaseActivityGroup has one.
	public Handler handler;

	// 任务显示dialog
	public Dialog uploadDialog;
	private Object tag;
	public AsyncTask asyncTask;
	/**
	 * Key of the newest progress row in recordItems; -1 means no row yet, so the first appendItem
	 * makes key 0.
	 */
	private int recordIndex = -1;
	/**
	 * The home-screen activity resolved in onCreate, later launched by restartLauncher.
	 */
	private ResolveInfo homeInfo;
	// 更新信息列表
	SparseArray<ProgressItem> recordItems;
	TaskProgressAdapter adapter;
	PopupWindow popupWindow;
	View anchorView;
	AbsValueBean entity;
	int uploadType;
	ListView listView;
	//蓝牙打印对象
	BlueToothESCActivity bluetoothPrinter;

	private void showResMessage(int resId) {
		showMessage(getResources().getString(resId));
	}

	private void showResMessageWithStatus(int resId, int status) {
		showMessageWithStatus(getResources().getString(resId), status);
	}

	/**
	 * Finishes the current row: it sets the row's text, marks it no longer in progress and scrolls
	 * the list to its last entry. Scrolling is smooth from API level 8 and a plain selection
	 * before that. Needs showUploadDialog and at least one appendItem first, otherwise recordItems
	 * or the row at recordIndex is null.
	 */
	private void showMessage(String msgId) {
		ProgressItem item = recordItems.get(recordIndex);
		item.text = msgId;
		item.inProgress = false;
		if (Build.VERSION.SDK_INT >= 8)
			listView.smoothScrollToPosition(listView.getCount() - 1);
		else
			listView.setSelection(listView.getCount() - 1);

		messageHandler.sendEmptyMessage(-1);
	}

	/**
	 * Updates the current row's text and progress value and keeps it marked in progress, without
	 * scrolling.
	 */
	private void showMessageWithStatus(String msgId, int status) {
		ProgressItem item = recordItems.get(recordIndex);
		item.progress = status;
		item.text = msgId;
		item.inProgress = true;
		messageHandler.sendEmptyMessage(-1);
	}

	/**
	 * @Title: restartLauncher
	 * @Description: 重新启动Launcher
	 */
	private void restartLauncher() {
		// Needs onCreate to have resolved homeInfo; a null result from resolveActivity would make
		// this throw.
		ActivityInfo ai = homeInfo.activityInfo;
		Intent startLauncher = new Intent(Intent.ACTION_MAIN);
		startLauncher.addCategory(Intent.CATEGORY_LAUNCHER);
		startLauncher.setComponent(new ComponentName(ai.packageName, ai.name));
		startActivity(startLauncher);
	}

	/**
	 * @Title: checkVersion
	 * @Description: 检查版本
	 */
	private void checkVersion() {
		CompanyService companyService = new CompanyService(myApplication);
		String DbName = myApplication.getStaticGlobalInfo()
				.getCurrentCompanyDbName();
		companyService.GetWSVersion(BaseActivity.this, DbName);
	}

	public void  OnBroadCastReceiver(Context arg0, Intent arg1) {
		
	}
	/**
	 * @Title: appendItem
	 * @Description: 添加一个更新日志记录
	 */
	private void appendItem() {
		// Rows get consecutive keys 0, 1, 2 and so on, so the SparseArray indexes like a list for
		// the adapter.
		recordIndex++;
		ProgressItem newItem = new ProgressItem(this);
		recordItems.put(recordIndex, newItem);
	}

	// The upload tasks call the progress-row methods above by these names.
	void resetUploadProgress() {
		// Both this and clearProgress start a new row rather than removing earlier ones.
		appendItem();
	}

	void clearProgress() {
		appendItem();
	}

	void changeContent(int resId) {
		showResMessage(resId);
	}

	void appendLog(String message) {
		showMessage(message);
	}

	void showUploadContent() {
		// This overload starts a server version check instead of touching the progress list.
		checkVersion();
	}

	void showUploadContent(String message, int status) {
		showMessageWithStatus(message, status);
	}

	void showUploadContent(int resId, int status) {
		showResMessageWithStatus(resId, status);
	}

	void showStatus(int resId, int status) {
		showResMessageWithStatus(resId, status);
	}

	void showMessage(String message, int status) {
		showMessageWithStatus(message, status);
	}

	void showProgress(int resId) {
		// Shows the text with progress value 0 and the row still marked in progress.
		showResMessageWithStatus(resId, 0);
	}

	protected void installViewFactory() {    
	    MenuItemViewFactory factory = new MenuItemViewFactory(this);    
	    getLayoutInflater().setFactory(factory);    
	} 

	/**
	 * @Title: checkDateTime
	 * @Description: 检测设备日期与服务器日期是否一致
	 * @return: boolean 不一致并已提示时返回true
	 */
	public boolean checkDateTime() {
		// 服务器
		String serviceUpdateDate = this.myApplication.getStaticGlobalInfo().getSystemUpdateDate();

		// Parsing and then formatting with the same pattern normalises the server value: an
		// unpadded month or day gains its leading zero, so the string compare with the device date
		// is not thrown off by padding. A value that cannot be parsed ends in the catch and
		// returns false, as if the dates matched.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			serviceUpdateDate = simpleDateFormat.format(simpleDateFormat.parse(serviceUpdateDate));
			// 设备
			String phoneUpdateDate = DateUtil.getDate("yyyy-MM-dd");
			// 如果日期不一样，则提示是否去修改系统时间
			if (serviceUpdateDate != null
					&& !serviceUpdateDate.equals(phoneUpdateDate)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getResources().getString(2131165442));
				TextView tv = new TextView(this);
				tv.setText("当前设备时间:" + phoneUpdateDate + "与服务器时间:"
						+ serviceUpdateDate + "不一致,，是否立刻去修改？？");
				builder.setView(tv);
				// The positive button hands off to DateTimeSettingsListener; the return true below
				// tells the caller the mismatch dialog was shown.
				builder.setPositiveButton("确定", new DateTimeSettingsListener(this));
				builder.setNegativeButton("取消", null);
				builder.create().show();
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @Title: check_Doc
	 * @Description: 执行单据检测任务
	 */
	public void check_Doc() {
		// Runs the document check asynchronously through CheckTableTask.
		CheckTableTask checkTableTask = new CheckTableTask(this);
		checkTableTask.execute();
	}

	public void dismissMyDialog(int id) {
		// Errors from dismissing a dialog that was never shown are swallowed. removeDialog also
		// drops the cached instance, so the next showDialog rebuilds it through onCreateDialog.
		try {
			dismissDialog(id);
			super.removeDialog(id);
		} catch (Exception e) {
		}
	}

	public abstract void exit();

	/**
	 * @Title: exitNoWarn
	 * @Description: 无提示退出系统
	 */
	public void exitNoWarn() {
		// Ends the whole process, not just this screen, without any confirmation.
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public void exitProgram() {
		// Acts as a toggle: a call while the exit dialog is showing dismisses it. Otherwise a new
		// dialog is built with its positive and neutral buttons wired to exitListener.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		} else {
			// 退出提示
			exitDialog = ToastUtil.creatDialog(this, 2131165441,
					2131165644);
			ToastUtil.addDialogButtons(exitDialog,
					new int[] { DialogInterface.BUTTON_POSITIVE,
							DialogInterface.BUTTON_NEUTRAL }, new int[] {
							2131165634, 2131165635 }, exitListener);
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog.setCancelable(true);
			exitDialog.show();

		}
	}

	public void exitProgram(Context context) {
		restartLauncher();
	}

	public boolean getIsAction() {
		// loadState -1 marks a failed document load; callers check this before acting on document
		// data.
		if (loadState == -1) {
			ToastUtil.showToasShort(this, "数据加载异常请重新进入该页面！");
			return false;
		} else
			return true;
	}

	/**
	 * @Title: getRecordId
	 * @Description: 获取记录单号
	 * @return: String
	 */
	public String getRecordId(int doctype) {
		// Builds the record type prefix, "-", the yyyyMMdd date, "-", and then the counter padded
		// to at least three digits: 7 gives "007", 42 gives "042", and 123 stays "123". The
		// counter comes from SettingsStore and is not advanced here; saveRecordId does that.
		String recordId = "";
		String subrecord = "";
		recordId = MyConst.getRecordType(doctype) + "-";
		subrecord = DateUtil.getDate("yyyyMMdd") + "-";
		recordId += subrecord;
		int index = new SettingsStore(myApplication)
				.selectLastRecordIndex(doctype);
		if (index < 10) {
			recordId += "00" + index;
		} else if (index < 100) {
			recordId += "0" + index;
		} else {
			recordId += index;
		}
		return recordId;
	}

	public Object getTag() {
		return tag;
	}

	public abstract void initView();

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// myApplication is set before anything else here, since the later helpers read it.
		this.myApplication = (MyApplication) getApplication();
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 取launcher包信息
		PackageManager pm = getPackageManager();
		// Resolving the HOME intent records which launcher restartLauncher brings back.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		homeInfo = pm.resolveActivity(intent, 0);
		receiver = new ReceiverManager(this, this);
		FeedbackAgent agent = new FeedbackAgent(this);
	    agent.sync();
	    // Replaces the default DocumentEntity with the intent extra, which is null when the screen
	    // was opened without one; hasDocument reflects that.
	    document = (DocumentEntity) getIntent().getSerializableExtra(
	    		"DocumentEntity");
		if (document != null) {
			hasDocument = true;
		}
		messageHandler = new AuditResultHandler(this);
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids: -2 asks for an audit description and -3 is a non-cancelable wait notice. Any
		// other id builds a progress dialog whose cancel button and dismiss listener deal with the
		// running task.
		Dialog dialog = null;
		if (id == -2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(
					2131165922));
			final EditText et = new EditText(this);
			builder.setView(et);
			builder.setPositiveButton("确定", new AuditDesListener(this, et));
			builder.setNegativeButton("取消", null);
			dialog = builder.create();
		}else if(id==-3){
			dialog = ToastUtil.creatDialog(this,
					2131165441, "操作中，请耐心等待......");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		} else {
			dialog = ToastUtil.creatProgressDialog(this,
					2131165439, "");
			dialog.setCancelable(false);
			ToastUtil.addDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE,
					2131165635, new CancelDialogListener(this));
			dialog.setOnDismissListener(new TaskDismissListener(this));
		}
		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The audit menu and its item view factory are added only for screens opened with a
		// document.
		if(hasDocument == false){
			return super.onCreateOptionsMenu(menu);
		}else{
			getMenuInflater().inflate(2131623936, menu);
			installViewFactory();
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	protected void onDestroy() {
		//关闭Toast
		LongToast.getInstance(this).cancel();
		super.onDestroy();
		try {
			// receiver is unregistered after super.onDestroy, and any failure there is ignored.
			receiver.unregistBroad();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onListener(Object... params) {

	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Both audit items store the result (1 or 2) on document first, so the description dialog
		// -2 can send it along.
		case 2131493805:
			document.setAuditResult(1);
			showDialog(-2);
			break;
		case 2131493806:
			document.setAuditResult(2);
			showDialog(-2);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStop() {
		LongToast.getInstance(this).cancel();
		super.onStop();
	}
	
	/**
	 * Advances the stored counter for doctype so the next getRecordId yields the next number.
	 */
	public void saveRecordId(int doctype) {
		SettingsStore settings = new SettingsStore(myApplication);
		settings.updateLastRecordIndex(doctype);
	}

	public abstract void setData();

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void showMyDialog(int id) {
		try {
			showDialog(id);
		} catch (Exception e) {
		}
	}

	public void showMyDialog(int id, AsyncTask mTask) {
		// The task is kept in asyncTask for the dialog listeners; id 0 stores it without showing
		// any dialog.
		asyncTask = mTask;
		if (id != 0) {

			try {
				showDialog(id);
			} catch (Exception e) {
			}
		}
	}

	Dialog exitDialog = null;
	private DialogInterface.OnClickListener exitListener = new ExitDialogListener(this);

	/************************************ 更新Popup窗口事件Start *************************************/

	public void showUpload(View anchorView, int type,
			DlyndxEntity dlyndxEntity,
			BlueToothESCActivity bluetoothPrinter) {
		// All three showUpload variants follow one pattern. They store the printer, type, anchor
		// and entity in fields, then show a confirmation dialog. Its positive button starts
		// UploadTask2 through a type-specific listener, and its negative button only closes the
		// dialog.
		this.bluetoothPrinter = bluetoothPrinter;
		uploadType = type;
		this.anchorView = anchorView;
		entity = dlyndxEntity;
		uploadDialog = ToastUtil.creatDialog(this, 2131165441,
				2131165795);
		ToastUtil.addDialogButton(uploadDialog,
				DialogInterface.BUTTON_POSITIVE, 2131165634,
				new DlyndxUploadListener(this, anchorView, type,
						dlyndxEntity));
		ToastUtil.addDialogButton(uploadDialog,
				DialogInterface.BUTTON_NEGATIVE, 2131165635,
				new CancelUploadListener(this));
		uploadDialog.show();

	}

	public void showUploadDialog(View v) {

		// A new popup is built only when none is showing, so repeated taps do not stack popups.
		// Each opening resets recordIndex and recordItems, giving an empty progress list for this
		// round.
		if (popupWindow == null || !popupWindow.isShowing()) {
			uploading = true;
			uploadFinished = false;
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View uploadView = inflater
					.inflate(2130903161, null);

			listView = (ListView) uploadView.findViewById(2131493696);
			recordIndex = -1;
			recordItems = new SparseArray<ProgressItem>();

			adapter = new TaskProgressAdapter(this, recordItems);
			listView.setAdapter(adapter);
			listView.setSelected(true);
			popupWindow = new PopupWindow(uploadView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
			// 设置动画
			popupWindow
					.setAnimationStyle(2131558407);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

			// 更新ExitBtn事件
			uploadView.findViewById(2131493525).setOnClickListener(
					new ConfirmClickListener(this, v));

			// 更新Btn事件
			uploadView.findViewById(2131493695).setOnClickListener(
					new UploadClickListener(this, v));

		}

	}

	/**
	 * uploading and uploadFinished are reset to true and false each time the popup opens.
	 */
	boolean uploading = true;
	boolean uploadFinished = false;
	// Set by UploadTask2 when an upload round ends: true when it succeeded.
	boolean uploadSucceeded = false;

	/************************************ 更新Popup窗口事件End *************************************/
	public void showUploadOrder(View anchorView, int type,
			DlyNdxOrderEntity dlyndxEntity,
			BlueToothESCActivity bluetoothPrinter) {
		this.bluetoothPrinter = bluetoothPrinter;
		uploadType = type;
		this.anchorView = anchorView;
		entity = dlyndxEntity;
		uploadDialog = ToastUtil.creatDialog(this, 2131165441,
				2131165795);
		ToastUtil.addDialogButton(uploadDialog,
				DialogInterface.BUTTON_POSITIVE, 2131165634,
				new OrderUploadListener(this, anchorView, type, dlyndxEntity));
		ToastUtil.addDialogButton(uploadDialog,
				DialogInterface.BUTTON_NEGATIVE, 2131165635,
				new CancelOrderListener(this));
		uploadDialog.show();

	}
	public void showUploadStock(View anchorView, int type,
			StockCheckEntity dlyndxEntity,
			BlueToothESCActivity bluetoothPrinter) {
		this.bluetoothPrinter = bluetoothPrinter;
		uploadType = type;
		this.anchorView = anchorView;
		entity = dlyndxEntity;
		uploadDialog = ToastUtil.creatDialog(this, 2131165441,
				2131165795);
		ToastUtil.addDialogButton(uploadDialog,
				DialogInterface.BUTTON_POSITIVE, 2131165634,
				new StockUploadListener(this, anchorView, type, dlyndxEntity));
		ToastUtil.addDialogButton(uploadDialog,
				DialogInterface.BUTTON_NEGATIVE, 2131165635,
				new CancelStockListener(this));
		uploadDialog.show();
	}
}
