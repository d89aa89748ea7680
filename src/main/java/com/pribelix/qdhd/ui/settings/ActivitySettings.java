/*
 * Lets the user edit the server address and service directory and pick an account set (zt), branch
 * and login user, then saves that choice locally. onCreate runs initView, which binds the views
 * and myApplication, and then setData, which fills the combo boxes, creates the SettingsHandler,
 * attaches the spinner listeners and loads the three lists unless this is a first login. The
 * confirm button runs saveConfig, which checks that each spinner has a non-blank item and then
 * calls setLocalValue; that method compares the form with the global info and either shows a
 * warning dialog or starts ResetSettingsTask. ztList, branchList and userList are shared state,
 * indexed directly by their spinners' selected positions. Cancel and Back both reload the saved
 * configuration and then finish.
 */
package com.pribelix.qdhd.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.android.widget.ComboBox;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.dao.BranchDao;
import com.pribelix.qdhd.dao.LoginUserDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.dao.ZtDao;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.BranchInfoEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置參數
 */
public class ActivitySettings extends BaseActivity implements View.OnClickListener {

	ComboBox wsAddressBox, serviceDirBox;
	Spinner loginUserSpinner, ztSpinner, branchSpinner;

	/**
	 * Read from the "isFirstLogin" intent extra in setData; when true, initList is not called and
	 * the spinners stay empty.
	 */
	private boolean firstLogin = false;
	/**
	 * Each list must stay aligned with its spinner, because selected spinner positions are used
	 * directly as indexes into it.
	 */
	List<ZtDbInfoEntity> ztList = new ArrayList<ZtDbInfoEntity>();
	List<BranchInfoEntity> branchList = new ArrayList<BranchInfoEntity>();
	List<LoginUserEntity> userList = new ArrayList<LoginUserEntity>();
	private String statusMessage = "";
	String cachedValue = null;
	/**
	 * Parallel arrays loaded in setData from service_dir_value and service_dir_key: option label i
	 * maps to value i. Both are null until setData runs.
	 */
	private String[] serviceDirValues;
	private String[] serviceDirOptions;

	/**
	 * Attached to the pending-upload warning in onClick; confirmChangeListener is attached to the
	 * level-one data-clearing warning in setLocalValue.
	 */
	private DialogInterface.OnClickListener confirmSaveListener = new ExitDialogListener(this);
	private DialogInterface.OnClickListener confirmChangeListener = new ClearDataDialogListener(this);

	/**
	 * Uses configuration slot 0, the same slot that return_setData checks and reloads; false is
	 * reported by applySettings as a config-file error.
	 */
	private boolean writeConfigFile() {
		ConfigManager cfgManager = new ConfigManager(myApplication);
		return cfgManager.writeXml(0);
	}

