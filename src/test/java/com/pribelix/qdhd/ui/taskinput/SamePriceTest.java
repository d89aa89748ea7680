/*
 * Drives the same-price transfer screen under Robolectric and checks the stored transfer in
 * SQLite. Each test signs in against a CompanyServerStub and picks the source and transfer-in
 * stocks. It adds goods on the second tab through the search panel, edits quantities and saves.
 * pickGoodsOnList reads the screen's dlyndxEntity directly, so it waits until that document and
 * the list agree before a test goes on. The stub field is stopped after every test.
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
import android.widget.TextView;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.dao.DlyndxDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 同价调拨 (Activity_samePrice): goods moved from one stock to another at one price, saved. */
@RunWith(RobolectricTestRunner.class)
public class SamePriceTest {

	private CompanyServerStub stub;
	private Activity_samePrice screen;
	private ListView lines;

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private void open() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_samePrice.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.list_sales);
		waitUntil(() -> lines.getAdapter() != null);
	}

	private EditText qtyOfLine(int index) {
		return ((GoodsRowView) lines.getAdapter().getView(index, null, lines).getTag()).qtyEdit;
	}

	private void pickGoodsOnList(String... names) throws Exception {
		// buttonTabSecond shows the goods tab and searchGoodsButton opens the goods panel before
		// pickGoods runs.
		screen.findViewById(R.id.buttonTabSecond).performClick();
		screen.findViewById(R.id.searchGoodsButton).performClick();
		pickGoods(names);
		// Waits until the document holds one detail per name, its last detail is the last name
		// picked, and the list shows the same count, so list indexes line up with the names.
		waitUntil(() -> screen.dlyndxEntity.getDetails().size() == names.length
				&& names[names.length - 1].equals(screen.dlyndxEntity.getDetails().lastElement().getPfullname())
				&& lines.getAdapter().getCount() == names.length);
	}

	private String save() throws Exception {
		ShadowToast.reset();
		screen.findViewById(R.id.save).performClick();
		waitUntil(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void transferBetweenTwoStocksIsSaved() throws Exception {
		open();
		choose(screen.findViewById(R.id.stockEdit), "青岛主仓库");
		// The source and transfer-in stocks are stored as ktypeid and ktypeid2.
		choose(screen.findViewById(R.id.stockTransferEdit), "城阳门店仓");
		pickGoodsOnList("青岛啤酒经典500ml", "崂山矿泉水550ml");
		enter(qtyOfLine(0), "24");

		// A new transfer reports the uploadSuccess string, while saving a reopened one reports a
		// different literal, as the next test asserts.
		assertEquals(screen.getString(R.string.uploadSuccess), save());
		assertTrue(screen.isFinishing());
		String[][] saved = rows("select Vchcode, ktypeid, ktypeid2 from Dlyndx where VchType = ?", "11");
		assertEquals(1, saved.length);
		assertEquals("00001", saved[0][1]);
		assertEquals("00002", saved[0][2]);
		// Ordered by PtypeId, index 0 is the goods whose quantity was set to 24 at list index 0.
		String[][] details = rows("select PtypeId, Qty from BakDly where Vchcode = ? order by PtypeId", saved[0][0]);
		assertEquals(2, details.length);
		assertEquals("00001", details[0][0]);
		assertEquals(24, Double.parseDouble(details[0][1]), 0.001);
	}

	@Test
	public void savedTransferIsReopenedChangedAndUpdated() throws Exception {
		open();
		choose(screen.findViewById(R.id.stockEdit), "青岛主仓库");
		choose(screen.findViewById(R.id.stockTransferEdit), "城阳门店仓");
		pickGoodsOnList("青岛啤酒经典500ml");
		assertEquals(screen.getString(R.string.uploadSuccess), save());
		String vchcode = rows("select Vchcode from Dlyndx where VchType = ?", "11")[0][0];

		// Reopens the stored transfer with stateForm 1; saving it then updates the same Vchcode.
		Intent edit = new Intent().putExtra("DlyndxEntity", new DlyndxDao(app()).getDlyndx(app(), vchcode)).putExtra("stateForm", 1);
		screen = Robolectric.buildActivity(Activity_samePrice.class, edit).setup().get();
		lines = (ListView) screen.findViewById(R.id.list_sales);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		// Reopening restores the transfer-in stock field from the stored document.
		assertEquals("城阳门店仓", ((TextView) screen.findViewById(R.id.stockTransferEdit)).getText().toString());
		enter(qtyOfLine(0), "36");

		assertEquals("保存成功", save());
		assertTrue(screen.isFinishing());
		assertEquals(36, Double.parseDouble(rows("select Qty from BakDly where Vchcode = ?", vchcode)[0][0]), 0.001);
	}

	@Test
	public void noTransferInStockIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.stockEdit), "青岛主仓库");
		pickGoodsOnList("青岛啤酒经典500ml");
		// The transfer-in stock is checked even with goods present; nothing is stored.
		assertEquals("请输入调入仓库", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void noGoodsIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.stockEdit), "青岛主仓库");
		choose(screen.findViewById(R.id.stockTransferEdit), "城阳门店仓");
		// Both stocks are present but no goods were picked.
		assertEquals("请录入调拨商品", save());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}
}
