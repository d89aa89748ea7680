/*
 * Tests the sale screen end to end against the server stub. setUp signs in, builds a fresh
 * Activity_sellDetail and waits for its goods adapter. Each test then picks customer and stock,
 * adds goods through the search panel, edits line cells by their view ids, and saves through the
 * save button, reading the toast it leaves. What was stored is checked by querying Dlyndx and
 * BakDly straight from the app database. pick, shown and rows are static so the order, return and
 * per-unit tests reuse them.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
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
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.QueryResult;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sale (销售单): customer, goods by search and by barcode, lines, totals, saving and upload.
 */
@RunWith(RobolectricTestRunner.class)
public class SellDetailTest {

	private CompanyServerStub stub;
	/**
	 * Replaced, together with list, by tests that need a different launch intent or different
	 * settings.
	 */
	private Activity_sellDetail sell;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		sell = Robolectric.buildActivity(Activity_sellDetail.class).setup().get();
		list = (ListView) sell.findViewById(R.id.sale_details_listview);
		// Goods search needs goodsAdapter, which is not set when setup() returns, so each test
		// starts only after it appears.
		waitUntil(() -> sell.goodsAdapter != null);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens a picker field's search panel, searches everything and taps the named result. */
	static void pick(Activity activity, int field, String name) throws Exception {
		touch(activity.findViewById(field));
		// An empty string presses only the keyboard's confirm key, so the search runs with no
		// filter and every result is listed.
		keys("");
		tapResult(name);
	}

	private void addGoods(final String name) throws Exception {
		click(sell.findViewById(R.id.search_goods_btn));
		tapResult(name);
		// Confirms the picked result, then waits until a line with that goods name is in the grid,
		// since it may appear only after the click returns.
		click(inWindows(R.id.confirm_search_product));
		waitUntil(() -> SellSteps.names(list.getAdapter()).contains(name));
	}

	/**
	 * line is the row position and field the id of the cell view inside that row; the comments at
	 * each call name the column.
	 */
	private void lineField(int line, int field, String typed) throws Exception {
		touch(row(list, line).findViewById(field));
		keys(typed);
	}

