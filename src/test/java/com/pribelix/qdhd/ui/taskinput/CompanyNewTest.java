/*
 * Drives the new-company screen under Robolectric against a company server stub, which
 * signedInAndSynced returns and tearDown stops after each test. Each test fills the name field
 * through save and then checks one outcome. A created company is handed back to the caller and
 * stored locally. An empty name is refused on the spot. A name the server already has is refused
 * and leaves no new local row.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.BtypeDao;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

/** 新增往来单位: 在公司服务器上建立, 存入本地库. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNewTest {

	private CompanyServerStub stub;
	private Activity_newCompany screen;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		// setup() takes the screen through its normal start-up calls, so its views exist before
		// any field is filled.
		screen = Robolectric.buildActivity(Activity_newCompany.class).setup().get();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/**
	 * Toasts are reset just before the click, so the latest-toast checks only see what this save
	 * produced.
	 */
	private void save(String name) {
		((EditText) screen.findViewById(R.id.newCompany_companyName)).setText(name);
		ShadowToast.reset();
		screen.findViewById(R.id.taskNew_saveButton).performClick();
	}

	/**
	 * Reads the local database directly, apart from the screen, so the tests check what was really
	 * stored rather than what the screen shows.
	 */
	private Vector<BtypeEntity> local(String name) {
		Vector<BtypeEntity> found = new Vector<BtypeEntity>();
		new BtypeDao(app()).searchBtypeEntity("", name, 0, 5, found, 0);
		return found;
	}

	@Test
	public void createsCustomerOnServerAndStoresIt() throws Exception {
		((EditText) screen.findViewById(R.id.newCompany_address)).setText("青岛市黄岛区长江路1号");
		save("黄岛区乐购超市");
		// The result and the local table are read below, so the test must wait until the screen
		// has finished.
		waitUntil(() -> screen.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The id 00004 must appear both in the entity handed back under the BtypeEntity extra and
		// in the local row, so the caller and the database agree on the new company.
		BtypeEntity returned = (BtypeEntity) shadowOf(screen).getResultIntent().getSerializableExtra("BtypeEntity");
		assertEquals("00004", returned.getBtypeid());
		Vector<BtypeEntity> stored = local("黄岛区乐购超市");
		assertEquals(1, stored.size());
		assertEquals("00004", stored.get(0).getBtypeid());
		assertEquals("青岛市黄岛区长江路1号", stored.get(0).getAddress());
	}

	@Test
	public void missingNameIsRefusedWithItsMessage() throws Exception {
		save("");
		// Idling the main looper is all this test waits for, so the refusal must happen on the
		// main thread without any server round trip.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.label_companyName_null)));
	}

	@Test
	public void nameTheServerAlreadyHasIsRefused() throws Exception {
		save("市南区好又多超市");
		// Here the refusal comes as a toast and the screen stays open, so the test waits for any
		// toast to appear.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertFalse(screen.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.msg_company_upload_failed)));
		// A partial-name search still finds exactly one company, so the refused name did not add a
		// second local row.
		assertEquals(1, local("好又多").size());
	}
}