	/**
	 * 執行設定并返回錯誤描述字串
	 * 
	 * @return String 錯誤描述
	 */
	final String applySettings() {
		// error stays null on success. Each stage runs only when the one before it succeeded, so
		// the caller gets the message of the first failing stage.
		String error = null;
		boolean setZtRet = false;
		boolean setLoginUserRet = false;
		boolean setBranchRet = false;
		// 當前的配置
		String wsAddress = StringUtil.toTrim(wsAddressBox.getText().toString());
		// The global address and directory are set before any database write, so they hold the new
		// values even if a later stage fails.
		myApplication.getStaticGlobalInfoInstance().setWsAddress(wsAddress);

		String serviceDir = serviceDirBox.getText().toString();
		myApplication.getStaticGlobalInfoInstance().setServiceDir(serviceDir);
		// Version type is the entered directory's index in serviceDirValues, or 2 when the text
		// matches none; e.g. the value at index 0 gives 0, and custom text gives 2.
		myApplication.getStaticGlobalInfoInstance().setVersion_type(((serviceDirBox.getSelectOptionIndex(serviceDirValues) < 0) ? 2 : serviceDirBox.getSelectOptionIndex(serviceDirValues)));

		int index = ztSpinner.getSelectedItemPosition();
		// Assumes saveConfig has already checked that the spinner has items, so the position is
		// valid for ztList.
		ZtDbInfoEntity ztInfo = ztList.get(index);
		setZtRet = saveZtList();

		if (!setZtRet) {
			error = (" 账套保存失败！");
		} else {

			ZtDao ztdao = new ZtDao(myApplication);
			// The whole list is stored first, then the chosen account set is marked by its order
			// value.
			setZtRet = ztdao.updateSelectedZt(ztInfo.getOrder());

			if (!setZtRet) {
				error = ("设置当前账套失败！");
			} else {
				String currentZt = ztInfo.getFullname();
				myApplication.getStaticGlobalInfoInstance().setCurrentCompanyZt(currentZt);
				myApplication.getStaticGlobalInfoInstance().setCurrentCompanyDbName(ztInfo.getDbname());

				int branchIndex = branchSpinner.getSelectedItemPosition();
				BranchInfoEntity branchInfo = branchList.get(branchIndex);
				String currentBranch = branchInfo.getBranchname();
				int branchId = branchInfo.getBranchId();
				myApplication.getStaticGlobalInfoInstance().setCurrentBranchId(new StringBuilder(String.valueOf(branchInfo.getBranchId())).toString());
				myApplication.getStaticGlobalInfoInstance().setCurrentBranch(currentBranch);
				// The list save and the selected-branch update both run before either result is
				// checked; when both fail, the save failure is the one reported.
				boolean insertBranchRet = saveBranchList();

				BranchDao branchDao = new BranchDao(myApplication);
				setBranchRet = branchDao.updateSelectedBranch(branchId);

				if (!insertBranchRet) {
					error = (" 分支机构保存失败！");
				} else if (!setBranchRet) {
					error = (" 设置当前分支机构失败！");
				} else {

					// index is reused for the user spinner; the same save-then-check pattern as
					// the branch stage applies.
					index = loginUserSpinner.getSelectedItemPosition();
					LoginUserEntity userInfo = userList.get(index);
					// etypeId holds getUserid while etypeid holds getEtypeid; the two names differ
					// only in case and are passed to updateSelectedUser in that order.
					String etypeId = userInfo.getUserid();
					String etypeid = userInfo.getEtypeid();
					String currentUser = StringUtil.toTrim(userInfo.getEfullname());
					myApplication.getStaticGlobalInfoInstance().setCurrentUserLoignName(currentUser);
					myApplication.getStaticGlobalInfoInstance().setCurrentUserId(etypeId);
					boolean insertUserRet = saveUserList();
					LoginUserDao loginUserDao = new LoginUserDao(myApplication);
					setLoginUserRet = loginUserDao.updateSelectedUser(etypeId, etypeid);

					if (!insertUserRet) {
						error = (" 用户保存失败！");
					} else if (!setLoginUserRet) {
						error = (" 设置当前用户失败！");
					} else {

						myApplication.getStaticGlobalInfoInstance().setWsAddressRoot("http://" + myApplication.getStaticGlobalInfoInstance().getWsAddress() + "/" + myApplication.getStaticGlobalInfoInstance().getServiceDir());
						// The user info is reset through destructor before the new fields are
						// filled in, so no values from the previous user remain.
						myApplication.getStaticUserInfo().destructor();
						myApplication.getStaticUserInfo().setEtypeId(etypeid);
						myApplication.getStaticUserInfo().setUserid(etypeId);// userid
						myApplication.getStaticUserInfo().setTicket("1");
						myApplication.getStaticUserInfo().setLoginName(currentUser);
						myApplication.getStaticUserInfo().setCompanyDbName(ztInfo.getDbname());
						myApplication.getStaticUserInfo().setCompanyZt(currentZt);
						myApplication.getStaticUserInfo().setSyncServerAddress(wsAddress);
						myApplication.getStaticGlobalInfoInstance().setCurrentBranchId(new StringBuilder(String.valueOf(branchId)).toString());
						myApplication.getStaticGlobalInfoInstance().setCurrentBranch(currentBranch);
						// The config file is written only after all in-memory values are set, so
						// it captures the complete new selection.
						boolean setRet = writeConfigFile();

						if (!setRet) {
							error = (" 配置文件保存失败！");
						}
					}
				}
			}
		}

		return error;
	}

