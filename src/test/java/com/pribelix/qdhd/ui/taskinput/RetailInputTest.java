package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.choose;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.enter;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.pickGoods;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.rows;
import static com.pribelix.qdhd.ui.taskinput.RetailPanelPicker.syncedWithDefaults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.taskprogress.Activity_TaskProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		stub = syncedWithDefaults();
		screen = Robolectric.buildActivity(Activity_TaskInputDetail.class).setup().get();
		lines = (ListView) screen.findViewById(R.id.check_listview);
		waitUntil(() -> lines.getAdapter() != null);
	}

	/** Customer 青岛啤酒销售公司 (批发价), stock and account, then two goods picked from the goods panel. */
	private void fillHeaderAndGoods() throws Exception {
		choose(screen.findViewById(R.id.order_et_customer), "青岛啤酒销售公司");
		choose(screen.findViewById(R.id.order_et_dpt), "青岛主仓库");
		screen.findViewById(R.id.dialog_button2).performClick();
		screen.findViewById(R.id.check_search).performClick();
		pickGoods("青岛啤酒经典500ml", "崂山矿泉水550ml");
		waitUntil(() -> lines.getAdapter().getCount() == 2);
	}

	private EditText qtyOfLine(int index) {
		return ((GoodsRowView) lines.getAdapter().getView(index, null, lines).getTag()).qtyEdit;
	}

	private String save() throws Exception {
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
		assertEquals("26.7", ((TextView) screen.findViewById(R.id.check_all_number)).getText().toString());

		assertEquals("单据保存成功", save());
		assertTrue(screen.isFinishing());
		String[][] saved = rows("select Vchcode, btypeid, ktypeid, etypeid, atypeid, Total from Dlyndx where VchType = ?", "2");
		assertEquals(1, saved.length);
		assertEquals("00003", saved[0][1]);
		assertEquals("00001", saved[0][2]);
		assertEquals("00001", saved[0][3]);
		assertEquals("00001", saved[0][4]);
		assertEquals(26.7, Double.parseDouble(saved[0][5]), 0.001);
		String[][] details = rows("select PtypeId, Qty from BakDly where Vchcode = ? order by PtypeId", saved[0][0]);
		assertEquals(2, details.length);
		assertEquals(6, Double.parseDouble(details[0][1]), 0.001);
	}

	@Test
	public void savedRetailIsUploadedToTheCompanyServer() throws Exception {
		open();
		fillHeaderAndGoods();
		assertEquals("单据保存成功", save());

		Activity_TaskProgress progress = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		progress.findViewById(R.id.bn_downloadBasdata).performClick();
		waitUntil(() -> stub.getBillCount() == 1);
		waitUntil(() -> "1".equals(rows("select IsUpload from Dlyndx where VchType = ?", "2")[0][0]));
	}

	@Test
	public void noCustomerIsRefused() throws Exception {
		open();
		choose(screen.findViewById(R.id.order_et_dpt), "青岛主仓库");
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
		assertEquals("数量必须大于0", save());
		assertFalse(screen.isFinishing());
		assertEquals(0, rows("select Vchcode from Dlyndx").length);
	}

	@Test
	public void discountOutsideZeroToOneIsRefused() throws Exception {
		open();
		fillHeaderAndGoods();
		ShadowToast.reset();
		EditText discount = (EditText) screen.findViewById(R.id.order_et_discount);
		String before = discount.getText().toString();
		enter(discount, "1.5");
		assertEquals(screen.getString(R.string.notes_scounterror), ShadowToast.getTextOfLatestToast());
		assertEquals(before, discount.getText().toString());
		assertEquals("5.7", ((TextView) screen.findViewById(R.id.check_all_number)).getText().toString());
	}
}
