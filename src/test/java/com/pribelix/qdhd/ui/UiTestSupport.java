/*
 * Shared setup for the screen tests. startServer starts CompanyServerStub and writes its address
 * into GlobalInfo. signedInAndSynced builds on it by repeating the settings, login and
 * first-download steps through the DAOs and CompanyService, so a test begins with a logged-in user
 * and imported base data. savedSale stores an unsent sale for that user, and waitUntil drives the
 * main looper while tasks finish. startedFrom and allowActivityGroups bring up the next activity,
 * including ActivityGroup children. Every helper acts on the single Robolectric application, so
 * their effects last for the rest of a test.
 */
package com.pribelix.qdhd.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.GlobalInfo;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.config.BaseDataUpdater;
import com.pribelix.qdhd.dao.BranchDao;
import com.pribelix.qdhd.dao.DatabaseUpdater;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.LoginUserDao;
import com.pribelix.qdhd.dao.ZtDao;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.BranchInfoEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.ui.login.LoginResult;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helpers shared by the screen tests: the stand-in company server in-process, the settings that
 * point the app at it, and waiting for the screens' background tasks.
 */
public final class UiTestSupport {

	private UiTestSupport() {
	}

	/** Starts the stand-in server on a free port and points the app's settings at it. */
	public static CompanyServerStub startServer(MyApplication app) throws Exception {
		CompanyServerStub stub = new CompanyServerStub();
		// The root is the address plus the qdhd folder, the same three values that
		// CompanyServiceTest sets.
		int port = stub.start(0);
		app.getStaticGlobalInfoInstance().setWsAddress("127.0.0.1:" + port);
		app.getStaticGlobalInfoInstance().setServiceDir("qdhd");
		app.getStaticGlobalInfoInstance().setWsAddressRoot("http://127.0.0.1:" + port + "/qdhd");
		return stub;
	}