	/**
	 * 清除账套、分支机构和登录用户下拉菜单
	 * 
	 * @param frompage
	 *            1=全部，3=登录用户，5=分支机构和登录用户
	 */
	public void clearSettings(int frompage) {
		// Each list is cleared together with its spinner so positions stay aligned, and all the
		// emptied spinners share one empty adapter. Any frompage other than 1, 3 or 5 changes
		// nothing.
		ArrayAdapter<String> zt_adapter;

		switch (frompage) {
		case 1:
			ztList.clear();
			branchList.clear();
			userList.clear();
			zt_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, new String[] {});
			ztSpinner.setAdapter(zt_adapter);
			branchSpinner.setAdapter(zt_adapter);
			loginUserSpinner.setAdapter(zt_adapter);
			break;
		case 3:
			userList.clear();
			zt_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, new String[] {});
			loginUserSpinner.setAdapter(zt_adapter);
			break;

		case 5:
			branchList.clear();
			userList.clear();
			zt_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, new String[] {});
			branchSpinner.setAdapter(zt_adapter);
			loginUserSpinner.setAdapter(zt_adapter);
			break;
		}
	}

	public void clearSharedPreferences() {
		// This removes every key in the "pribelix" preferences; commit writes synchronously.
		SharedPreferences.Editor editor = this.myApplication.getContext().getSharedPreferences("pribelix", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void exit() {
		this.finish();
	}

	/**
	 * 初始化分支机构列表
	 */
	public void initBranchList() {
		// Reloads branches from the local table, hands the list to AppDataHolder and posts message
		// 6. Like the other init methods it needs the handler that setData creates.
		BranchDao branchDao = new BranchDao(myApplication);
		branchList = branchDao.selectBranch();
		AppDataHolder.getInstance().setTag(branchList);
		handler.sendEmptyMessage(6);
	}

	/**
	 * Loads all three lists from the local tables, then posts message 0 for the handler to process
	 * on its thread.
	 */
	public void initList() {
		ZtDao ztDao = new ZtDao(myApplication);
		ztList = ztDao.selectZt();
		BranchDao branchDao = new BranchDao(myApplication);
		branchList = branchDao.selectBranch();
		LoginUserDao loginUserDao = new LoginUserDao(myApplication);
		userList = loginUserDao.selectUsers();
		handler.sendEmptyMessage(0);
	}

	/**
	 * Same pattern as initBranchList for users, posting message 4.
	 */
	public void initUserList() {
		LoginUserDao loginUserDao = new LoginUserDao(myApplication);
		userList = loginUserDao.selectUsers();
		AppDataHolder.getInstance().setTag(userList);
		handler.sendEmptyMessage(4);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_check).setOnClickListener(this);
		findViewById(R.id.btn_reloadZt).setOnClickListener(this);
		findViewById(R.id.btn_reloadBranch).setOnClickListener(this);
		// myApplication is assigned here, before wsAddressBox.setText reads it below and before
		// setData uses it; onCreate relies on this order.
		myApplication = (MyApplication) getApplication();
		findViewById(R.id.btn_reloadLoginUser).setOnClickListener(this);

		loginUserSpinner = (Spinner) findViewById(R.id.spinner_login_user);
		ztSpinner = (Spinner) findViewById(R.id.spinner_zt);
		branchSpinner = (Spinner) findViewById(R.id.spinner_branch);
		wsAddressBox = (ComboBox) findViewById(R.id.edt_ws_address);
		serviceDirBox = (ComboBox) findViewById(R.id.edt_ws_dir);
		wsAddressBox.setText(myApplication.getStaticGlobalInfoInstance().getWsAddress());
	}

	/**
	 * Precondition: branchSpinner's selected position must lie within branchList, because no
	 * bounds check is made before get.
	 */
	public boolean isBranchChanged() {
		int index = branchSpinner.getSelectedItemPosition();
		BranchInfoEntity entity = branchList.get(index);
		String branchName = entity.getBranchname();
		return !branchName.equals(myApplication.getStaticGlobalInfoInstance().getCurrentBranch());
	}

	public boolean isLoginUserChanged() {
		int index = loginUserSpinner.getSelectedItemPosition();
		// A position beyond the list counts as a change, so the warning path prompts rather than
		// skipping.
		if (index < userList.size()) {
			LoginUserEntity entity = userList.get(index);
			String userid = entity.getUserid();
			return !userid.equals(myApplication.getStaticGlobalInfoInstance().getCurrentUserId());
		} else {
			return true;
		}
	}

	public boolean isOpinionChanged() {
		int index = ztSpinner.getSelectedItemPosition();
		// An out-of-range selection counts as a change, as in isLoginUserChanged.
		if (index < 0 || index >= ztList.size()) {
			return true;
		}
		ZtDbInfoEntity entity = ztList.get(index);
		String opinionName = entity.getFullname();
		return !opinionName.equals(myApplication.getStaticGlobalInfoInstance().getCurrentCompanyZt());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			return_setData();
			exit();
			break;
		case R.id.btn_reloadZt:
			handler.sendEmptyMessage(1);
			break;
		case R.id.btn_check:
			// 更新日期為空時直接儲存
			if (myApplication.getStaticGlobalInfoInstance().getSystemUpdateDate().equals("")) {
				saveConfig();
			} else {
				SyncDbWriter writer = new SyncDbWriter(myApplication);
				int upCount = writer.getNeedUpCount();
				if (upCount > 0 && (isOpinionChanged() || isBranchChanged() || isLoginUserChanged())) {

					// The text is built as "/" + current account set + "/中尚有" + count + the
					// sync-confirm string. The dialog has only an OK button, handled by
					// confirmSaveListener.
					Dialog alertDialog = ToastUtil.creatDialog(ActivitySettings.this, R.string.alert_dialog_title_warn, "/"+myApplication.getStaticGlobalInfoInstance().getCurrentCompanyZt()+"/中尚有"+upCount + getResources().getString(R.string.activity_settings_sync_confirm));
					ToastUtil.addDialogButtons(alertDialog, new int[] { DialogInterface.BUTTON_POSITIVE }, new int[] { R.string.alert_dialog_ok }, confirmSaveListener);
					alertDialog.show();
				} else {
					saveConfig();
				}
			}

			break;

		case R.id.btn_reloadLoginUser:
			// Sends message 5 with the selected account set's dbname. An empty list shows a toast,
			// and a position outside ztList does nothing.
			if (ztList != null && ztList.size() > 0) {
				int index = ztSpinner.getSelectedItemPosition();
				if (index >= 0 && index < ztList.size()) {
					ZtDbInfoEntity ztInfo = ztList.get(index);
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("dbname", ztInfo.getDbname());
					message.setData(bundle);
					message.what = 5;
					handler.sendMessage(message);
				}
			} else {
				ToastUtil.showToasShort(this, R.string.activity_settings_select_zt_toast);
			}
			break;
		case R.id.btn_reloadBranch:
			if (branchList != null && branchList.size() > 0) {
				int index = branchSpinner.getSelectedItemPosition();
				if (index >= 0 && index < branchList.size()) {
					BranchInfoEntity branchInfo = branchList.get(index);
					Message message = new Message();
					Bundle bundle = new Bundle();
					// Here dbname is read from ztSpinner's tag rather than from ztList, and the
					// branch id is sent as a string in message 3.
					bundle.putString("dbname", ztSpinner.getTag().toString());
					bundle.putString("branchId", new StringBuilder(String.valueOf(branchInfo.getBranchId())).toString());

					message.setData(bundle);
					message.what = 3;
					handler.sendMessage(message);
				}
			} else {
				ToastUtil.showToasShort(this, R.string.activity_settings_select_loginuser_toast);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must come before setData, because setData uses the views and myApplication that
		// initView assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);
		initView();
		setData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 shows the saving message and every other id shows a generic wait message. Both
		// dialogs are non-cancelable and are shown here before being returned.
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = ToastUtil.creatDialog(this, R.string.alert_dialog_title_warn, "正在保存配置，请耐心等待......");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			break;
		default:
			dialog = ToastUtil.creatDialog(this, R.string.alert_dialog_title_warn, "操作中，请耐心等待......");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back behaves like the cancel button and returns true so the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return_setData();
			exit();
			return true;
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public void onListener(Object... p) {
		// Callback from the ComboBoxes, registered through setMyOption(..., this). When a second
		// argument is present and null, a no-network toast is shown; otherwise p[0] is taken as
		// the source View.
		if (!(p == null)) {
			if (p.length >= 2 && p[1] == null) {
				LongToast toast = LongToast.getInstance(ActivitySettings.this);
				toast.setText(R.string.info_no_network);
				toast.show();
			} else {
				switch (((View) p[0]).getId()) {

				case R.id.edt_ws_dir:
					// The chosen label is mapped to its value by index; e.g. options {A, B} and
					// values {a, b} with B chosen give index 1 and text "b". Message 1 is posted
					// only when the stored directory is non-null and differs.
					if (serviceDirBox.getSelectOptionIndex(serviceDirOptions) >= 0) {
						String value = (serviceDirValues[serviceDirBox.getSelectOptionIndex(serviceDirOptions)]);

						serviceDirBox.setText(value);
						String temp = myApplication.getStaticGlobalInfoInstance().getServiceDir();
						if (temp == null || temp.equals(value)) {
						} else {
							handler.sendEmptyMessage(1);
						}
					}
					break;

				default:
					break;
				}

			}
		}
	}

	public void return_setData() {
		// Reloads configuration slot 0 through ConfigManager.init only when that file exists;
		// otherwise the in-memory settings are left as they are.
		ConfigManager configManager = new ConfigManager(myApplication);
		if (configManager.fileIsExist(0)) {
			configManager.init(0);
		}
	}

	/**
	 * The table is emptied first, then each entry is inserted. The loop stops at the first failed
	 * insert and returns false; an empty list returns true and leaves the table empty.
	 */
	public boolean saveBranchList() {
		boolean save = true;
		BranchDao dao = new BranchDao(myApplication);
		// 保存之前先清空表数据
		dao.clearAllBranchData();
		for (int i = 0; i < branchList.size(); i++) {
			BranchInfoEntity branchInfo = branchList.get(i);
			save = dao.insertBranch(branchInfo);
			if (!save)
				break;
		}
		return save;
	}

	public void saveConfig() {
		// Spinners are checked in the order account set, branch, user. A null or empty adapter, or
		// a blank trimmed item, shows that spinner's toast and stops; setLocalValue runs only when
		// all three pass.
		ArrayAdapter<String> zt_adapter = (ArrayAdapter<String>) ztSpinner.getAdapter();
		ArrayAdapter<String> branch_adapter = (ArrayAdapter<String>) branchSpinner.getAdapter();
		ArrayAdapter<String> userSpinner_adapter = (ArrayAdapter<String>) loginUserSpinner.getAdapter();
		if (zt_adapter == null || zt_adapter.getCount() <= 0) {
			ToastUtil.showToasShort(this, R.string.activity_settings_select_zt_toast);
		} else {
			String zt = zt_adapter.getItem(ztSpinner.getSelectedItemPosition());
			zt = StringUtil.toTrim(zt);
			if (zt.equals("")) {
				ToastUtil.showToasShort(this, R.string.activity_settings_select_zt_toast);
			} else {

				if (branch_adapter == null || branch_adapter.getCount() <= 0) {
					ToastUtil.showToastLong(this, R.string.activity_settings_select_branch_toast);
				} else {
					String branch = branch_adapter.getItem(branchSpinner.getSelectedItemPosition());
					branch = StringUtil.toTrim(branch);
					if (branch.equals("")) {
						ToastUtil.showToastLong(this, R.string.activity_settings_select_branch_toast);
					} else {

						if (userSpinner_adapter == null || userSpinner_adapter.getCount() <= 0) {
							ToastUtil.showToastLong(this, R.string.activity_settings_select_loginuser_toast);
						} else {
							String loginUser = userSpinner_adapter.getItem(loginUserSpinner.getSelectedItemPosition());
							loginUser = StringUtil.toTrim(loginUser);
							if (loginUser.equals("")) {
								ToastUtil.showToastLong(this, R.string.activity_settings_select_loginuser_toast);
							} else {
								setLocalValue();
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Same clear-then-insert pattern as saveBranchList, using LoginUserDao.insertZt for each user.
	 */
	public boolean saveUserList() {
		boolean save = true;
		LoginUserDao dao = new LoginUserDao(myApplication);
		// 保存之前先清空表数据
		dao.clearAllUserData();
		for (int i = 0; i < userList.size(); i++) {
			LoginUserEntity userInfo = userList.get(i);
			save = dao.insertZt(userInfo);
			if (!save)
				break;
		}
		return save;
	}

	/**
	 * Inserts each entry without clearing the table first, stopping at the first failed insert.
	 */
	public boolean saveZtList() {
		boolean save = true;
		ZtDao dao = new ZtDao(myApplication);
		for (int i = 0; i < ztList.size(); i++) {
			ZtDbInfoEntity ztinfo = ztList.get(i);
			save = dao.insertZt(ztinfo);
			if (!save)
				break;
		}
		return save;
	}

	@Override
	public void setData() {
		SettingsStore dao = new SettingsStore(myApplication);
		Object object = dao.selectOperateSettingsEntity();
		if (object != null) {
			String[][] objects = (String[][]) object;
			if (objects != null && objects.length > 0 && objects[0].length >= 17) {
				String ip = "";
				String ip2 = "";
				if (objects[0][15] != null && !objects[0][15].equals("")) {
					ip = objects[0][15];
				}
				if (objects[0][16] != null && !objects[0][16].equals("")) {
					ip2 = objects[0][16];
				}
				if (!ip.equals("") && !ip2.equals(""))
					wsAddressBox.setMyOption(new String[] { ip, ip2 }, this);
				else if (ip.equals(""))
					wsAddressBox.setMyOption(new String[] { ip2 }, this);
				else if (ip2.equals(""))
					wsAddressBox.setMyOption(new String[] { ip }, this);
				wsAddressBox.setText(myApplication.getStaticGlobalInfoInstance().getWsAddress());
			}
		}
		String serviceDir = myApplication.getStaticGlobalInfoInstance().getServiceDir();

		serviceDirValues = getResources().getStringArray(R.array.service_dir_value);
		serviceDirOptions = getResources().getStringArray(R.array.service_dir_key);
		serviceDirBox.setMyOption(serviceDirOptions, this);
		serviceDirBox.setText(serviceDir);

		// If the stored directory matches a preset value, that option is selected; otherwise the
		// box keeps the stored text as custom input.
		for (int i = 0; i < serviceDirValues.length; i++) {
			if (serviceDirValues[i].equals(serviceDir)) {
				serviceDirBox.setSelectOption(i);
				serviceDirBox.setText(serviceDir);
				break;
			}
		}

		// The handler must exist before initList runs, because the init methods post messages to
		// it.
		handler = new SettingsHandler(this);

		ztSpinner.setOnItemSelectedListener(new DbSpinnerListener(this));

		branchSpinner.setOnItemSelectedListener(new BranchSpinnerListener(this));

		firstLogin = getIntent().getBooleanExtra("isFirstLogin", false);
		if (firstLogin) {
			ToastUtil.showToasShort(this, R.string.activity_initial_tip);
		} else {
			initList();
		}
		wsAddressBox.setText(myApplication.getStaticGlobalInfoInstance().getWsAddress());
	}

	public void setLocalValue() {
		// Builds a list of the changed fields. Address and directory are compared ignoring case;
		// account set and branch names, and the user id, must match exactly. E.g. only branch and
		// user changed gives "<门店>、<用户名>".
		String wsAddress = StringUtil.toTrim(wsAddressBox.getText().toString());

		String serviceDir = serviceDirBox.getText().toString();

		int index = ztSpinner.getSelectedItemPosition();
		ZtDbInfoEntity ztEntity = ztList.get(index);
		String opinionName = ztEntity.getFullname();
		String currentOpinionName = myApplication.getStaticGlobalInfoInstance().getCurrentCompanyZt();

		index = branchSpinner.getSelectedItemPosition();
		BranchInfoEntity branchEntity = branchList.get(index);
		String branchName = branchEntity.getBranchname();
		String etypeId = new StringBuilder(String.valueOf(branchEntity.getBranchId())).toString();
		String currentBranchName = myApplication.getStaticGlobalInfoInstance().getCurrentBranch();

		index = loginUserSpinner.getSelectedItemPosition();
		LoginUserEntity userEntity = userList.get(index);
		// The user is compared by user id, not by display name, despite the variable names.
		String userName = userEntity.getUserid();
		String etypeid = userEntity.getEtypeid();
		String currentUserName = myApplication.getStaticGlobalInfoInstance().getCurrentUserId();

		String currentWsAddress = myApplication.getStaticGlobalInfoInstance().getWsAddress();
		String currentServiceDir = myApplication.getStaticGlobalInfoInstance().getServiceDir();

		String message = "";
		if (!wsAddress.equalsIgnoreCase(currentWsAddress)) {
			message += "<服务器地址>、";
		}
		// The directory counts as changed when its option index (2 when not a preset value) differs
		// from the stored version type, even if the text itself is the same.
		if (((serviceDirBox.getSelectOptionIndex(serviceDirValues) < 0) ? 2 : serviceDirBox.getSelectOptionIndex(serviceDirValues)) != myApplication.getStaticGlobalInfoInstance().getVersion_type() || !serviceDir.equalsIgnoreCase(currentServiceDir)) {
			message += "<目录>、";

		}
		if (!opinionName.equals(currentOpinionName)) {
			message += "<账套>、";

		}
		if (!branchName.equals(currentBranchName)) {
			message += "<门店>、";

		}
		if (!userName.equals(currentUserName)) {
			message += "<用户名>";

		}
		String sysData = myApplication.getStaticGlobalInfoInstance().getSystemUpdateDate();
		// A warning with OK and Cancel, handled by confirmChangeListener, is shown only when
		// something changed and a system update date is recorded. Otherwise ResetSettingsTask runs
		// directly with true when something changed and false when nothing did.
		if (message.length() > 0 && sysData.length() > 0) {
			Dialog alertDialog = ToastUtil.creatDialog(this, R.string.alert_dialog_title_level1_warn, "一级警告：" + message + " 配置改变，为保证原用户数据安全，程序即将清除原来所有本地数据，是否继续？？");

			ToastUtil.addDialogButtons(alertDialog, new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }, new int[] { R.string.alert_dialog_ok, R.string.alert_dialog_cancel }, confirmChangeListener);
			alertDialog.show();
		} else {
			if (message.length() > 0)
				new ResetSettingsTask(this).execute(true);
			else
				new ResetSettingsTask(this).execute(false);
		}
	}

}