	private String save() throws Exception {
		// Clearing old toasts first means the wait below ends on this save's toast, not one from
		// an earlier step.
		ShadowToast.reset();
		click(sell.findViewById(R.id.save_purchase_btn));
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String[][] rows(String sql) {
		QueryResult result = app().getDbFactory().getDbcommon().querySql(sql);
		// A null result or null data yields an empty array, so callers can check for length 0 when
		// nothing was saved.
		return result == null || result.getData() == null ? new String[0][] : result.getData();
	}

	@Test
	public void saleIsEnteredAndSavedReadyToUpload() throws Exception {
		pick(sell, R.id.txt_company, "市南区好又多超市");
		pick(sell, R.id.txt_stock, "青岛主仓库");
		addGoods("青岛啤酒");
		assertEquals("4.2", ((TextView) row(list, 0).findViewById(2)).getText().toString());   // 批发价
		// Quantity, price and discount are typed in turn; after all three the total is 3 × 5 × 0.5
		// = 7.5.
		lineField(0, 3, "3");     // 数量
		lineField(0, 2, "5");     // 单价
		lineField(0, 7, "0.5");   // 折扣
		assertEquals("7.5", shown(sell, R.id.txt_total));
		// The goods count shows the summed quantity, 3.0, not the number of lines.
		assertEquals("3.0", shown(sell, R.id.tv_purchase_goods_count));

		assertEquals("销售单保存成功", save());
		// A successful save closes the sale screen.
		assertTrue(sell.isFinishing());
		String[][] head = rows("select VchType, btypeid, ktypeid, Total, IsUpload, IsHang from Dlyndx");
		assertEquals(1, head.length);
		// Database values come back as strings; a plain saved sale has IsUpload 0 and IsHang 0,
		// and its Total matches the screen.
		assertEquals("[6, 00001, 00001, 7.5, 0, 0]", java.util.Arrays.toString(head[0]));
		String[][] lines = rows("select PtypeId, Qty, price, discount, total from BakDly");
		assertEquals("[00001, 3, 5, 0.5, 7.5]", java.util.Arrays.toString(lines[0]));
	}

	@Test
	public void aSavedSaleReopenedFromTheDraftsIsChangedInPlace() throws Exception {
		pick(sell, R.id.txt_company, "市南区好又多超市");
		pick(sell, R.id.txt_stock, "青岛主仓库");
		addGoods("青岛啤酒");
		save();
		// The new head's Vchcode, used to load the same sale back as a DlyndxEntity.
		String vchcode = rows("select Vchcode from Dlyndx")[0][0];

		// stateForm 1 together with the saved entity opens the sale for changing rather than as a
		// new one.
		Intent open = new Intent(app(), Activity_sellDetail.class).putExtra("stateForm", 1)
				.putExtra("DlyndxEntity", new DlyndxDao(app()).getDlyndx(app(), vchcode));
		sell = Robolectric.buildActivity(Activity_sellDetail.class, open).setup().get();
		list = (ListView) sell.findViewById(R.id.sale_details_listview);
		// The saved line arrives after setup(), so the wait covers both the adapter and that one
		// line.
		waitUntil(() -> sell.goodsAdapter != null && list.getAdapter().getCount() == 1);
		assertEquals("市南区好又多超市", shown(sell, R.id.txt_company));
		lineField(0, 3, "4");
		assertEquals("销售单修改成功", save());
		// Still one head row: the second save changed the sale instead of adding another.
		assertEquals(1, rows("select * from Dlyndx").length);
		// 16.8 = 4 × 4.2, the new quantity at the price the line was saved with.
		assertEquals("[16.8, 4]", java.util.Arrays.toString(
				rows("select d.Total, b.Qty from Dlyndx d join BakDly b on b.Vchcode = d.Vchcode")[0]));
	}

	@Test
	public void leavingANewSaleAsksFirst() throws Exception {
		// A full back-key press, down then up, does not close a new sale.
		sell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		sell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(sell.isFinishing());
		click(sell.findViewById(R.id.btn_back));
		// btn_back shows a confirm dialog instead of finishing.
		android.app.AlertDialog warn = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(sell.isFinishing());
		assertEquals("单据尚未保存，确定要放弃吗？", shadowOf(warn).getMessage().toString());
		click(warn.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertTrue(sell.isFinishing());
	}

	@Test
	public void hungSaleIsKeptAsADraftEvenWithoutCustomer() throws Exception {
		// Compared with the print test, only the two ints before the final strings differ (1 and 0
		// here); with these settings the sale shows its hang check box.
		new SettingsStore(app()).insertOperateSettingsEntity(0, null, null, null, null, null, null, 1, 0, "", "");
		// A new sale is built so the screen under test is created after these settings are stored.
		sell = Robolectric.buildActivity(Activity_sellDetail.class).setup().get();
		list = (ListView) sell.findViewById(R.id.sale_details_listview);
		waitUntil(() -> sell.goodsAdapter != null);
		addGoods("青岛啤酒");
		CheckBox hang = (CheckBox) sell.findViewById(R.id.hang_checkBox);
		assertTrue(hang.isShown());
		click(hang);
		assertEquals("销售单保存成功", save());
		// The sale is saved as hung (IsHang 1) with IsUpload 0, although no customer was picked.
		assertEquals("[1, 0]", java.util.Arrays.toString(rows("select IsHang, IsUpload from Dlyndx")[0]));
	}

	@Test
	public void withThePrintPromptOnSavingOffersToPrint() throws Exception {
		// 操作设置: 保存后提示打印
		new SettingsStore(app()).insertOperateSettingsEntity(0, null, null, null, null, null, null, 0, 1, "", "");
		sell = Robolectric.buildActivity(Activity_sellDetail.class).setup().get();
		list = (ListView) sell.findViewById(R.id.sale_details_listview);
		waitUntil(() -> sell.goodsAdapter != null);
		pick(sell, R.id.txt_company, "市南区好又多超市");
		pick(sell, R.id.txt_stock, "青岛主仓库");
		addGoods("青岛啤酒");
		assertEquals("销售单保存成功", save());
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The print question holds the screen open until it is answered.
		assertFalse(sell.isFinishing());
		click(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		// Answering yes starts the Bluetooth print screen with the saved entity, which carries the
		// customer's full name; the sale then closes.
		Intent print = shadowOf(sell).getNextStartedActivity();
		assertEquals(BlueToothESCActivity.class.getName(), print.getComponent().getClassName());
		assertEquals("市南区好又多超市", ((DlyndxEntity) print.getSerializableExtra("DlyndxEntity")).getBfullname());
		assertTrue(sell.isFinishing());
	}

	@Test
	public void saleWithoutGoodsIsRefused() throws Exception {
		pick(sell, R.id.txt_company, "市南区好又多超市");
		pick(sell, R.id.txt_stock, "青岛主仓库");
		// With no goods the save is refused, the screen stays open and no head row is written.
		assertEquals("请先录入商品", save());
		assertFalse(sell.isFinishing());
		assertEquals(0, rows("select * from Dlyndx").length);
	}

	@Test
	public void saleWithoutCustomerIsRefused() throws Exception {
		pick(sell, R.id.txt_stock, "青岛主仓库");
		addGoods("青岛啤酒");
		// With goods but no customer the save is refused the same way.
		assertEquals("往来单位不能为空", save());
		assertFalse(sell.isFinishing());
		assertEquals(0, rows("select * from Dlyndx").length);
	}

	@Test
	public void scanningALineFillsItWithTheGoodsOfTheBarcode() throws Exception {
		pick(sell, R.id.txt_company, "市南区好又多超市");
		// Row 0 is offered before any goods are added, so scanning can fill the first line.
		click(row(list, 0).findViewById(R.id.confirm));    // 扫码
		ShadowActivity.IntentForResult scan = shadowOf(sell).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		// goodIndex 0 sends the scanned goods into the first line.
		shadowOf(sell).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("barcode", "16921168509253").putExtra("goodIndex", 0));
		// The lookup has not finished when receiveResult returns, so the test polls the entity's
		// first detail for the goods code.
		waitUntil(() -> "A002".equals(sell.dlyndxEntity.getDetails().elementAt(0).getPusercode()));
		assertEquals("崂山矿泉水550ml", ((TextView) row(list, 0).findViewById(1)).getText().toString());
		// Column 4 holds the unit, which for this goods starts as 箱.
		assertEquals("箱", ((TextView) row(list, 0).findViewById(4)).getText().toString());

		click(row(list, 0).findViewById(R.id.forward));   // 辅助数量: 1 箱 0 瓶
		Activity_checkNum perUnit = Robolectric.buildActivity(Activity_checkNum.class,
				shadowOf(sell).getNextStartedActivityForResult().intent).setup().get();
		ListView units = (ListView) perUnit.findViewById(R.id.assistnum_list);
		assertEquals("瓶", ((TextView) row(units, 0).findViewById(R.id.unitNameTextView)).getText().toString());
		// The scanned line starts at 1 box and 0 bottles.
		assertEquals("0.0", ((TextView) row(units, 0).findViewById(R.id.unitNumEditText)).getText().toString());
		assertEquals("1.0", ((TextView) row(units, 1).findViewById(R.id.unitNumEditText)).getText().toString());
		touch(row(units, 1).findViewById(R.id.unitNumEditText));
		keys("3");
		touch(row(units, 0).findViewById(R.id.unitNumEditText));
		keys("18");
		click(perUnit.findViewById(R.id.assistnum_confirm));
		assertEquals("3箱18瓶", shadowOf(perUnit).getResultIntent().getStringExtra("des"));
		// num is in the line's unit 箱; the expected 3.75 implies 24 bottles a box, 3 + 18/24 =
		// 3.75, while des keeps the typed counts.
		assertEquals("3.75", shadowOf(perUnit).getResultIntent().getStringExtra("num"));
	}

	@Test
	public void choosingAnotherUnitTakesItsPrice() throws Exception {
		pick(sell, R.id.txt_company, "市南区好又多超市");
		addGoods("青岛啤酒");
		// Focusing the unit cell opens its option list, from which the test taps 箱.
		row(list, 0).findViewById(4).requestFocus();   // 单位
		SellSteps.tapOption("箱");
		assertEquals("箱", ((TextView) row(list, 0).findViewById(4)).getText().toString());
		// The line takes the box price 48.0, and with quantity 1 the total is 48.0 as well.
		assertEquals("48.0", ((TextView) row(list, 0).findViewById(2)).getText().toString());
		assertEquals("48.0", shown(sell, R.id.txt_total));
	}

	@Test
	public void wholeSaleDiscountAppliesToEveryLineAndOneAboveOneIsRefused() throws Exception {
		pick(sell, R.id.txt_company, "市南区好又多超市");
		addGoods("海尔电热水壶");
		addGoods("崂山矿泉水");
		touch(sell.findViewById(R.id.txt_discount));
		keys("0.8");
		// The whole-sale discount is copied into column 7 of every line.
		assertEquals("0.8", ((TextView) row(list, 0).findViewById(7)).getText().toString());
		assertEquals("0.8", ((TextView) row(list, 1).findViewById(7)).getText().toString());
		assertEquals("69.2", shown(sell, R.id.txt_total));   // 85 * 0.8 + 1.5 * 0.8

		ShadowToast.reset();
		touch(sell.findViewById(R.id.txt_discount));
		// A discount above 1 is refused with a toast, and the discount and total keep their
		// earlier 0.8 and 69.2.
		keys("1.2");
		assertEquals("金额不能小于0", ShadowToast.getTextOfLatestToast());
		assertEquals("0.8", shown(sell, R.id.txt_discount));
		assertEquals("69.2", shown(sell, R.id.txt_total));
	}

	@Test
	public void receivedMoreThanTheTotalIsRefused() throws Exception {
		pick(sell, R.id.txt_company, "市南区好又多超市");
		addGoods("青岛啤酒");
		ShadowToast.reset();
		touch(sell.findViewById(R.id.txt_a_total));
		// 10 is more than the 4.2 sale total, so the toast appears and the received amount goes
		// back to 0.0.
		keys("10");
		assertEquals("实收金额必须在0到单据金额之间", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", shown(sell, R.id.txt_a_total));
	}

	@Test
	public void deletingALineTakesItOutOfTheTotals() throws Exception {
		pick(sell, R.id.txt_company, "市南区好又多超市");
		addGoods("青岛啤酒");
		addGoods("崂山矿泉水");
		// One of each goods: 4.2 + 1.5 = 5.7.
		assertEquals("5.7", shown(sell, R.id.txt_total));
		click(row(list, 0).findViewById(R.id.delete));
		// The delete button asks first; the line is removed only on the positive button.
		click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("1.5", shown(sell, R.id.txt_total));
	}
}
