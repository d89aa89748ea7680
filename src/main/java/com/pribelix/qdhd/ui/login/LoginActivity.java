/*
 * Drives the login screen. onCreate binds the views, then setData runs init: when config file 0 is
 * absent it starts InitDataTask behind a progress dialog, otherwise it loads the config and fills
 * in the company and user fields. Device identifiers are read last and kept for the LoginTask that
 * the login button starts. The fields message, messageResId and buttonId are shared state for the
 * managed dialogs, so set them before calling showDialog. Password and remember flags live in one
 * private shared preferences file: savePwd and saveLogin write it and setPwd reads it.
 */
package com.pribelix.qdhd.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.file.ConfigFileCleaner;
import com.pribelix.qdhd.android.conf.ConfigApi;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.config.ConfigFileNames;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.settings.ActivitySettings;
import com.pribelix.qdhd.util.StringUtil;

import java.io.File;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private CheckBox rememberCheckBox;
	public ProgressDialog progressDialog;
	TextView userNameView;
	TextView companyView;
	private TextView versionView;
	/**
	 * Used as the dialog text whenever message is empty; a non-empty message always takes
	 * precedence.
	 */
	private int messageResId;
	EditText pwdEdit;

	Dialog dialog;
	CheckBox savePwdCheckBox;
	private final int DIALOG_ALERT = 1;
	private final int DIALOG_PROGRESS = 2;
	private final int DIALOG_CONFIRM = 3;
	String message = "";
	/**
	 * Button slot passed to ToastUtil.addDialogButton for the alert dialog.
	 */
	int buttonId = -1;
	/**
	 * Stays empty until loadDeviceInfo runs, which onCreate calls only after init.
	 */
	private String imei = "";
	private String imsi = "";
	private DialogInterface.OnClickListener dialogButtonListener = new DialogCancelListener(this);

	/**
	 * Both arrays get length 1 in init and are paired by index for xmlToAndroid; configFileIds[0]
	 * keeps the default 0.
	 */
	int[] configFileIds = null;
	int[] rawResIds = null;

	/**
	 * Falls back to the Wi-Fi MAC when the telephony device id is null, and to "" for a null
	 * subscriber id, so neither value is null when it reaches LoginTask. Only the IMEI value is
	 * stored in the global info.
	 */
	private void loadDeviceInfo() {

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		if (imei == null) {
			imei = getLocalMacAddress();
		}
		imsi = telephonyManager.getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}
		myApplication.getStaticGlobalInfoInstance().setTheIMEI(imei);
	}

	/**
	 * Returns "" when the version name is null or empty, or when the lookup throws (the exception
	 * is only logged). Callers can therefore concatenate the result without a null check.
	 */
	public static String getAppVersionName(Context context) {

		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo pinfo;
			pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pinfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	@Override
	public void exit() {
		finish();
	}

	/**
	 * init uses id 0 here to choose between a first-run import and loading the existing config.
	 */
	public boolean fileIsExist(int fileid) {

		File file = new File(ConfigApi.getFilepath() + File.separator
				+ ConfigFileNames.getFileName(fileid));
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Substitutes a fixed placeholder when the MAC is null or empty, so the result is never empty.
	 */
	public String getLocalMacAddress() {

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		if (mac == null || mac.equals("")) {
			mac = "test on emulator!!";
		}
		return mac;
	}

	/**
	 * myApplication must be assigned first, because every later step in this method reads it.
	 */
	public void init() {

		myApplication = (MyApplication) getApplication();
		versionView.setText("V" + getAppVersionName(this));
		configFileIds = new int[1];
		rawResIds = new int[1];
		rawResIds[0] = R.raw.product;
		savePwdCheckBox.setOnClickListener(new SavePwdClickListener(this));
		// No config file yet: message is cleared so the progress dialog shows messageResId while
		// the import runs in the background.
		if (!fileIsExist(0)) {
			message = "";
			messageResId = R.string.loading_config_data;
			showDialog(DIALOG_PROGRESS);
			new InitDataTask(this).execute(myApplication, true);
		} else {
			// Existing config: loads it, then copies the company and login names only when they
			// are non-blank, so blank values leave the current text in place.
			ConfigManager cm = new ConfigManager(myApplication);
			cm.init(0);
			if (!StringUtil.toTrim(
					myApplication.getStaticGlobalInfo().getCurrentCompanyZt())
					.equals("")) {
				companyView.setText(myApplication.getStaticGlobalInfo()
						.getCurrentCompanyZt());
			}
			if (!StringUtil.toTrim(
					myApplication.getStaticGlobalInfo()
							.getCurrentUserLoignName()).equals("")) {
				userNameView.setText(myApplication.getStaticGlobalInfo()
						.getCurrentUserLoignName());
			}
			// If the stored system version differs from the config version after trimming,
			// DIALOG_CONFIRM asks whether to keep the old settings; setimagepath runs directly
			// only when the two match.
			if (!StringUtil.toTrim(
					myApplication.getStaticGlobalInfo().getSystemVersion())
					.equals(StringUtil.toTrim(myApplication.config.getVersions()))) {
				showDialog(DIALOG_CONFIRM);
			} else {
				setimagepath();
			}
		}
		// Runs on both branches, so the checkboxes reflect the current user even while the import
		// is still running.
		setPwd();
	}

	@Override
	public void initView() {
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.btnSettings).setOnClickListener(this);
		TextView btnphone = (TextView)findViewById(R.id.btnphone);
		btnphone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线8
		btnphone.setOnClickListener(this);
		rememberCheckBox = (CheckBox) findViewById(R.id.checkbox);
		savePwdCheckBox = (CheckBox) findViewById(R.id.checkboxsavapassword);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		versionView = (TextView) findViewById(R.id.txtVersion);
		companyView = (TextView) findViewById(R.id.txtCompany);
		userNameView = (TextView) findViewById(R.id.txtUserName);
		
	}

	/**
	 * Reloads config 0 and refreshes the fields whatever the request or result code is, since the
	 * settings screen may have changed the company or the user.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ConfigManager cm = new ConfigManager(myApplication);
		cm.init(0);
		if (!StringUtil.toTrim(
				myApplication.getStaticGlobalInfo().getCurrentCompanyZt())
				.equals("")) {
			companyView.setText(myApplication.getStaticGlobalInfo()
					.getCurrentCompanyZt());
		}
		if (!StringUtil.toTrim(
				myApplication.getStaticGlobalInfo().getCurrentUserLoignName())
				.equals("")) {
			userNameView.setText(myApplication.getStaticGlobalInfo()
					.getCurrentUserLoignName());
		}
		setPwd();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			// Preferences are written before the field check, so the checkbox state and the
			// password are stored even when the toast rejects the attempt.
			savePwd(savePwdCheckBox.isChecked());
			saveLogin(rememberCheckBox.isChecked());
			ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Company and user name must both be non-blank after trimming; the password may be
			// empty.
			if (StringUtil.toTrim(companyView.getText().toString()).equals("")
					|| StringUtil
							.toTrim(userNameView.getText().toString()).equals("")) {
				ToastUtil.showToasShort(this,R.string.enter_company_username);
			} else {
				// LoginTask starts only while the global auto-update flag is off; otherwise the
				// click ends here.
				if(!myApplication.getStaticGlobalInfo().isAutoToUpdate()){
					// Argument order is company, user name, password, language id, an empty
					// string, IMEI, IMSI.
					new LoginTask(this).execute(
							companyView.getText().toString(),
							userNameView.getText().toString(),
							pwdEdit.getText().toString(), myApplication
									.getStaticGlobalInfo()
									.getCurrentLanguageID(), "", imei, imsi);
				}
			}
			break;
		case R.id.btnSettings:
			// The result comes back through onActivityResult with request code 0.
			Intent intent = new Intent(LoginActivity.this, ActivitySettings.class);
			intent.putExtra("isFirstLogin", false);
			startActivityForResult(intent, 0);
			break;
		case R.id.btnphone:
			if( "4000000000"!=null ){
				if(!"4000000000".equals("")){
					startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "4000000000")));
				}
			}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		setData();
		loadDeviceInfo();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);
		switch (id) {
		case DIALOG_ALERT:
			if (!message.equals("")) {
				dialog = ToastUtil.creatDialog(this,
						R.string.prompt_title,
						message);
			} else {
				int messageId = messageResId;
				dialog = ToastUtil.creatDialog(this,
						R.string.prompt_title, messageId);
			}
			ToastUtil.addDialogButton(dialog, buttonId, R.string.prompt_enter,
					dialogButtonListener);
			break;
		case DIALOG_PROGRESS:
			if (!message.equals("")) {
				dialog = ToastUtil.creatProgressDialog(this,
						R.string.prompt_progress, message);
			} else {
				int messageId = messageResId;
				dialog = ToastUtil.creatProgressDialog(this,
						R.string.prompt_progress, messageId);
			}
			break;
		case DIALOG_CONFIRM:
			dialog = ToastUtil.creatProgressDialog(this,
					R.string.prompt_progress, "是否保留原有设置信息");
			ToastUtil.addDialogButtons(dialog, new int[] {
					DialogInterface.BUTTON_POSITIVE,
					DialogInterface.BUTTON_NEUTRAL }, new String[] { "保留",
					"不保留" }, new ConfigChoiceListener(this));
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitProgram();
		}
		return false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ALERT:
			if (!message.equals("")) {
				((AlertDialog) dialog).setMessage(message);
			} else {
				((AlertDialog) dialog).setMessage(getResources().getString(
						messageResId));
			}
			ToastUtil.addDialogButton(dialog, buttonId,
					R.string.prompt_enter,
					dialogButtonListener);
			break;
		case DIALOG_PROGRESS:
			if (!message.equals("")) {
				((ProgressDialog) dialog).setMessage(message);
			} else {
				((ProgressDialog) dialog).setMessage(getResources().getString(
						messageResId));
			}
			break;
		case 8620:
			dialog.setTitle("正在检测新版本，请等待...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ConfigManager cm = new ConfigManager(myApplication);
		cm.init(0);
		if (!StringUtil.toTrim(
				myApplication.getStaticGlobalInfo().getCurrentCompanyZt())
				.equals("")) {
			companyView.setText(myApplication.getStaticGlobalInfo()
					.getCurrentCompanyZt());
		}
		if (!StringUtil.toTrim(
				myApplication.getStaticGlobalInfo().getCurrentUserLoignName())
				.equals("")) {
			userNameView.setText(myApplication.getStaticGlobalInfo()
					.getCurrentUserLoignName());
		}
		setPwd();
	}

	/**
	 * When remembering is off, writes "" so that any earlier stored password is cleared; commit
	 * writes synchronously before returning.
	 */
	public void saveLogin(boolean isRemberLogin) {
		Context ctt = myApplication.getContext();
		SharedPreferences preferences = ctt.getSharedPreferences("pribelix",
				ctt.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("remberLoginPwd",
				isRemberLogin ? pwdEdit.getText().toString() : "");
		editor.putBoolean("isRember", isRemberLogin);
		editor.commit();
	}

	/**
	 * Also records the current user id, which setPwd compares against later; with false, the
	 * stored password is blanked.
	 */
	public void savePwd(boolean isSavePwd) {
		Context ctt = myApplication.getContext();
		SharedPreferences preferences = ctt.getSharedPreferences("pribelix",
				ctt.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("pwd", isSavePwd ? pwdEdit.getText().toString() : "");
		editor.putString("userId", myApplication.getStaticGlobalInfo()
				.getCurrentUserId());
		editor.putBoolean("isSavePwd", isSavePwd);
		editor.commit();
	}

	@Override
	public void setData() {
		init();
	}

	/**
	 * Saved state is applied only when the stored userId is non-empty and equals the current user
	 * id. Example: stored "u1" and current "u2" clears the field and unchecks save-password.
	 * savePwd(false) then blanks the stored password and stores "u2". The remember checkbox is
	 * left unchanged on that path.
	 */
	public void setPwd() {
		Context ctt = myApplication.getContext();
		SharedPreferences preferences = ctt.getSharedPreferences("pribelix",
				ctt.MODE_PRIVATE);
		boolean isSavePwd = preferences.getBoolean("isSavePwd", false);
		boolean isRember = preferences.getBoolean("isRember", false);
		String userid = preferences.getString("userId", "");
		if (!userid.equals("")
				&& userid.equals(myApplication.getStaticGlobalInfo()
						.getCurrentUserId())) {
			rememberCheckBox.setChecked(isRember);
			savePwdCheckBox.setChecked(isSavePwd);
			if (isSavePwd) {
				String pwd = preferences.getString("pwd", "");
				pwdEdit.setText(pwd);
			}
		} else {
			pwdEdit.setText("");
			savePwdCheckBox.setChecked(false);
			savePwd(false);
		}
	}

	/**
	 * Picks the external storage root when it is mounted and the app files directory otherwise. It
	 * appends the configured image path with a separator on each side and stores the result
	 * globally. Then it creates an "image" subdirectory under it and calls writeXml(0).
	 */
	public void setimagepath() {
		myApplication.getStaticGlobalInfo().getImageCollectionDirectory();
		if (myApplication.getStaticGlobalInfo().getSystemUpdateDate()
				.equals("2007-12-18")) {
			myApplication.getStaticGlobalInfo().setSystemUpdateDate("");
		}
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		String imagepath = "";
		if (sdCardExist) {
			imagepath = Environment.getExternalStorageDirectory().getPath()
					+ ConfigFileCleaner.PATH_SEPARATOR
					+ myApplication.config
					.getImagepath()
					+ ConfigFileCleaner.PATH_SEPARATOR;
		} else {
			imagepath = getFilesDir().getPath()
					+ ConfigFileCleaner.PATH_SEPARATOR
					+ myApplication.config
					.getImagepath()
					+ ConfigFileCleaner.PATH_SEPARATOR;
		}
		myApplication.getStaticGlobalInfo().setImageCollectionDirectory(
				imagepath);
		ConfigFileCleaner cfc = new ConfigFileCleaner();
		cfc.creatDir(imagepath + "image");
		ConfigManager cm = new ConfigManager(myApplication);
		cm.writeXml(0);
	}

	/**
	 * Copies each raw resource res[i] into the files directory under the file name for ids[i]; res
	 * must be at least as long as ids. Returns at the first failure with {"false", failure text};
	 * only when every copy succeeds does it return {"true", success text}.
	 */
	public String[] xmlToAndroid(int[] ids, int[] res) {
		String[] result = new String[] { "false", "配置文件导入失败" };
		ConfigManager sm = new ConfigManager(myApplication);
		String fileHome = getFilesDir().getPath()
				+ ConfigFileCleaner.PATH_SEPARATOR;
		for (int i = 0; i < ids.length; i++) {
			boolean flag = sm.writeConfig(
					fileHome + ConfigFileNames.getFileName(ids[i]),
					myApplication.getResources().openRawResource(res[i]));
			if (!flag) {
				return result;
			}
		}
		result[0] = "true";
		result[1] = "配置文件导入成功";
		return result;
	}
}
