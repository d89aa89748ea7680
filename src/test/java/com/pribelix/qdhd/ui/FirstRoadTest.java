/*
 * Walks a fresh install through the screens with Robolectric. settingsFromServer opens settings
 * from the login screen, enters the stub's address and folder, loads the account and user lists,
 * confirms, and hands the result back to login. The tests then either log in with the right
 * password and inspect the three home pages, or give a wrong password and stay on login.
 * UiTestSupport.waitUntil pumps the main looper while the screens' background tasks finish.
 */
package com.pribelix.qdhd.ui;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.startServer;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.ComboBox;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.home.MainActivityGroup;
import com.pribelix.qdhd.ui.login.LoginActivity;
import com.pribelix.qdhd.ui.settings.ActivitySettings;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The first road a new user takes: settings filled from the company server, login, the home pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRoadTest {

	private CompanyServerStub stub;

	@After
	public void tearDown() {
		// stub stays null when a test fails before the server is started.
		if (stub != null) stub.stop();
	}

	private LoginActivity settingsFromServer() throws Exception {
		// The settings loaders hand their lists over through one AppDataHolder; run each task where it is
		// started, so that each list is read before the next load replaces it, as on a phone's quick main thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		stub = startServer(app());
		String address = app().getStaticGlobalInfo().getWsAddress();
		// setup() runs create, start and resume, so the login screen's views are ready to click.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnSettings).performClick();
		// Builds the activity that the settings button started, using that activity's own intent.
		final ActivitySettings settings = startedFrom(login);
		((ComboBox) settings.findViewById(R.id.edt_ws_address)).setText(address);
		((ComboBox) settings.findViewById(R.id.edt_ws_dir)).setText("qdhd");
		// The wait ends once the user spinner has entries, which shows the reload went on from
		// accounts to users; the first user, 张伟, is expected to be selected.
		settings.findViewById(R.id.btn_reloadZt).performClick();
		final Spinner users = (Spinner) settings.findViewById(R.id.spinner_login_user);
		waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0);
		assertEquals("张伟", users.getSelectedItem());
		settings.findViewById(R.id.btn_check).performClick();
		waitUntil(() -> settings.isFinishing());
		// Robolectric does not deliver results by itself, so request code 0 with no data is handed
		// to login's onActivityResult here.
		shadowOf(login).receiveResult(settings.getIntent(), 0, null);
		return login;
	}

	@Test
	public void settingsLoginAndHomePages() throws Exception {
		LoginActivity login = settingsFromServer();
		assertEquals("张伟", ((TextView) login.findViewById(R.id.txtUserName)).getText().toString());
		((EditText) login.findViewById(R.id.pwdEdit)).setText("123");
		login.findViewById(R.id.btnLogin).performClick();
		// Login finishes once it has started the home activity, which startedFrom then picks up.
		waitUntil(() -> login.isFinishing());

		MainActivityGroup main = startedFrom(login);
		assertEquals("张伟", app().getStaticUserInfo().getLoginName());
		ViewFlipper pages = (ViewFlipper) main.findViewById(R.id.main_viewFlipper);
		// The flipper pages are ordered 0 input, 1 search and 2 other, which is why the other tab
		// shows index 2 below.
		assertEquals(3, pages.getChildCount());
		assertEquals(15, ((GridView) pages.getChildAt(0).findViewById(R.id.fun_taskinput_grid)).getAdapter().getCount());
		assertTrue(((GridView) pages.getChildAt(1).findViewById(R.id.fun_tasksearch_grid)).getAdapter().getCount() > 0);
		GridView other = (GridView) pages.getChildAt(2).findViewById(R.id.fun_taskother_grid);
		assertEquals(4, other.getAdapter().getCount());

		main.findViewById(R.id.tab_other_btn).performClick();
		assertEquals(2, pages.getDisplayedChild());
		// Item 1 of the other grid starts Activity_TaskProgress, and the started intent is read
		// from the application's shadow.
		other.performItemClick(other.getAdapter().getView(1, null, other), 1, other.getAdapter().getItemId(1));
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(Activity_TaskProgress.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		LoginActivity login = settingsFromServer();
		((EditText) login.findViewById(R.id.pwdEdit)).setText("999");
		// The reset lets the wait below react only to the toast raised by this click.
		ShadowToast.reset();
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertFalse(login.isFinishing());
		assertEquals("用户名密码错误", ShadowToast.getTextOfLatestToast());
	}
}
