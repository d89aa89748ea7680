/*
 * Drives the payment document screen against the company server stub and reads Dlyndx and BakDly
 * directly through rows. open signs in and waits for the account list adapter. line builds a fresh
 * row view and returns its GoodsViewHolder, whose fullName and amount fields accountRow fills.
 * save clicks the save button and returns the latest toast, so each test compares the exact
 * message before checking the tables. The tests cover saving, reopening and updating, dropping
 * blank rows, and refusing a missing supplier, a missing row, a missing amount or a discount above
 * the total.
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

/** 付款单 (Activity_payDoc): supplier, accounts and amounts, discount, saving and its checks. */
@RunWith(RobolectricTestRunner.class)
public class PayDocTest {

	private CompanyServerStub stub;
	private Activity_payDoc screen;
	private ListView lines;

	@After
	public void tearDown() {
		// The null check covers a test that fails inside open before the stub is assigned.
		if (stub != null) stub.stop();
	}

	private void open() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_payDoc.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.goods_list);
		waitUntil(() -> lines.getAdapter() != null);
	}

	private GoodsViewHolder line(int index) {
		// A fresh view is built on every call, so the returned holder always belongs to the row at
		// index.
		return (GoodsViewHolder) lines.getAdapter().getView(index, null, lines).getTag();
	}

	private void accountRow(int index, String account, String amount) throws Exception {
		choose(line(index).fullName, account);
		enter(line(index).amount, amount);
	}

	private String save() throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.save_btn).performClick();
		waitUntil(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void paymentWithAccountsAmountsAndDiscountIsSaved() throws Exception {
		open();
		choose(screen.findViewById(R.id.col_input_company_edit), "青岛啤酒销售公司");
		// The first account row is used only after bottom_second_btn. noAccountRowIsRefused never
		// presses it and saves with no detail row.
		screen.findViewById(R.id.bottom_second_btn).performClick();
		accountRow(0, "银行存款", "1000");
		screen.findViewById(R.id.goods_addBtn).performClick();
		accountRow(1, "现金", "150");
		// The shown total is the sum of the row amounts, 1000 + 150 = 1150.0, before any discount.
		assertEquals("1150.0", ((TextView) screen.findViewById(R.id.bottom_count_val)).getText().toString());
		enter(screen.findViewById(R.id.col_input_change_edit), "50");

		assertEquals("单据保存成功", save());
		assertTrue(screen.isFinishing());
		// VchType 3 selects the payment. Total keeps 1150, while the 50 discount is stored apart
		// in ChangeTotal.
		String[][] saved = rows("select Vchcode, btypeid, Total, ChangeTotal from Dlyndx where VchType = ?", "3");
		assertEquals(1, saved.length);
		assertEquals("00003", saved[0][1]);
		assertEquals(1150, Double.parseDouble(saved[0][2]), 0.001);
		assertEquals(50, Double.parseDouble(saved[0][3]), 0.001);
		// Rows are ordered by AtypeId, so index 1 is the account with the larger id: the bank row
		// with 1000.
		String[][] details = rows("select AtypeId, total from BakDly where Vchcode = ? order by AtypeId", saved[0][0]);
		assertEquals(2, details.length);
		assertEquals("00002", details[1][0]);
		assertEquals(1000, Double.parseDouble(details[1][1]), 0.001);
	}

	@Test
	public void savedPaymentIsReopenedChangedAndUpdated() throws Exception {
		open();
		choose(screen.findViewById(R.id.col_input_company_edit), "青岛啤酒销售公司");
		screen.findViewById(R.id.bottom_second_btn).performClick();
		accountRow(0, "银行存款", "1000");
		assertEquals("单据保存成功", save());
		String vchcode = rows("select Vchcode from Dlyndx where VchType = ?", "3")[0][0];

		// stateForm 1 with the stored DlyndxEntity reopens the same voucher, so saving updates it
		// and the message becomes the update text.
		Intent edit = new Intent().putExtra("DlyndxEntity", new DlyndxDao(app()).getDlyndx(app(), vchcode)).putExtra("stateForm", 1);
		screen = Robolectric.buildActivity(Activity_payDoc.class, edit).setup().get();
		lines = (ListView) screen.findViewById(R.id.goods_list);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		assertEquals("青岛啤酒销售公司", ((TextView) screen.findViewById(R.id.col_input_company_edit)).getText().toString());
		enter(line(0).amount, "800");

		assertEquals("单据修改成功", save());
		assertTrue(screen.isFinishing());
		assertEquals(800, Double.parseDouble(rows("select Total from Dlyndx where Vchcode = ?", vchcode)[0][0]), 0.001);
		// Both the header Total and the single detail row are rewritten to 800 under the same
		// vchcode.
		assertEquals(800, Double.parseDouble(rows("select total from BakDly where Vchcode = ?", vchcode)[0][0]), 0.001);
	}

	@Test
	public void blankRowsAreDroppedOnSave() throws Exception {
		open();
		choose(screen.findViewById(R.id.col_input_company_edit), "青岛啤酒销售公司");
		screen.findViewById(R.id.bottom_second_btn).performClick();
		accountRow(0, "现金", "150");
		screen.findViewById(R.id.goods_addBtn).performClick();
		screen.findViewById(R.id.goods_addBtn).performClick();
		// Three rows exist but only one has an account and an amount. The two untouched rows are
		// dropped, so only one BakDly row is stored.
		assertEquals(3, lines.getAdapter().getCount());
		assertEquals("单据保存成功", save());
		String[][] saved = rows("select Vchcode from Dlyndx where VchType = ?", "3");
		assertEquals(1, rows("select AtypeId from BakDly where Vchcode = ?", saved[0][0]).length);
	}

	@Test
	public void noSupplierIsRefused() throws Exception {
		open();
		screen.findViewById(R.id.bottom_second_btn).performClick();
		accountRow(0, "现金", "150");
		assertEquals("往来单位不能为空，请填写后再保存", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void noAccountRowIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.col_input_company_edit), "青岛啤酒销售公司");
		assertEquals("没有任何商品明细，不能保存", save());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void rowWithoutAmountIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.col_input_company_edit), "青岛啤酒销售公司");
		screen.findViewById(R.id.bottom_second_btn).performClick();
		choose(line(0).fullName, "现金");
		// Unlike the blank rows above, a row with an account but no amount blocks the save; the
		// message counts rows from 1.
		assertEquals("第1行商品的金额填写有误，请检查", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void discountAboveTheTotalIsRefused() throws Exception {
		open();
		// No supplier is chosen here, because the discount is checked when the field is entered,
		// not on save.
		screen.findViewById(R.id.bottom_second_btn).performClick();
		accountRow(0, "现金", "150");
		ShadowToast.reset();
		TextView change = (TextView) screen.findViewById(R.id.col_input_change_edit);
		enter(change, "200");
		assertEquals("优惠金额不能大于单据金额", ShadowToast.getTextOfLatestToast());
		// After the refusal the field is reset to 0.0 instead of keeping 200.
		assertEquals("0.0", change.getText().toString());
	}
}
