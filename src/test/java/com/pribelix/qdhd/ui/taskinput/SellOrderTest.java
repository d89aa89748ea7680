/*
 * Tests the sales order screen, Activity_sellOrderDetail, in the same way as the sale. setUp signs
 * in against the stub and waits for the goods adapter. The tests pick customer and depot, add
 * goods through the search panel and save through btn_save, reading the toast it leaves. Saved
 * orders are checked in DlyNdxOrder and BakDlyOrder rather than in the sale tables, and the screen
 * uses its own view ids throughout.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.SellDetailTest.pick;
import static com.pribelix.qdhd.ui.taskinput.SellDetailTest.rows;
import static com.pribelix.qdhd.ui.taskinput.SellDetailTest.shown;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.click;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.inWindows;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.keys;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.row;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.tapResult;
import static com.pribelix.qdhd.ui.taskinput.SellSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The sales order (销售订单), started directly: the home tile stays closed on the standard edition.
 */
@RunWith(RobolectricTestRunner.class)
public class SellOrderTest {

	private CompanyServerStub stub;
	private Activity_sellOrderDetail order;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		order = Robolectric.buildActivity(Activity_sellOrderDetail.class).setup().get();
		list = (ListView) order.findViewById(R.id.lv_order);
		// Goods search needs goodsAdapter, which appears only after setup() returns.
		waitUntil(() -> order.goodsAdapter != null);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/**
	 * The same steps as the sale's addGoods, using the order screen's search button.
	 */
	private void addGoods(final String name) throws Exception {
		click(order.findViewById(R.id.btn_goodsSearch));
		tapResult(name);
		click(inWindows(R.id.confirm_search_product));
		waitUntil(() -> SellSteps.names(list.getAdapter()).contains(name));
	}

	private String save() throws Exception {
		// Cleared first so the wait ends on this save's toast.
		ShadowToast.reset();
		click(order.findViewById(R.id.btn_save));
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void orderIsEnteredAndSavedReadyToUpload() throws Exception {
		pick(order, R.id.et_customer, "崂山区万家便利店");
		pick(order, R.id.et_depot, "青岛主仓库");
		addGoods("康师傅红烧牛肉面");
		// Cell 3 of the row takes the quantity.
		touch(row(list, 0).findViewById(3));
		keys("10");
		// 10 × 3.5 = 35.0.
		assertEquals("35.0", shown(order, R.id.tv_total));   // 零售价 3.5 for 万家便利店

		assertEquals("订单保存成功", save());
		assertTrue(order.isFinishing());
		String[][] head = rows("select VchType, btypeid, ktypeid, TOTAL, IsUpload from DlyNdxOrder");
		// The order head is stored with VchType 4, the picked customer and depot ids, a TOTAL of
		// 35 without decimals, and IsUpload 0.
		assertEquals("[4, 00002, 00001, 35, 0]", java.util.Arrays.toString(head[0]));
		String[][] lines = rows("select PtypeId, Qty, price from BakDlyOrder");
		assertEquals("[00003, 10, 3.5]", java.util.Arrays.toString(lines[0]));
	}

	@Test
	public void scanningALineLooksTheBarcodeUp() throws Exception {
		pick(order, R.id.et_customer, "崂山区万家便利店");
		click(row(list, 0).findViewById(R.id.tv_goods_scan));
		ShadowActivity.IntentForResult scan = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		ShadowToast.reset();
		// An unknown barcode only shows a toast; the test waits for it because the lookup finishes
		// after receiveResult returns.
		shadowOf(order).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "1234567890128"));
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("没有找到条码对应的商品", ShadowToast.getTextOfLatestToast());

		shadowOf(order).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "6920152400012"));
		waitUntil(() -> SellSteps.names(list.getAdapter()).contains("康师傅"));
		// Cell 0 shows the goods code.
		assertEquals("B001", ((TextView) row(list, 0).findViewById(0)).getText().toString());
		// One unit at 3.5.
		assertEquals("3.5", shown(order, R.id.tv_total));
	}

	@Test
	public void leavingANewOrderAsksFirst() throws Exception {
		click(order.findViewById(R.id.btn_exit));
		android.app.AlertDialog warn = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The neutral button dismisses the dialog and keeps the order open; only the positive
		// button leaves.
		click(warn.getButton(android.content.DialogInterface.BUTTON_NEUTRAL));
		assertFalse(order.isFinishing());
		click(order.findViewById(R.id.btn_exit));
		warn = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		click(warn.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertTrue(order.isFinishing());
	}

	@Test
	public void orderWithoutCustomerOrGoodsIsRefused() throws Exception {
		pick(order, R.id.et_depot, "青岛主仓库");
		addGoods("康师傅红烧牛肉面");
		// The customer is checked while goods are present.
		assertEquals("客户不能为空", save());

		pick(order, R.id.et_customer, "崂山区万家便利店");
		// Deleting the only line asks for confirmation first.
		click(row(list, 0).findViewById(R.id.productdetailrow_delete));
		click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertEquals("请先录入商品", save());
		assertFalse(order.isFinishing());
		// Neither refused save wrote a head row.
		assertEquals(0, rows("select * from DlyNdxOrder").length);
	}
}
