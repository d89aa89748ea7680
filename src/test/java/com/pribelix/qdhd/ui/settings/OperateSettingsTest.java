/*
 * Drives the operate settings screen against synced data and a running CompanyServerStub: defaults
 * chosen through the search panel, flags, the server address and a serial lookup on the server.
 * SettingsStore keeps these settings as a table whose row 0 stored() returns, and the tests check
 * its columns by index after the finish button saves. The server address is also written into
 * GlobalInfo and the config file, so a later ConfigManager.init reads it back. The serial search
 * asks the server and shows its answer in the screen's confirmPopup, which the tests read
 * directly.
 */
package com.pribelix.qdhd.ui.settings;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.keys;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.tapResult;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.config.ConfigManager;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.login.LoginActivity;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The operate settings: the defaults a document starts with, the flags, the server address and the
 * goods serial check against the company server.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateSettingsTest {

	/**
	 * Started in setUp, because the screen's pickers need the synced lists and the serial lookup
	 * needs the stub.
	 */
	private CompanyServerStub stub;
	private ActivityOperateSettings screen;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(ActivityOperateSettings.class).setup().get();
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private String[] stored() {
		// The store returns the settings as rows of strings; row 0 holds them, one column per
		// setting.
		return ((String[][]) new SettingsStore(app()).selectOperateSettingsEntity())[0];
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the field's picker, lists every entry with an empty query and picks the one named.
	 */
	private void pick(int field, String name) throws Exception {
		touch(screen.findViewById(field));
		keys("");
		tapResult(name);
	}

	@Test
	public void pickedDefaultsAndFlagsAreSavedAndShownAgain() throws Exception {
		pick(R.id.as_employee_input, "李娜");
		pick(R.id.as_stock_input, "城阳门店仓");
		((CheckBox) screen.findViewById(R.id.as_auto_checkbox)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.as_barcode_checkbox)).setChecked(true);
		screen.findViewById(R.id.as_finish_button).performClick();
		assertEquals(screen.getString(R.string.save_su), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		String[] row = stored();
		assertEquals("1", row[0]);
		// The picked employee is stored by its id, 00002, while the warehouse is stored by name
		// and the checked flags as "1".
		assertEquals("00002", row[1]);
		assertEquals("城阳门店仓", row[2]);
		assertEquals("1", row[9]);
		assertEquals("00002", row[13]);
		screen = Robolectric.buildActivity(ActivityOperateSettings.class).setup().get();
		assertEquals("李娜", text(R.id.as_employee_input));
		assertEquals("城阳门店仓", text(R.id.as_stock_input));
		// The account default comes from the stored settings and was not changed by this test.
		assertEquals("现金", text(R.id.as_account_input));
		assertTrue(((CheckBox) screen.findViewById(R.id.as_auto_checkbox)).isChecked());
	}

	@Test
	public void aClearedDefaultIsSavedEmpty() throws Exception {
		assertEquals("现金", text(R.id.as_account_input));
		// Clearing empties the field and hides its clear button.
		screen.findViewById(R.id.as_clear_account_button).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.as_clear_account_button).getVisibility());
		screen.findViewById(R.id.as_finish_button).performClick();
		// Column 4 holds the account, saved here as an empty string.
		assertEquals("", stored()[4]);
	}

	@Test
	public void theUserHimselfIsNotANotifiedUser() throws Exception {
		// Picking the signed-in user as the notified user is refused, and the field is left empty.
		pick(R.id.as_user_input, "张伟");
		assertEquals("通知人不能是自己哦！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.as_user_input));
	}

	@Test
	public void aCustomServerAddressIsSavedToTheConfig() throws Exception {
		String address = app().getStaticGlobalInfo().getWsAddress();
		// Points at the stub's port, so the custom address reaches the running server.
		String custom = "localhost:" + stub.getPort();
		assertTrue(((RadioButton) screen.findViewById(R.id.default_server_radio)).isChecked());
		((EditText) screen.findViewById(R.id.custom_server_input)).setText(custom);
		// The radio click checks the address first; an empty address switches back to default, as
		// the next test shows.
		screen.findViewById(R.id.custom_server_radio).performClick();
		screen.findViewById(R.id.as_finish_button).performClick();
		assertEquals(custom, app().getStaticGlobalInfo().getWsAddress());
		assertEquals("http://" + custom + "/qdhd", app().getStaticGlobalInfo().getWsAddressRoot());
		// Column 15 keeps the earlier address, and column 16 the custom one.
		assertEquals(address, stored()[15]);
		assertEquals(custom, stored()[16]);

		// Blanking the in-memory address shows that init reads it back from the config file.
		app().getStaticGlobalInfoInstance().setWsAddress("");
		new ConfigManager(app()).init(0);
		assertEquals(custom, app().getStaticGlobalInfo().getWsAddress());
	}

	@Test
	public void aCustomAddressIsNeededWhenCustomIsChosen() throws Exception {
		screen.findViewById(R.id.custom_server_radio).performClick();
		assertEquals("地址不能为空哦！", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) screen.findViewById(R.id.default_server_radio)).isChecked());
	}

	@Test
	public void aSerialInStockShowsItsGoodsAndState() throws Exception {
		((EditText) screen.findViewById(R.id.as_serial_input)).setText("HK17A0001");
		screen.findViewById(R.id.as_serial_search_button).performClick();
		// The lookup does not answer at once; confirmPopup stays null until the server returns a
		// known serial.
		waitUntil(() -> screen.confirmPopup != null && screen.confirmPopup.isShowing());
		View result = screen.confirmPopup.getContentView();
		// The popup's fields are found by tag, not by id.
		assertEquals("HK17A0001", ((TextView) result.findViewWithTag("serial")).getText().toString());
		assertEquals("在库", ((TextView) result.findViewWithTag("stateDes")).getText().toString());
		assertEquals("青岛主仓库", ((TextView) result.findViewWithTag("kfullname")).getText().toString());
		result.findViewById(R.id.gs_ok_button).performClick();
		assertFalse(screen.confirmPopup.isShowing());
	}

	@Test
	public void aScannedSerialFillsTheSerialField() throws Exception {
		screen.findViewById(R.id.as_place_search_button).performClick();
		// The place search button starts the scanner for a result, and the "barcode" extra of that
		// result is written into the serial field.
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", "HK17A0002"));
		assertEquals("HK17A0002", text(R.id.as_serial_input));
	}

	@Test
	public void anUnknownSerialIsRefused() throws Exception {
		((EditText) screen.findViewById(R.id.as_serial_input)).setText("XX0000");
		screen.findViewById(R.id.as_serial_search_button).performClick();
		waitUntil(() -> "不存在该序列号，验证不通过！".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown serial shows a toast, and the popup is never created.
		assertTrue(screen.confirmPopup == null);
	}

	@Test
	public void anEmptySerialIsNotSent() throws Exception {
		screen.findViewById(R.id.as_serial_search_button).performClick();
		// With the field empty the toast comes at once, so no wait is needed.
		assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingToLoginClosesTheHomeScreen() throws Exception {
		// The app holds the home screen set by setMainactivity, and leaving to login must finish
		// that activity as well as this screen.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		app().setMainactivity(home);
		screen.findViewById(R.id.as_exitLogin_button).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertTrue(home.isFinishing());
	}
}
