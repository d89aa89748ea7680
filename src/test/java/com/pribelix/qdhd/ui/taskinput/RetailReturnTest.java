/*
 * Drives the retail return screen under Robolectric and checks what it stores in SQLite. Each test
 * signs in against a CompanyServerStub and picks the customer and stock. It adds one goods item
 * through the search panel, edits quantity, allowance or refund with the RetailPanelPicker
 * helpers, and presses the header's right button to save. Results come from toasts, the finishing
 * state and the Dlyndx and BakDly rows. The stub field is stopped after every test.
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
import com.pribelix.qdhd.dao.DlyndxDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 录入零售退货 (Activity_rejectgoods_input): header, goods rows, totals, saving and its checks. */
@RunWith(RobolectricTestRunner.class)
public class RetailReturnTest {

	private CompanyServerStub stub;
	private Activity_rejectgoods_input screen;
	private ListView lines;

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void open() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_rejectgoods_input.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.addgoods_list);
		waitUntil(() -> lines.getAdapter() != null);
	}

	private void fillHeaderAndGoods() throws Exception {
		choose(screen.findViewById(R.id.delivery_company), "青岛啤酒销售公司");
		choose(screen.findViewById(R.id.delivery_stock), "青岛主仓库");
		// tab2_button switches tabs before add_goods_button opens the goods panel that pickGoods
		// expects.
		screen.findViewById(R.id.tab2_button).performClick();
		screen.findViewById(R.id.add_goods_button).performClick();
		pickGoods("康师傅红烧牛肉面");
		// Waits on both the document and the list: one detail with user code B001 and one visible
		// row, so the quantity can be edited at index 0.
		waitUntil(() -> screen.dlyndx.getDetails().size() == 1
				&& "B001".equals(screen.dlyndx.getDetails().elementAt(0).getPusercode()) && lines.getAdapter().getCount() == 1);
	}

	private EditText qtyOfLine(int index) {
		return ((GoodsRowView) lines.getAdapter().getView(index, null, lines).getTag()).qtyEdit;
	}

	private String save() throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.header_rightButton).performClick();
		waitUntil(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void returnWithLinesAndTotalIsSavedAndTheScreenFinishes() throws Exception {
		open();
		fillHeaderAndGoods();
		enter(qtyOfLine(0), "3");
		// Quantity 3 gives 8.7 and quantity 2 later gives 5.8; both fit a unit price of 2.9, which
		// is also the total at the starting quantity of 1 used in the allowance test.
		assertEquals("8.7", ((TextView) screen.findViewById(R.id.delivery_total)).getText().toString());

		assertEquals("单据保存成功", save());
		assertTrue(screen.isFinishing());
		// Columns come back as strings in select order: Vchcode, btypeid, ktypeid, Total.
		String[][] saved = rows("select Vchcode, btypeid, ktypeid, Total from Dlyndx where VchType = ?", "5");
		assertEquals(1, saved.length);
		assertEquals("00003", saved[0][1]);
		assertEquals("00001", saved[0][2]);
		assertEquals(8.7, Double.parseDouble(saved[0][3]), 0.001);
		String[][] details = rows("select PtypeId, Qty from BakDly where Vchcode = ?", saved[0][0]);
		assertEquals("00003", details[0][0]);
		assertEquals(3, Double.parseDouble(details[0][1]), 0.001);
	}

	@Test
	public void savedReturnIsReopenedChangedAndUpdated() throws Exception {
		open();
		fillHeaderAndGoods();
		assertEquals("单据保存成功", save());
		String vchcode = rows("select Vchcode from Dlyndx where VchType = ?", "5")[0][0];

		// Reopens the stored document with stateForm 1; saving it then reports the change message
		// and updates the same Vchcode.
		Intent edit = new Intent().putExtra("DlyndxEntity", new DlyndxDao(app()).getDlyndx(app(), vchcode)).putExtra("stateForm", 1);
		screen = Robolectric.buildActivity(Activity_rejectgoods_input.class, edit).setup().get();
		lines = (ListView) screen.findViewById(R.id.addgoods_list);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		enter(qtyOfLine(0), "2");
		assertEquals("5.8", ((TextView) screen.findViewById(R.id.delivery_total)).getText().toString());

		assertEquals("单据修改成功", save());
		assertTrue(screen.isFinishing());
		assertEquals(5.8, Double.parseDouble(rows("select Total from Dlyndx where Vchcode = ?", vchcode)[0][0]), 0.001);
		assertEquals(2, Double.parseDouble(rows("select Qty from BakDly where Vchcode = ?", vchcode)[0][0]), 0.001);
	}

	@Test
	public void allowanceAndRefundAboveTheTotalAreRefused() throws Exception {
		open();
		fillHeaderAndGoods();
		ShadowToast.reset();
		TextView allowance = (TextView) screen.findViewById(R.id.change_total);
		// 5 exceeds the 2.9 total, so the allowance is refused and reset to 0.0; this screen's
		// refusal wording differs from the retail entry screen's.
		enter(allowance, "5");
		assertEquals("优惠金额输入有误，请检查后重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", allowance.getText().toString());
		TextView refund = (TextView) screen.findViewById(R.id.delivery_account_value);
		// 4 also exceeds 2.9, so the refund is refused and reset the same way.
		enter(refund, "4");
		assertEquals("实收金额输入有误，请检查后重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", refund.getText().toString());
		enter(allowance, "0.9");
		enter(refund, "2");
		// 2.9 − 0.9 = 2.0 after the allowance, and a refund of 2 then passes.
		assertEquals("2.0", ((TextView) screen.findViewById(R.id.delivery_total_after_discount)).getText().toString());
		assertEquals("单据保存成功", save());
		String[][] saved = rows("select ChangeTotal, aTotal from Dlyndx");
		assertEquals(0.9, Double.parseDouble(saved[0][0]), 0.001);
		assertEquals(2, Double.parseDouble(saved[0][1]), 0.001);
	}

	@Test
	public void noCustomerIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.delivery_stock), "青岛主仓库");
		// Only the stock is chosen, so the customer check refuses the save.
		assertEquals("请填写往来单位", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void noGoodsIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.delivery_company), "青岛啤酒销售公司");
		choose(screen.findViewById(R.id.delivery_stock), "青岛主仓库");
		// The goods tab is never opened, so the document has no details.
		assertEquals("请检查商品明细", save());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void zeroQuantityIsRefused() throws Exception {
		open();
		fillHeaderAndGoods();
		// Quantity 0 on the only line refuses the save and nothing is stored.
		enter(qtyOfLine(0), "0");
		assertEquals("数量必须大于0", save());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}
}
