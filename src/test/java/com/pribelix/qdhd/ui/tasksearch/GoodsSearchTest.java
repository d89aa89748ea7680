/*
 * Robolectric tests of Activity_SearchGoods against the company server stub, where the list opens
 * with the four synced goods. search() sets the name, clears old toasts and clicks search, and
 * results are read from screen.adapter. Opening a row fetches the goods' images from the server
 * and then starts Activity_editGoods for a result, passing the goods entity and the image list as
 * intent extras.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;
import com.pribelix.qdhd.ui.taskinput.Activity_editGoods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 商品查询: 找到商品, 取服务器上的图片后打开商品编辑. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchTest {

	private CompanyServerStub stub;
	private Activity_SearchGoods screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		screen = Robolectric.buildActivity(Activity_SearchGoods.class).setup().get();
		list = (ListView) screen.findViewById(R.id.searchgoods_listview);
		// setUp waits for the first load of all four goods before any test runs.
		waitUntil(() -> screen.adapter.getCount() == 4);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private void search(String name) {
		((EditText) screen.findViewById(R.id.searchgoods_name)).setText(name);
		ShadowToast.reset();
		screen.findViewById(R.id.searchgoods_search).performClick();
	}

	@Test
	public void findsGoodsByNameAndOpensIt() throws Exception {
		search("矿泉水");
		waitUntil(() -> screen.adapter.getCount() == 1);
		TextView name = (TextView) screen.adapter.getView(0, null, list).findViewById(R.id.row_goods_name);
		assertEquals("崂山矿泉水550ml", name.getText().toString());

		list.performItemClick(screen.adapter.getView(0, null, list), 0, 0);
		// The edit screen starts only after the image lookup returns, so the test polls for the
		// started activity before reading the intent.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_editGoods.class.getName(), opened.getComponent().getClassName());
		assertEquals("00002", ((PtypeEntity) opened.getSerializableExtra("PtypeEntity")).getPtypeid());
		// The server holds no images for goods "00002", so img_array arrives as an empty list.
		assertEquals(0, ((List<?>) opened.getSerializableExtra("img_array")).size());
	}

	@Test
	public void noMatchSaysThereIsNoData() throws Exception {
		search("不存在的商品");
		// With no match the list is emptied and msg_has_no_data_show appears as a toast.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(0, screen.adapter.getCount());
		assertEquals(screen.getString(R.string.msg_has_no_data_show), ShadowToast.getTextOfLatestToast());
	}
}
