/*
 * Drives the receipt screen under Robolectric the way a user does, then reads SQLite to check what
 * was stored. Each test signs in against a CompanyServerStub through open(). It picks the customer
 * and fills account rows through the RetailPanelPicker helpers, then presses save. It checks the
 * toast, whether the activity finishes, and the Dlyndx and BakDly rows. The stub kept in a field
 * is shared state that tearDown stops after every test. Every helper here needs open() to have run
 * first.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.choose;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.enter;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.rows;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.content.Intent;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.dao.DlyndxDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 收款单 (Activity_receiptDoc): customer, accounts and amounts, discount, saving and its checks. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptDocTest {

	private CompanyServerStub stub;
	private Activity_receiptDoc screen;
	private ListView lines;

	/**
	 * Runs even when a test fails midway, so no stub outlives its test; the null check covers a
	 * test that failed before open() set the field.
	 */
	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void open() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_receiptDoc.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.tab_sell_goods_listview);
		// Waits for the account list's adapter, because line() and accountRow() read rows through
		// it.
		waitUntil(() -> lines.getAdapter() != null);
	}

	private GoodsViewHolder line(int index) {
		// Builds a new row view with no view to reuse and takes its GoodsViewHolder tag, so each
		// call gives a holder for that position rather than a view already on screen.
		return (GoodsViewHolder) lines.getAdapter().getView(index, null, lines).getTag();
	}

	/** One account row on the money page: the account picked, then its amount. */
	private void accountRow(int index, String account, String amount) throws Exception {
		choose(line(index).fullName, account);
		enter(line(index).amount, amount);
	}

	private String save() throws Exception {
		// Clears earlier toasts so the text returned comes only from this click; refusals and
		// success messages both come back through it.
		ShadowToast.reset();
		screen.findViewById(R.id.form_receiptdoc_save_btn).performClick();
		waitUntil(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void receiptWithAccountsAmountsAndDiscountIsSaved() throws Exception {
		open();
		choose(screen.findViewById(R.id.form_receiptdoc_company_edit), "市南区好又多超市");
		screen.findViewById(R.id.form_receiptdoc_money_tab).performClick();
		accountRow(0, "现金", "200");
		screen.findViewById(R.id.addRow).performClick();
		accountRow(1, "银行存款", "300");
		// 200 + 300 from the two account rows, shown with one decimal place.
		assertEquals("500.0", ((TextView) screen.findViewById(R.id.tab_sell_goods_total_text)).getText().toString());
		// The discount of 20 is stored as ChangeTotal while Total keeps the 500 sum, as the
		// asserts below show.
		enter(screen.findViewById(R.id.form_receiptdoc_change_total_edit), "20");

		assertEquals("保存成功", save());
		assertTrue(screen.isFinishing());
		// Columns come back as strings in select order: Vchcode, btypeid, Total, ChangeTotal.
		String[][] saved = rows("select Vchcode, btypeid, Total, ChangeTotal from Dlyndx where VchType = ?", "8");
		assertEquals(1, saved.length);
		assertEquals("00001", saved[0][1]);
		assertEquals(500, Double.parseDouble(saved[0][2]), 0.001);
		assertEquals(20, Double.parseDouble(saved[0][3]), 0.001);
		// Ordering by AtypeId makes index 1 the account with the higher id, which holds the 300
		// amount.
		String[][] details = rows("select AtypeId, total from BakDly where Vchcode = ? order by AtypeId", saved[0][0]);
		assertEquals(2, details.length);
		assertEquals("00002", details[1][0]);
		assertEquals(300, Double.parseDouble(details[1][1]), 0.001);
	}

	@Test
	public void savedReceiptIsReopenedChangedAndUpdated() throws Exception {
		open();
		choose(screen.findViewById(R.id.form_receiptdoc_company_edit), "市南区好又多超市");
		screen.findViewById(R.id.form_receiptdoc_money_tab).performClick();
		accountRow(0, "现金", "200");
		screen.findViewById(R.id.addRow).performClick();
		accountRow(1, "银行存款", "300");
		assertEquals("保存成功", save());
		String vchcode = rows("select Vchcode from Dlyndx where VchType = ?", "8")[0][0];

		// Reopens the stored header through DlyndxDao with stateForm 1; save then reports the
		// change message and updates the same Vchcode instead of adding a row.
		Intent edit = new Intent().putExtra("DlyndxEntity", new DlyndxDao(app()).getDlyndx(app(), vchcode)).putExtra("stateForm", 1);
		screen = Robolectric.buildActivity(Activity_receiptDoc.class, edit).setup().get();
		lines = (ListView) screen.findViewById(R.id.tab_sell_goods_listview);
		// Waits until both stored account rows are loaded into the list before reading the totals.
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		assertEquals("市南区好又多超市", ((TextView) screen.findViewById(R.id.form_receiptdoc_company_edit)).getText().toString());
		assertEquals("500.0", ((TextView) screen.findViewById(R.id.tab_sell_goods_total_text)).getText().toString());
		assertEquals("2.0", ((TextView) screen.findViewById(R.id.form_receiptdoc_goodscount_txt)).getText().toString());
		enter(line(0).amount, "260");

		assertEquals("修改成功", save());
		assertTrue(screen.isFinishing());
		assertEquals(560, Double.parseDouble(rows("select Total from Dlyndx where Vchcode = ?", vchcode)[0][0]), 0.001);
		assertEquals(260, Double.parseDouble(rows("select total from BakDly where Vchcode = ? order by AtypeId", vchcode)[0][0]), 0.001);
	}

	@Test
	public void noCustomerIsRefused() throws Exception {
		open();
		screen.findViewById(R.id.form_receiptdoc_money_tab).performClick();
		accountRow(0, "现金", "200");
		// The customer is checked before anything is stored, so the screen stays open and Dlyndx
		// stays empty.
		assertEquals("您还没有填写往来单位", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void noAccountRowIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.form_receiptdoc_company_edit), "市南区好又多超市");
		// The money tab is never opened here, so no account row is filled.
		assertEquals("请先录入收款明细", save());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void rowWithoutAmountIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.form_receiptdoc_company_edit), "市南区好又多超市");
		screen.findViewById(R.id.form_receiptdoc_money_tab).performClick();
		choose(line(0).fullName, "现金");
		// The account is picked but no amount is entered; row index 0 is reported as row 1 in the
		// message.
		assertEquals("第1行商品的金额填写有误，请检查", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void discountAboveTheTotalIsRefused() throws Exception {
		open();
		screen.findViewById(R.id.form_receiptdoc_money_tab).performClick();
		accountRow(0, "现金", "200");
		// Clears toasts before the entry, since this refusal comes from entering the field, not
		// from save().
		ShadowToast.reset();
		TextView change = (TextView) screen.findViewById(R.id.form_receiptdoc_change_total_edit);
		enter(change, "250");
		assertEquals("优惠金额不能大于单据金额", ShadowToast.getTextOfLatestToast());
		// 250 exceeds the 200 total, so the field is reset to 0.0 instead of keeping the entry; no
		// customer is needed for this check.
		assertEquals("0.0", change.getText().toString());
	}
}
