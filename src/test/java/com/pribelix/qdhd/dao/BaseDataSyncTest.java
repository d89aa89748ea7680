/*
 * Robolectric test that writes goods and partner rows in the server's text format through
 * SyncDbWriter and reads them back with PtypeDao and BtypeDao. The rows and row helpers convert
 * between field lists and that text, so the test data stays readable.
 */
package com.pribelix.qdhd.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 基础资料下载: 服务器发来的行(字段以 \u00fa 分隔, 行以 \r\n 分隔)由 SyncDbWriter 写入, 再由
 * PtypeDao、BtypeDao 读出.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDataSyncTest {

	private static String[][] rows(String text) {
		// Both levels use StringUtil.split, which keeps empty pieces. An empty field therefore
		// stays a field, and a trailing line break would add a row holding one empty field.
		String[] lines = StringUtil.split(text, "\r\n");
		String[][] rows = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			rows[i] = StringUtil.split(lines[i], "\u00fa");
		}
		return rows;
	}

	private static String row(String... fields) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			// Separators go only between fields, matching what rows splits on, so one line makes
			// one row with every field in place.
			if (i > 0) {
				sb.append("\u00fa");
			}
			sb.append(fields[i]);
		}
		return sb.toString();
	}

	@Test
	public void goodsAndPartnersWrittenAreReadBack() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.getStaticGlobalInfo().setSystemUpdateDate("");
		SyncDbWriter writer = new SyncDbWriter(app);

		String goods = row("00001", "00000", "1", "0", "0", "P001", "可口可乐", "可乐", "500ml", "False",
				"KKKL", "False", "2.5", "0", "瓶", "2014-03-01 10:00:00", "饮料", "85", "", "", "美国", "冷藏")
				+ "\r\n"
				+ row("00002", "00000", "1", "0", "0", "P002", "雪碧", "雪碧", "500ml", "False", "XB",
						"True", "2.0", "0", "瓶", "2014-03-01 10:00:00", "饮料", "85", "", "", "", "");
		// Two goods rows are written, yet the count below expects one. The lookup by code P001
		// then checks the first row's id, name, unit and price.
		assertTrue(writer.InsertToPtype(rows(goods)));

		String partners = row("00001", "00000", "1", "0", "0", "C001", "华联超市", "华联", "HLCS", "100",
				"0", "False", "False", "0", "2014-03-01 10:00:00", "1", "王五", "13800000000", "", "",
				"", "北京路1号", "100000", "010-1234567", "老客户");
		assertTrue(writer.InsertToBtype(rows(partners), 1, true));

		PtypeDao ptypeDao = new PtypeDao(app);
		assertEquals(1, ptypeDao.GetPtypeCount(""));
		PtypeEntity cola = ptypeDao.GetPtypeEntity("P001");
		assertNotNull(cola);
		assertEquals("00001", cola.getPtypeid());
		assertEquals("可口可乐", cola.getPfullname());
		assertEquals("瓶", cola.getPunitname());
		assertEquals(2.5, cola.getLastBuyPrice(), 0.0001);

		BtypeDao btypeDao = new BtypeDao(app);
		// Looked up by the value of the partner row's eighth field.
		BtypeEntity shop = btypeDao.GetBtypeEntity("华联", null);
		assertNotNull(shop);
		assertEquals("00001", shop.getBtypeid());
		assertEquals("C001", shop.getBusercode());
		assertEquals("王五", shop.getPerson1());
		// 联系人的拼音首字母在写入时生成, 可按拼音查到
		assertEquals(1, btypeDao.GetBtypeCount("WW"));
	}
}
