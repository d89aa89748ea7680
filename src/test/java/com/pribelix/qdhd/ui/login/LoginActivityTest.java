/*
 * Exercises the login screen together with ConfigManager, which writes the settings file
 * DC.PPC.config.xml in the app's files dir and reads it back when the screen starts. Tests set
 * fields on the shared GlobalInfo, write them with writeXml(0) and then build a new LoginActivity
 * to see what it shows. The file stays in place for the rest of a test, so a later activity reads
 * what an earlier step wrote. Tests that need synced users start a CompanyServerStub through
 * signedInAndSynced, stopped in tearDown. Results that arrive later are awaited with waitUntil.
 */
package com.pribelix.qdhd.ui.login;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.GlobalInfo;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The login screen: first and later start, the keep-settings dialog, remember-password and the
 * logins that end in a message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Null unless the test syncs, hence the null check in tearDown.
	 */
	private CompanyServerStub stub;

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private File configFile() {
		// The one settings file that ConfigManager writes and the login screen reads.
		return new File(app().getFilesDir(), "DC.PPC.config.xml");
	}

	private LoginActivity start() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The config file is not yet there when setup returns, so the test waits for it instead of
		// asserting at once.
		waitUntil(() -> configFile().exists());
		return login;
	}

	/** 张伟 set up and synced by the settings and sync screens, the settings saved; the login screen started again. */
	private LoginActivity syncedAndStartedAgain() throws Exception {
		stub = signedInAndSynced();
		// Saves the synced company and user so that the next start reads them.
		new ConfigManager(app()).writeXml(0);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void firstStartWritesTheConfigAndALaterStartReadsItBack() throws Exception {
		// Precondition: each test starts without a config file, so this start counts as a first
		// start.
		assertFalse(configFile().exists());
		start();
		String written = new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(written, written.contains("<globalinfo>"));

		GlobalInfo global = app().getStaticGlobalInfoInstance();
		global.setCurrentCompanyZt("青岛百利商贸有限公司");
		global.setCurrentUserLoignName("张伟");
		new ConfigManager(app()).writeXml(0);
		// Blanking the in-memory values shows that the later screen takes them from the file, not
		// from GlobalInfo.
		global.setCurrentCompanyZt("");
		global.setCurrentUserLoignName("");

		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("青岛百利商贸有限公司", ((TextView) later.findViewById(R.id.txtCompany)).getText().toString());
		assertEquals("张伟", ((TextView) later.findViewById(R.id.txtUserName)).getText().toString());
	}

	@Test
	public void settingsOfAnOtherVersionAreKeptWhenTheUserSaysSo() throws Exception {
		start();
		GlobalInfo global = app().getStaticGlobalInfoInstance();
		global.setCurrentCompanyZt("青岛百利商贸有限公司");
		// A stored system version of 0.9 differs from the app's, so the next start asks whether to
		// keep the old settings.
		global.setSystemVersion("0.9");
		new ConfigManager(app()).writeXml(0);

		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保留原有设置信息", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the dialog's click handler before the screen and the file are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("青岛百利商贸有限公司", ((TextView) later.findViewById(R.id.txtCompany)).getText().toString());
		String written = new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
		// Keeping the settings rewrites the file with the current version 1.0.
		assertTrue(written, written.contains("<systemVersion>1.0</systemVersion>"));
	}

	@Test
	public void rememberedPasswordIsFilledInOnTheNextStart() throws Exception {
		LoginActivity login = syncedAndStartedAgain();
		((EditText) login.findViewById(R.id.pwdEdit)).setText("123");
		// Clicking the checkbox with a password entered stores the password, so the next start
		// shows it filled in. Clicking it again there removes it, so a third start shows an empty
		// field.
		login.findViewById(R.id.checkboxsavapassword).performClick();

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((CheckBox) next.findViewById(R.id.checkboxsavapassword)).isChecked());
		assertEquals("123", ((EditText) next.findViewById(R.id.pwdEdit)).getText().toString());

		next.findViewById(R.id.checkboxsavapassword).performClick();
		LoginActivity after = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) after.findViewById(R.id.pwdEdit)).getText().toString());
	}

	@Test
	public void loginWithoutCompanyAndUserAsksForThem() throws Exception {
		LoginActivity login = start();
		((EditText) login.findViewById(R.id.pwdEdit)).setText("123");
		// With no company and user chosen, the login stops at a toast and the screen stays open.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请先在设置中选择账套和登录用户", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	/**
	 * 刘洋 is stopped on the server: the sync marks him deleted and, as he has no documents on the
	 * phone, takes him off it, so his login ends in "no such user" (LoginUserDaoTest covers the
	 * stopped message of a stopped user who still has documents).
	 */
	@Test
	public void userThatTheLastSyncStoppedIsRefused() throws Exception {
		stub = signedInAndSynced();
		// 刘洋 stays the phone's user in the saved settings
		app().getStaticGlobalInfoInstance().setCurrentUserLoignName("刘洋");
		app().getStaticGlobalInfoInstance().setCurrentUserId("3");
		new ConfigManager(app()).writeXml(0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("刘洋", ((TextView) login.findViewById(R.id.txtUserName)).getText().toString());
		((EditText) login.findViewById(R.id.pwdEdit)).setText("123");
		// Reset so that waitUntil waits for this login's toast and not an earlier one.
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
