/*
 * Robolectric tests for the stock count screen, backed by a stub server that open() starts. Goods
 * are added from the goods search or from a scanned code, counts are typed into each row's panel,
 * and saving writes one StockCheck header plus one BakPtypeStock row per goods, read back with
 * SQL. A saved count is reopened from its entity in edit mode and updated. Before anything is
 * written, saving refuses a missing stock, a blank row, an empty list and zero counts, in that
 * order.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 盘库 (Activity_checkTable): goods of a stock counted, saved and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class CheckTableTest {

	private CompanyServerStub stub;
	private Activity_checkTable screen;
	private ListView lines;

	@After
	public void tearDown() {
		// open() starts the stub only when a test calls it, so the stub can still be null here.
		if (stub != null) stub.stop();
	}

	private void open() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_checkTable.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.lst_insertTable);
		// The adapter is attached asynchronously; until then there are no rows to edit.
		waitUntil(() -> lines.getAdapter() != null);
	}

	private void stockAndGoods() throws Exception {
		choose(screen.findViewById(R.id.edit_stock), "青岛主仓库");
		// Switches to the other tab, which holds the button that searches goods.
		screen.findViewById(R.id.btn_tabRight).performClick();
		screen.findViewById(R.id.btn_search_goods).performClick();
		pickGoods("青岛啤酒经典500ml", "康师傅红烧牛肉面");
		// Two chosen goods make two rows, because the blank starting row is either filled or
		// replaced.
		waitUntil(() -> lines.getAdapter().getCount() == 2);
	}

	/** The count field of a goods row. */
	private EditText countOfLine(int index) {
		// The row view's tag is its CheckItemPanel; the field named editBarcode is the one where
		// the count is typed.
		return ((CheckItemPanel) lines.getAdapter().getView(index, null, lines).getTag()).editBarcode;
	}

	private String save() throws Exception {
		// Clears older toasts so that the returned text comes from this save.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_save).performClick();
		waitUntil(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void countedGoodsAreSaved() throws Exception {
		open();
		stockAndGoods();
		enter(countOfLine(0), "470");
		enter(countOfLine(1), "238");
		// The total is the sum of the counts, 470 + 238 = 708, shown as a double.
		assertEquals("708.0", ((TextView) screen.findViewById(R.id.txt_totalTxt)).getText().toString());

		// A new count reports "添加成功" and closes the screen.
		assertEquals("添加成功", save());
		assertTrue(screen.isFinishing());
		String[][] saved = rows("select Vchcode, ktypeid, etypeid from StockCheck");
		assertEquals(1, saved.length);
		assertEquals("00001", saved[0][1]);
		assertEquals("00001", saved[0][2]);
		// Sorting by PtypeId makes the order fixed: the first goods counted is 470, and goods
		// 00003 is 238.
		String[][] counted = rows("select PtypeId, Qty from BakPtypeStock where Vchcode = ? order by PtypeId", saved[0][0]);
		assertEquals(2, counted.length);
		assertEquals(470, Double.parseDouble(counted[0][1]), 0.001);
		assertEquals("00003", counted[1][0]);
		assertEquals(238, Double.parseDouble(counted[1][1]), 0.001);
	}

	@Test
	public void scannedBarcodeFillsTheRowToCount() throws Exception {
		open();
		choose(screen.findViewById(R.id.edit_stock), "青岛主仓库");
		((CheckItemPanel) lines.getAdapter().getView(0, null, lines).getTag()).actionButton.performClick();
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("barcode", "16901035603017").putExtra("goodIndex", 0));
		// The lookup runs asynchronously; it is done once row 0 carries the goods code A001.
		waitUntil(() -> "A001".equals(screen.stockCheck.getDetails().elementAt(0).getPusercode()));
		assertEquals("箱", screen.stockCheck.getDetails().elementAt(0).getUnit1());
		enter(countOfLine(0), "40");

		assertEquals("添加成功", save());
		String[][] counted = rows("select PtypeId, Qty, UnitRate from BakPtypeStock");
		assertEquals("00001", counted[0][0]);
		assertEquals(40, Double.parseDouble(counted[0][1]), 0.001);
		// The box unit chosen by the code is stored with a unit rate of 12 next to the count of
		// 40.
		assertEquals(12, Double.parseDouble(counted[0][2]), 0.001);
	}

	@Test
	public void savedCheckIsReopenedRecountedAndUpdated() throws Exception {
		open();
		stockAndGoods();
		enter(countOfLine(0), "470");
		enter(countOfLine(1), "238");
		assertEquals("添加成功", save());
		String vchcode = rows("select Vchcode from StockCheck")[0][0];

		// The entity is loaded from the database and passed with stateForm 1, which opens the
		// screen to edit it.
		Intent edit = new Intent().putExtra("StockCheckEntity", new StockCheckDao(app()).getStockCheck(vchcode)).putExtra("stateForm", 1);
		screen = Robolectric.buildActivity(Activity_checkTable.class, edit).setup().get();
		lines = (ListView) screen.findViewById(R.id.lst_insertTable);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		// The reopened screen shows the saved stock and both saved rows.
		assertEquals("青岛主仓库", ((TextView) screen.findViewById(R.id.edit_stock)).getText().toString());
		enter(countOfLine(1), "240");

		// Saving an existing count reports "保存成功" instead of the message for a new one, and it
		// updates the existing record.
		assertEquals("保存成功", save());
		assertTrue(screen.isFinishing());
		assertEquals(240, Double.parseDouble(rows("select Qty from BakPtypeStock where Vchcode = ? and PtypeId = ?", vchcode, "00003")[0][0]), 0.001);
	}

	@Test
	public void noStockIsRefused() throws Exception {
		open();
		// A fresh screen has no stock, so that check fails first and nothing is written.
		assertEquals("仓库不能为空", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from StockCheck").length);
	}

	@Test
	public void blankRowIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.edit_stock), "青岛主仓库");
		// A fresh screen starts with one empty row; with a stock chosen, that empty row is what is
		// refused.
		assertEquals("商品编号不能为空", save());
		assertEquals(0, rows("select Vchcode from StockCheck").length);
	}

	@Test
	public void noGoodsIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.edit_stock), "青岛主仓库");
		((CheckItemPanel) lines.getAdapter().getView(0, null, lines).getTag()).deleteButton.performClick();
		// Deleting a row asks for confirmation; the positive button removes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> lines.getAdapter().getCount() == 0);
		// With no rows left, saving asks for goods to be added first.
		assertEquals("请先添加商品", save());
		assertEquals(0, rows("select Vchcode from StockCheck").length);
	}

	@Test
	public void uncountedGoodsAskBeforeSaving() throws Exception {
		open();
		stockAndGoods();
		enter(countOfLine(0), "470");
		enter(countOfLine(1), "0");
		// A zero count gives a toast and a dialog asking whether to continue, which names the row
		// (counting from 1) and its goods; nothing is saved until it is answered.
		assertEquals("数量必须大于0", save());
		ShadowAlertDialog warning = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("第2行商品“康师傅红烧牛肉面”的数量为0，是否继续保存？", warning.getMessage().toString());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from StockCheck").length);
	}
}
