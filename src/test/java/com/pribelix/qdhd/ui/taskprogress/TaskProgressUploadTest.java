/*
 * Robolectric tests of the upload side of Activity_TaskProgress, run against the company server
 * stub. Tests save a sale or a stock check locally, call uploaded(), which clicks
 * bn_downloadBasdata and waits for the finishing row, and then read the server's bill count, the
 * rows shown and each document's isUpload flag. The flag values these tests rely on are 1 after a
 * successful upload, 2 after the server refuses a document, and 0 once it is waiting again. The
 * tv_pci_hint counter shows saved and waiting documents. They also cover date-range recovery and
 * the ten-day limit on cache days.
 */
package com.pribelix.qdhd.ui.taskprogress;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.savedSale;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskprogress.TaskProgressSyncTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Upload on the task progress screen: saved documents not yet uploaded go to the company server and
 * each is marked by the server's answer; the counts of saved and waiting documents follow.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProgressUploadTest {

	private CompanyServerStub stub;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private int uploadState(DlyndxEntity bill) {
		// isUpload is read back through DlyndxDao, looked up by the bill's vchcode as a string.
		return new DlyndxDao(app()).getDlyndx(app(), String.valueOf(bill.getVchcode())).getIsUpload();
	}

	private String counts(Activity_TaskProgress screen) {
		return ((TextView) screen.findViewById(R.id.tv_pci_hint)).getText().toString();
	}

	/**
	 * bn_downloadBasdata is the button that starts the upload in these tests; the wait ends once
	 * the job is over and a row containing "清除" is listed.
	 */
	private Activity_TaskProgress uploaded() throws Exception {
		final Activity_TaskProgress screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.bn_downloadBasdata).performClick();
		waitUntil(() -> screen.state == 0 && messages(screen).contains("清除"));
		return screen;
	}

	@Test
	public void savedSaleIsUploadedAndMarked() throws Exception {
		// Customer "00001" is known to the server, so this sale is accepted.
		DlyndxEntity bill = savedSale("XSD-20261215-001", "00001");
		Activity_TaskProgress before = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		// A screen built before the upload shows one saved document, still waiting.
		assertEquals("本地保存了1张单据，其中1张单据需要上传", counts(before));

		Activity_TaskProgress screen = uploaded();
		assertTrue(messages(screen), messages(screen).contains("总共上传1条数据，其中：上传成功1条"));
		assertEquals(1, stub.getBillCount());
		// An accepted sale raises the stub's bill count to 1 and is marked 1 locally, and the
		// counter drops to 0 waiting.
		assertEquals(1, uploadState(bill));
		assertEquals("本地保存了1张单据，其中0张单据需要上传", counts(screen));
	}

	@Test
	public void aSaleTheServerRefusesIsMarkedFailedWithItsReason() throws Exception {
		// Customer "09999" is unknown to the server, so the upload row carries the server's reason
		// and the bill is marked 2 rather than 1.
		DlyndxEntity bill = savedSale("XSD-20261215-002", "09999");
		Activity_TaskProgress screen = uploaded();
		assertTrue(messages(screen), messages(screen).contains("单据：XSD-20261215-002上传到服务器后，存草稿失败，过账失败！错误信息：往来单位不存在"));
		assertEquals(0, stub.getBillCount());
		assertEquals(2, uploadState(bill));
	}

	@Test
	public void aSavedStockCheckGoesUpWithTheDocumentsAndIsMarked() throws Exception {
		// A stock check with one detail line of 12 units, unit 1 at rate 1, is saved through
		// StockCheckDao so it goes out with the same upload as the documents.
		StockCheckEntity check = new StockCheckEntity();
		check.setNumber("PDD-20261215-001");
		check.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		check.setEtypeid("00001");
		check.setKtypeid("00001");
		check.setDtypeid("00001");
		check.setGUID(new GuidZG().toString());
		BakPtypeStockEntity row = new BakPtypeStockEntity();
		row.setPtypeId("00001");
		row.setpfullname("青岛啤酒经典500ml");
		row.setQty(12);
		row.setUnitId(1);
		row.setUnitRate(1);
		Vector<BakPtypeStockEntity> rows = new Vector<BakPtypeStockEntity>();
		rows.add(row);
		check.setDetails(rows);
		assertTrue(new StockCheckDao(app()).insertStockCheckEntity(check));

		Activity_TaskProgress screen = uploaded();
		// The server keeps it as one draft document, and its local isUpload becomes 1.
		assertTrue(messages(screen), messages(screen).contains("总共上传1条数据，其中：上传成功1条，草稿单据1张"));
		assertEquals(1, new StockCheckDao(app()).getStockCheckByVchcode(String.valueOf(check.getVchcode())).getIsUpload());
	}

	@Test
	public void nothingToUploadSaysSo() throws Exception {
		final Activity_TaskProgress screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.bn_downloadBasdata).performClick();
		// Waits for any row, because with nothing saved the screen writes a single message.
		waitUntil(() -> screen.state == 0 && !messages(screen).isEmpty());
		// Exact equality proves that base_data_none is the only row: messages appends one newline
		// per row.
		assertEquals(screen.getString(R.string.base_data_none) + "\n", messages(screen));
		assertEquals(0, stub.getBillCount());
	}

	@Test
	public void uploadedDocumentsOfADateRangeAreRecovered() throws Exception {
		DlyndxEntity bill = savedSale("XSD-20261215-003", "00001");
		Activity_TaskProgress screen = uploaded();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		((EditText) screen.findViewById(R.id.et_recover_date1)).setText(today);
		((EditText) screen.findViewById(R.id.et_recover_date)).setText(today);
		screen.findViewById(R.id.bn_recover).performClick();
		// Recovery runs on the click itself: the toast reports one document, its flag goes back to
		// 0, and the counter shows it waiting again.
		assertEquals("1条数据恢复成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, uploadState(bill));
		assertEquals("本地保存了1张单据，其中1张单据需要上传", counts(screen));
	}

	@Test
	public void cacheDaysAreKeptWithinTen() throws Exception {
		Activity_TaskProgress screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		EditText days = (EditText) screen.findViewById(R.id.et_cacheDays);
		// Typing 100 is clamped to 10 at once, with a toast formatted with the limit 10.
		days.setText("100");
		assertEquals("10", days.getText().toString());
		assertEquals(screen.getString(R.string.message_cache_days_over_maximum, 10), ShadowToast.getTextOfLatestToast());
		// A freshly built screen also shows 10, so the clamped value was stored and not just
		// displayed.
		Activity_TaskProgress again = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		assertEquals("10", ((EditText) again.findViewById(R.id.et_cacheDays)).getText().toString());
	}
}
