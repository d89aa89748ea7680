/*
 * Robolectric tests for the screen that lists uploaded orders waiting for approval, backed by a
 * stub company server. setUp signs in, stores a one-line sales order locally and uploads it the
 * same way the upload task does, then opens the screen and waits until that order is listed. The
 * tests approve it, reject it with a reason, open it for viewing, and search while the server is
 * down. The upload has to come before the screen is built because the screen loads its list when
 * it starts. tearDown stops the stub, and one test also stops it early.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

/**
 * 待审批单据(高级版功能, 直接打开界面): 青岛账套的订单上传后需要审核, 列出、打开、通过或不通过.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditWaitingTest {

	private CompanyServerStub stub;
	private Activity_WaitForCheck screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Returns a started stub server holding the synced account data; tearDown must stop it.
		stub = signedInAndSynced();
		uploadSalesOrder("XSDD-0001");
		screen = Robolectric.buildActivity(Activity_WaitForCheck.class).setup().get();
		list = (ListView) screen.findViewById(R.id.waitcheck_listview);
		// The list is filled asynchronously, so the test waits until exactly the uploaded order
		// appears.
		waitUntil(() -> screen.docAdapter.getCount() == 1);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** 本机存一张销售订单(3 × 6.00 青岛啤酒), 像上传任务那样传到服务器 */
	private static void uploadSalesOrder(String number) {
		// One line of 3 units at 6.00 with no discount gives a line total of 18, which matches the
		// order total set below.
		DlyNdxOrderEntity order = new DlyNdxOrderEntity();
		order.setVchType(4);
		order.setNumber(number);
		order.setDate("2026-12-15");
		order.setToDate("2026-12-20");
		order.setBtypeid("00001");
		order.setEtypeid("00001");
		order.setKtypeid("00001");
		order.setDeptID("00001");
		order.setDefdiscount(1);
		order.setIsHang(0);
		order.setGUID(new GuidZG().toString());
		BakDlyOrderEntity row = new BakDlyOrderEntity();
		row.setPtypeId("00001");
		row.setPfullname("青岛啤酒经典500ml");
		row.setKtypeid("00001");
		row.setQty(3);
		row.setPrice(6);
		row.setDiscountPrice(6);
		row.setTotal(18);
		row.setUnitId(1);
		row.setUnitRate(1);
		Vector<BakDlyOrderEntity> rows = new Vector<BakDlyOrderEntity>();
		rows.add(row);
		order.setDetails(rows);
		order.setTOTAL(18);
		// Stores the order in the local database first, because the upload text is built from rows
		// stored there.
		assertTrue(new DlyNdxOrderDao(app()).insertDlyndxOrder(order, false));
		// Serializes the stored orders that still need uploading; its byte length is passed along
		// with the text.
		String text = new SyncDbWriter(app()).getStringNeedUpDlyNdxOrder(null);
		new CompanyService(app()).upload4AndroidEntity(true, app(), new GuidZG().toString(), 0L,
				text.getBytes().length, text, "");
		// The upload must leave message type 0; otherwise the holder's message text becomes the
		// assertion message.
		assertEquals(AppDataHolder.getInstance().getContentString(app()), 0, AppDataHolder.getInstance().getMessageType());
	}

	private void searchAgain() throws Exception {
		// Clears older toasts so that the wait below ends only on a toast or a row produced by
		// this search.
		ShadowToast.reset();
		screen.findViewById(R.id.waitcheck_search).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null || screen.docAdapter.getCount() > 0);
	}

	@Test
	public void approvedOrderLeavesTheWaitingList() throws Exception {
		// Row 0 must carry the uploaded order's number, which ties the list entry to the order
		// saved in setUp.
		TextView number = (TextView) screen.docAdapter.getView(0, null, list).findViewById(R.id.textView3);
		assertEquals("XSDD-0001", number.getText().toString());

		// A long press on a row opens auditDialog for that order; no row view is needed, only the
		// position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowToast.reset();
		screen.auditDialog.findViewById(R.id.confirm).performClick();
		// Approval removes the order from the list once the server replies, and the toast names
		// the order type and number.
		waitUntil(() -> screen.docAdapter.getCount() == 0);
		assertEquals("销售订单:XSDD-0001已经审批！", ShadowToast.getTextOfLatestToast());

		searchAgain();
		assertEquals(0, screen.docAdapter.getCount());
		// After approval the server returns nothing for a new search, and the screen reports that
		// with the no-data toast.
		assertEquals(screen.getString(R.string.warning_no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rejectedOrderIsSettledOnTheServer() throws Exception {
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((EditText) screen.auditDialog.findViewById(R.id.contentview)).setText("价格不对");
		// The cancel button rejects the order and sends the reason typed above; the stored audit
		// result then becomes 2.
		screen.auditDialog.findViewById(R.id.cancel).performClick();
		waitUntil(() -> screen.docAdapter.getCount() == 0);
		assertEquals(2, screen.selectedDoc.getAuditResult());
		// 服务器上已经审批过: 再审批被拒绝
		new CompanyService(app()).checkTable(app(), screen.selectedDoc);
		assertEquals("单据已经审批过了！", AppDataHolder.getInstance().getContentString(app()));
	}

	@Test
	public void opensTheOrderFromTheServerForApproval() throws Exception {
		// A plain click fetches the full order from the server and then starts the order detail
		// screen, which happens asynchronously.
		list.performItemClick(screen.docAdapter.getView(0, null, list), 0, 0);
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Activity_sellOrderDetail opened = startedFrom(screen);
		DlyNdxOrderEntity order = (DlyNdxOrderEntity) opened.getIntent().getSerializableExtra("DlyNdxOrderEntity");
		assertEquals("XSDD-0001", order.getNumber());
		assertEquals(1, order.getDetails().size());
		// The detail screen receives the order with its single line and a stateForm of 3.
		assertEquals(3, opened.getIntent().getIntExtra("stateForm", 0));
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		// With the stub stopped, the search cannot reach the server.
		stub.stop();
		ShadowToast.reset();
		screen.findViewById(R.id.waitcheck_search).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		// The failed search leaves the earlier row in place, and the toast begins with the
		// connection-failure text.
		assertEquals(1, screen.docAdapter.getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法连接服务器"));
	}
}