	/**
	 * A salesperson (张伟, branch 青岛总部) set up, logged in and synced the way the settings, login and
	 * sync screens do it (database update at login, default operate settings at the first download),
	 * through the same DAOs and service calls, against the stand-in server.
	 */
	@SuppressWarnings("unchecked")
	public static CompanyServerStub signedInAndSynced() throws Exception {
		MyApplication app = app();
		CompanyServerStub stub = startServer(app);
		GlobalInfo global = app.getStaticGlobalInfoInstance();
		// The download folder that LoginActivity.setimagepath gives a phone without an SD card.
		global.setImageCollectionDirectory(app.getFilesDir().getPath() + "/" + app.config.getImagepath() + "/");
		new File(global.getImageCollectionDirectory() + "image").mkdirs();
		CompanyService service = new CompanyService(app);
		AppDataHolder holder = AppDataHolder.getInstance();
		// Each service call leaves its list in the holder's tag, so each list is read before the
		// next call replaces it. The first account, the first branch and the first user are the
		// ones used.
		service.getZtDbList(app);
		ZtDbInfoEntity zt = ((List<ZtDbInfoEntity>) holder.getTag()).get(0);
		new ZtDao(app).insertZt(zt);
		// The account is selected by its order value and the branch by its id. LoginUserDao.login
		// reports these selections in its result.
		new ZtDao(app).updateSelectedZt(zt.getOrder());
		service.getBranchList(app, zt.getDbname());
		BranchInfoEntity branch = ((List<BranchInfoEntity>) holder.getTag()).get(0);
		new BranchDao(app).insertBranch(branch);
		new BranchDao(app).updateSelectedBranch(branch.getBranchId());
		service.getUserList(app, zt.getDbname(), String.valueOf(branch.getBranchId()));
		LoginUserEntity user = ((List<LoginUserEntity>) holder.getTag()).get(0);
		new LoginUserDao(app).updateSelectedUser(user.getUserid(), user.getEtypeid());
		// GlobalInfo receives the same current account, branch and user that the settings screen
		// would hold.
		global.setCurrentCompanyZt(zt.getFullname());
		global.setCurrentCompanyDbName(zt.getDbname());
		global.setCurrentBranchId(String.valueOf(branch.getBranchId()));
		global.setCurrentBranch(branch.getBranchname());
		global.setCurrentUserId(user.getUserid());
		global.setCurrentUserLoignName(user.getEfullname());

		// The password 123 is the one the stub's users log in with in the screen tests. A refusal
		// fails at once with login's own error text.
		LoginResult login = new LoginUserDao(app).login(user.getEfullname(), "123", true);
		if (!login.isSuccess()) throw new AssertionError(login.getErrorString());
		// InitData fills the user info from the login result, and updateDB then runs the database
		// update done at login.
		app.getStaticUserInfoInstance().InitData(login.getUserInfo(), login.getCompanyZt(), login.getCompanyDbName(),
				login.getTicket(), login.getSyncServerAddress(), login.getMobilelimit(), login.getUserid(),
				login.getBranchId(), login.getBranchName());
		new DatabaseUpdater(app).updateDB();

		// The download works as in CompanyServiceTest: file[1] names a file under /phoneInfo/,
		// which is copied to a temp file for BaseDataUpdater. The count listener discards its
		// values.
		service.getUpDateFile(app, app.getStaticUserInfo().getActionContextEntity(), "", "");
		String[] file = (String[]) holder.getTag();
		File local = File.createTempFile("fmcgupdata", ".txt");
		InputStream input = new URL(global.getWsAddressRoot() + "/phoneInfo/" + file[1]).openStream();
		Files.copy(input, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		input.close();
		BaseDataUpdater updater = new BaseDataUpdater(app, local.getPath(), value -> { },
				app.getResources().getStringArray(R.array.base_data_items_name));
		updater.delete();
		// The updater's date becomes the system update date.
		global.setSystemUpdateDate(updater.updateDate);
		// The first download on the sync screen also stores the default operate settings (account 现金).
		allowActivityGroups();
		Robolectric.buildActivity(Activity_TaskProgress.class).create().get().setDefaultConfig();
		return stub;
	}

	/** A sale saved on the phone (2 × 3.50 青岛啤酒经典500ml from store 00001, sold by 00001), not yet uploaded. */
	public static DlyndxEntity savedSale(String number, String customer) {
		DlyndxEntity bill = new DlyndxEntity();
		bill.setVchType(6);
		bill.setNumber(number);
		// Today's date in yyyy-MM-dd, so the bill is dated the day the test runs.
		bill.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		bill.setBtypeid(customer);
		bill.setEtypeid("00001");
		bill.setDeptID("00001");
		bill.setKtypeid("00001");
		BakDlyEntity line = new BakDlyEntity();
		line.setPtypeId("00001");
		line.setPfullname("青岛啤酒经典500ml");
		line.setKtypeid("00001");
		line.setQty(2);
		line.setPrice(3.5);
		line.setDiscountPrice(3.5);
		// Worked numbers: line total 7 = 2 × 3.5 at unit rate 1, and the bill total repeats the 7.
		line.setTotal(7);
		line.setUnitRate(1);
		line.setUnitId(1);
		bill.getDetails().addElement(line);
		bill.setTotal(7);
		// Callers look the bill up by getVchcode after this insert, so the insert must give the
		// bill its vchcode.
		if (!new DlyndxDao(app()).insertDlyndx(bill, false)) throw new AssertionError("sale not saved");
		return bill;
	}

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and lets background tasks work until the condition holds (at most 20 s). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 20000 ms from now. Each round first idles the main looper so posted
		// results run, then checks the condition, then sleeps 20 ms to let background threads
		// progress. The condition is checked once more after the deadline passes, before the
		// timeout is raised.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/**
	 * Robolectric's host on SDK 35 launches an ActivityGroup's child activities with no system context, which
	 * the SDK-sandbox activity check reads; with that flag off (as on a phone without the SDK sandbox) the
	 * children start.
	 */
	public static void allowActivityGroups() throws Exception {
		// Reflection replaces the static FEATURE_FLAGS with a fake built from the current flags,
		// with only the SDK-sandbox context flag turned off. The field keeps this fake until it is
		// set again.
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) field.get(null));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		field.set(null, flags);
	}

	/** The activity that the given one started last, created and resumed as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startedFrom(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once.
		if (intent == null) throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		// The class is taken from the intent's component name, so the caller's T must match it or
		// the cast fails where the result is used.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		allowActivityGroups();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
