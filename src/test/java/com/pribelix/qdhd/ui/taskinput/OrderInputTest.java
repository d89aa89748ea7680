/*
 * Drives the order entry screen against the company server stub and reads the database directly
 * through rows. Each test calls open itself, which signs in, builds the screen and waits for the
 * goods list adapter. fillHeaderAndGoods then picks a company and a warehouse, switches tab and
 * picks two goods, which the saved order holds as two detail rows. save clicks the save button and
 * returns the latest toast, so each test compares the exact message before checking the
 * DlyNdxOrder and BakDlyOrder tables.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.choose;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.enter;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.pickGoods;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.rows;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 录入订单 (Activity_TaskInputOrderDetail), started directly: the home tile stays closed behind the
 * edition check.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInputTest {

	private CompanyServerStub stub;
	private Activity_TaskInputOrderDetail screen;
	private ListView lines;

	@After
	public void tearDown() {
		// The null check covers a test that fails inside open before the stub is assigned.
		if (stub != null) stub.stop();
	}

	private void open() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_TaskInputOrderDetail.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.goodsList);
		waitUntil(() -> lines.getAdapter() != null);
	}

	private void fillHeaderAndGoods() throws Exception {
		choose(screen.findViewById(R.id.edit_company), "青岛啤酒销售公司");
		choose(screen.findViewById(R.id.edit_store), "青岛主仓库");
		screen.findViewById(R.id.custom_tab2_button).performClick();
		screen.findViewById(R.id.searchGoods_btn).performClick();
		pickGoods("青岛啤酒经典500ml", "崂山矿泉水550ml");
		waitUntil(() -> lines.getAdapter().getCount() == 2);
	}

	private EditText qtyOfLine(int index) {
		// getView with no convertView builds a fresh row. Text entered into its holder's qtyView
		// updates that line's quantity, as the totals checked below show.
		return ((DlyOrderRowHolder) lines.getAdapter().getView(index, null, lines).getTag()).qtyView;
	}

	private String save() throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.custom_save).performClick();
		waitUntil(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void orderWithLinesAndTotalIsSavedAndTheScreenFinishes() throws Exception {
		open();
		fillHeaderAndGoods();
		enter(qtyOfLine(1), "10");
		assertEquals("19.2", ((TextView) screen.findViewById(R.id.total_textView)).getText().toString());

		assertEquals("订单保存成功", save());
		assertTrue(screen.isFinishing());
		// VchType 1 selects the saved order. Columns come back as strings in select order, so
		// index 1 is btypeid and index 2 is ktypeid.
		String[][] saved = rows("select Vchcode, btypeid, ktypeid, TOTAL from DlyNdxOrder where VchType = ?", "1");
		assertEquals(1, saved.length);
		assertEquals("00003", saved[0][1]);
		assertEquals("00001", saved[0][2]);
		assertEquals(19.2, Double.parseDouble(saved[0][3]), 0.001);
		assertEquals(2, rows("select PtypeId from BakDlyOrder where Vchcode = ?", saved[0][0]).length);
	}

	@Test
	public void savedOrderIsReopenedChangedAndUpdated() throws Exception {
		open();
		fillHeaderAndGoods();
		assertEquals("订单保存成功", save());
		String vchcode = rows("select Vchcode from DlyNdxOrder")[0][0];

		// Passing the stored entity with stateForm 1 reopens the same order for editing, and the
		// save message becomes the update text.
		Intent edit = new Intent().putExtra("DlyNdxOrderEntity", new DlyNdxOrderDao(app()).getDlyNdxOrder(app(), vchcode))
				.putExtra("stateForm", 1);
		screen = Robolectric.buildActivity(Activity_TaskInputOrderDetail.class, edit).setup().get();
		lines = (ListView) screen.findViewById(R.id.goodsList);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		assertEquals("青岛啤酒销售公司", ((TextView) screen.findViewById(R.id.edit_company)).getText().toString());
		// The count field shows the total quantity of the two lines, 1 + 1.
		assertEquals("2.0", ((TextView) screen.findViewById(R.id.count_textView)).getText().toString());
		enter(qtyOfLine(0), "3");
		assertEquals("14.1", ((TextView) screen.findViewById(R.id.total_textView)).getText().toString());

		assertEquals("订单修改成功", save());
		assertTrue(screen.isFinishing());
		assertEquals(14.1, Double.parseDouble(rows("select TOTAL from DlyNdxOrder where Vchcode = ?", vchcode)[0][0]), 0.001);
		// The update rewrites the existing voucher: the same vchcode gets the new total, and goods
		// 00001 now has quantity 3.
		assertEquals(3, Double.parseDouble(rows("select Qty from BakDlyOrder where Vchcode = ? and PtypeId = ?", vchcode, "00001")[0][0]), 0.001);
	}

	@Test
	public void savedOrderIsUploadedToTheCompanyServer() throws Exception {
		open();
		fillHeaderAndGoods();
		assertEquals("订单保存成功", save());

		Activity_TaskProgress progress = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		// The bill is sent from the task progress screen's button. The test waits first for the
		// stub to count one bill, then for the local IsUpload flag to become 1.
		progress.findViewById(R.id.bn_downloadBasdata).performClick();
		waitUntil(() -> stub.getBillCount() == 1);
		// rows returns strings, so the flag is compared as "1".
		waitUntil(() -> "1".equals(rows("select IsUpload from DlyNdxOrder")[0][0]));
	}

	@Test
	public void noCustomerIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.edit_store), "青岛主仓库");
		assertEquals("请填写客户", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from DlyNdxOrder").length);
	}

	@Test
	public void noGoodsIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.edit_company), "青岛啤酒销售公司");
		choose(screen.findViewById(R.id.edit_store), "青岛主仓库");
		assertEquals("请先录入商品", save());
		assertEquals(0, rows("select Vchcode from DlyNdxOrder").length);
	}

	@Test
	public void zeroQuantityIsRefused() throws Exception {
		open();
		fillHeaderAndGoods();
		enter(qtyOfLine(0), "0");
		// Positions in the message are 1-based: line index 0 is reported as the first goods.
		assertEquals("第1个商品数量不能小于0", save());
		assertEquals(0, rows("select Vchcode from DlyNdxOrder").length);
	}

	@Test
	public void discountAboveOneIsRefused() throws Exception {
		open();
		fillHeaderAndGoods();
		ShadowToast.reset();
		enter(screen.findViewById(R.id.edit_discount), "1.2");
		assertEquals("折扣必须大于0且不大于1", ShadowToast.getTextOfLatestToast());
		// The refused discount leaves the total at the undiscounted 5.7.
		assertEquals("5.7", ((TextView) screen.findViewById(R.id.total_textView)).getText().toString());
	}
}
