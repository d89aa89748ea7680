/*
 * Robolectric tests for retail entry in Activity_TaskInputDetail. Each opens the screen against a
 * signed-in, synced stub and fills the header and two goods lines. It then edits quantities,
 * amounts or the discount, saves, and reads the Dlyndx header and BakDly detail rows back with
 * SQL. The picked goods cost 4.2 (the beer) and 1.5 (the water), so one of each totals 5.7, and
 * every amount checked below follows from those two prices.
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.bluetoothprint.BlueToothESCActivity;
import com.pribelix.qdhd.ui.settings.ActivityOperateSettings;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 录入零售 (Activity_TaskInputDetail): header, goods rows, totals, saving, uploading and its checks. */
@RunWith(RobolectricTestRunner.class)
public class RetailInputTest {

	private CompanyServerStub stub;
	private Activity_TaskInputDetail screen;
	private ListView lines;

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void open() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_TaskInputDetail.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.check_listview);
		waitUntil(() -> lines.getAdapter() != null);
	}

	/** Customer 青岛啤酒销售公司 (批发价) and stock picked (account 现金 is the default), then two goods from the goods panel. */
	private void fillHeaderAndGoods() throws Exception {
		choose(screen.findViewById(R.id.order_et_customer), "青岛啤酒销售公司");
		choose(screen.findViewById(R.id.order_et_dpt), "青岛主仓库");
		screen.findViewById(R.id.dialog_button2).performClick();
		screen.findViewById(R.id.check_search).performClick();
		pickGoods("青岛啤酒经典500ml", "崂山矿泉水550ml");
		waitUntil(() -> lines.getAdapter().getCount() == 2);
	}

	private EditText qtyOfLine(int index) {
		// Each row view keeps a GoodsRowView holder in its tag, which exposes the quantity field.
		return ((GoodsRowView) lines.getAdapter().getView(index, null, lines).getTag()).qtyEdit;
	}

	private String save() throws Exception {
		// Reset so the returned text is the toast raised by this save and not an earlier one.
		ShadowToast.reset();
		screen.findViewById(R.id.detail_save).performClick();
		waitUntil(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void headerLinesAndTotalsAreSavedAndTheScreenFinishes() throws Exception {
		open();
		fillHeaderAndGoods();
		assertEquals("5.7", ((TextView) screen.findViewById(R.id.check_all_number)).getText().toString());
		enter(qtyOfLine(0), "6");
		// Setting the beer line to 6 gives 6 × 4.2 + 1.5 = 26.7.
		assertEquals("26.7", ((TextView) screen.findViewById(R.id.check_all_number)).getText().toString());
		choose(screen.findViewById(R.id.order_et_arCustomer), "青岛啤酒销售公司");
		choose(screen.findViewById(R.id.order_et_arAmount), "银行存款");

		assertEquals("单据保存成功", save());
		assertTrue(screen.isFinishing());
		// VchType "2" selects retail documents; the columns are the customer, stock, clerk,
		// account, total, and the receiving customer and account chosen above.
		String[][] saved = rows("select Vchcode, btypeid, ktypeid, etypeid, atypeid, Total, FeeBtypeID, Feeatypeid from Dlyndx where VchType = ?", "2");
		assertEquals(1, saved.length);
		assertEquals("00003", saved[0][1]);
		assertEquals("00001", saved[0][2]);
		assertEquals("00001", saved[0][3]);
		assertEquals("00001", saved[0][4]);
		assertEquals(26.7, Double.parseDouble(saved[0][5]), 0.001);
		assertEquals("00003", saved[0][6]);
		assertEquals("00002", saved[0][7]);
		String[][] details = rows("select PtypeId, Qty from BakDly where Vchcode = ? order by PtypeId", saved[0][0]);
		assertEquals(2, details.length);
		// Ordered by PtypeId, the beer line comes first and carries the quantity 6 entered
		// earlier.
		assertEquals(6, Double.parseDouble(details[0][1]), 0.001);
	}

	@Test
	public void savedRetailIsReopenedChangedAndUpdated() throws Exception {
		open();
		fillHeaderAndGoods();
		assertEquals("单据保存成功", save());
		String vchcode = rows("select Vchcode from Dlyndx where VchType = ?", "2")[0][0];

		// Passing the saved entity with stateForm 1 reopens it for editing, so saving reports a
		// change instead of a new document.
		Intent edit = new Intent().putExtra("DlyndxEntity", new DlyndxDao(app()).getDlyndx(app(), vchcode)).putExtra("stateForm", 1);
		screen = Robolectric.buildActivity(Activity_TaskInputDetail.class, edit).setup().get();
		lines = (ListView) screen.findViewById(R.id.check_listview);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		assertEquals("青岛啤酒销售公司", ((TextView) screen.findViewById(R.id.order_et_customer)).getText().toString());
		assertEquals("5.7", ((TextView) screen.findViewById(R.id.check_all_number)).getText().toString());
		// check_all_goods is the total quantity, 1 + 1; the amount shown equals the document total
		// because no allowance was given.
		assertEquals("2.0", ((TextView) screen.findViewById(R.id.check_all_goods)).getText().toString());
		assertEquals("5.7", ((TextView) screen.findViewById(R.id.order_tv_account)).getText().toString());
		enter(qtyOfLine(1), "4");
		// Setting the water line to 4 gives 4.2 + 4 × 1.5 = 10.2.
		assertEquals("10.2", ((TextView) screen.findViewById(R.id.check_all_number)).getText().toString());

		assertEquals("单据修改成功", save());
		assertTrue(screen.isFinishing());
		String[][] saved = rows("select Total from Dlyndx where Vchcode = ?", vchcode);
		assertEquals(10.2, Double.parseDouble(saved[0][0]), 0.001);
		assertEquals(4, Double.parseDouble(rows("select Qty from BakDly where Vchcode = ? and PtypeId = ?", vchcode, "00002")[0][0]), 0.001);
	}

	@Test
	public void printAfterSaveOpensThePrinterWithTheDocument() throws Exception {
		stub = signedInAndSynced();
		ActivityOperateSettings settings = Robolectric.buildActivity(ActivityOperateSettings.class).setup().get();
		((CheckBox) settings.findViewById(R.id.as_price_checkbox)).setChecked(true);
		settings.findViewById(R.id.as_finish_button).performClick();
		screen = Robolectric.buildActivity(Activity_TaskInputDetail.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.check_listview);
		waitUntil(() -> lines.getAdapter() != null);
		fillHeaderAndGoods();

		assertEquals("单据保存成功", save());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.Store_dialog_action_print), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		Intent print = shadowOf(screen).getNextStartedActivity();
		assertEquals(BlueToothESCActivity.class.getName(), print.getComponent().getClassName());
		// The print screen receives the whole document, including both goods lines.
		assertEquals(2, ((DlyndxEntity) print.getSerializableExtra("DlyndxEntity")).getDetails().size());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void blankRowsAreDroppedOnSave() throws Exception {
		open();
		fillHeaderAndGoods();
		screen.findViewById(R.id.check_add).performClick();
		screen.findViewById(R.id.check_add).performClick();
		// Two rows from the goods panel plus two blank rows added with check_add.
		assertEquals(4, lines.getAdapter().getCount());
		assertEquals("单据保存成功", save());
		String[][] saved = rows("select Vchcode from Dlyndx where VchType = ?", "2");
		// Only the two filled rows are stored; the blank ones leave no BakDly row.
		assertEquals(2, rows("select PtypeId from BakDly where Vchcode = ?", saved[0][0]).length);
	}

	@Test
	public void leavingUnsavedAsksFirst() throws Exception {
		open();
		fillHeaderAndGoods();
		screen.findViewById(R.id.title_left_button).performClick();
		assertFalse(screen.isFinishing());
		assertEquals("单据尚未保存，确定要退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		assertTrue(screen.isFinishing());
		// Confirming the exit stores nothing at all.
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void noCustomerIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.order_et_dpt), "青岛主仓库");
		// The customer is checked first, so a stock alone is not enough.
		assertEquals("客户不能为空", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void noGoodsIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.order_et_customer), "青岛啤酒销售公司");
		choose(screen.findViewById(R.id.order_et_dpt), "青岛主仓库");
		assertEquals("请先录入商品", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void zeroQuantityIsRefused() throws Exception {
		open();
		fillHeaderAndGoods();
		enter(qtyOfLine(1), "0");
		// Any line with quantity 0 blocks the whole save.
		assertEquals("数量必须大于0", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void allowanceAndReceivedAboveTheTotalAreRefused() throws Exception {
		open();
		fillHeaderAndGoods();
		ShadowToast.reset();
		EditText allowance = (EditText) screen.findViewById(R.id.order_et_account);
		// 6 is more than the 5.7 total, so it is refused and the field is reset to 0.0; a received
		// amount of 9 is refused the same way below.
		enter(allowance, "6");
		assertEquals("优惠金额不能大于单据金额", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", allowance.getText().toString());
		EditText received = (EditText) screen.findViewById(R.id.order_et_received);
		enter(received, "9");
		assertEquals("实收金额不能大于单据金额", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", received.getText().toString());
		enter(allowance, "0.7");
		// The payable amount is 5.7 − 0.7 = 5.0, and a received amount equal to it is accepted.
		assertEquals("5.0", ((TextView) screen.findViewById(R.id.order_tv_account)).getText().toString());
		enter(received, "5");
		assertEquals("单据保存成功", save());
		String[][] saved = rows("select ChangeTotal, aTotal from Dlyndx");
		// ChangeTotal stores the allowance and aTotal the amount received.
		assertEquals(0.7, Double.parseDouble(saved[0][0]), 0.001);
		assertEquals(5, Double.parseDouble(saved[0][1]), 0.001);
	}

	@Test
	public void discountOutsideZeroToOneIsRefused() throws Exception {
		open();
		fillHeaderAndGoods();
		ShadowToast.reset();
		EditText discount = (EditText) screen.findViewById(R.id.order_et_discount);
		String before = discount.getText().toString();
		// 1.5 lies outside the 0 to 1 range, so the field goes back to its earlier text and the
		// total stays 5.7.
		enter(discount, "1.5");
		assertEquals(screen.getString(R.string.notes_scounterror), ShadowToast.getTextOfLatestToast());
		assertEquals(before, discount.getText().toString());
		assertEquals("5.7", ((TextView) screen.findViewById(R.id.check_all_number)).getText().toString());
	}
}
