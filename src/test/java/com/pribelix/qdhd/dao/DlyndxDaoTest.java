/*
 * Robolectric tests for saving, loading, editing and deleting bills through DlyndxDao, and for
 * their upload text from SyncDbWriter. setUp inserts one goods item, partner, employee, warehouse
 * and department, then saves a sale of 2 at 3 in warehouse 00001; each test starts from that bill.
 * localChange reads back the local stock change for the goods to check how saves, edits and
 * deletes book quantities.
 */
package com.pribelix.qdhd.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 销售单: DlyndxDao 保存单据与明细并读回; SyncDbWriter 生成其上传文本.
 */
@RunWith(RobolectricTestRunner.class)
public class DlyndxDaoTest {
	private MyApplication app;
	private DlyndxEntity bill;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		app.getStaticUserInfo().setUserid("1");
		SqlExecutor db = app.getDbFactory().getDbcommon();
		// Reference rows carry only ids and names. The load test expects these names to appear on
		// a bill that was saved with ids only.
		db.execSql("INSERT INTO ptype (ptypeid, ParId, pusercode, pfullname, pname, ModifiedOn) VALUES (?,?,?,?,?,?)",
				"00001", "00000", "P001", "可口可乐", "可乐", "2014-03-01 10:00:00");
		db.execSql("INSERT INTO btype (btypeid, parid, bfullname) VALUES (?,?,?)", "00001", "00000", "华联超市");
		db.execSql("INSERT INTO employee (etypeid, parid, efullname) VALUES (?,?,?)", "00001", "00000", "张三");
		db.execSql("INSERT INTO Stock (ktypeid, parid, kfullname) VALUES (?,?,?)", "00001", "00000", "总仓");
		db.execSql("INSERT INTO Department (dtypeid, parid, dfullname) VALUES (?,?,?)", "00001", "00000", "销售部");

		bill = new DlyndxEntity();
		bill.setVchType(6);
		bill.setNumber("XSD-20140301-001");
		bill.setDate("2014-03-01");
		bill.setBtypeid("00001");
		bill.setEtypeid("00001");
		bill.setDeptID("00001");
		bill.setKtypeid("00001");
		bill.setSummary("门店补货");
		BakDlyEntity line = new BakDlyEntity();
		line.setPtypeId("00001");
		line.setPfullname("可口可乐");
		line.setKtypeid("00001");
		line.setQty(2);
		line.setPrice(3);
		line.setDiscountPrice(3);
		line.setTotal(6);
		line.setUnitRate(1);
		line.setUnitId(1);
		bill.getDetails().addElement(line);
		bill.setTotal(6);
		// The tests later read bill.getVchcode(), so they rely on the insert storing the new
		// bill's code in the entity.
		assertTrue(new DlyndxDao(app).insertDlyndx(bill, false));
	}

	@Test
	public void savedBillLoadsWithItsLines() {
		DlyndxEntity loaded = new DlyndxDao(app).getDlyndx(app, String.valueOf(bill.getVchcode()));
		assertNotNull(loaded);
		assertEquals(6, loaded.getVchType());
		assertEquals("XSD-20140301-001", loaded.getNumber());
		assertEquals("华联超市", loaded.getBfullname());
		assertEquals("张三", loaded.getEfullname());
		assertEquals("总仓", loaded.getKfullname());
		assertEquals(6, loaded.getTotal(), 0.0001);
		assertEquals(1, loaded.getDetails().size());
		BakDlyEntity line = loaded.getDetails().elementAt(0);
		assertEquals("00001", line.getPtypeId());
		assertEquals("可口可乐", line.getPfullname());
		assertEquals(2, line.getQty(), 0.0001);
		assertEquals(3, line.getPrice(), 0.0001);
		assertEquals(6, line.getTotal(), 0.0001);
	}

	private double localChange(String ktypeid) {
		QueryResult r = app.getDbFactory().getDbcommon().querySql(
				"SELECT QtyChangedInLocal FROM GoodsStocksInLocal WHERE PtypeId=? AND KtypeId=?", "00001", ktypeid);
		// Reads the first column of the first result row and parses the text.
		return Double.parseDouble(r.getData()[0][0]);
	}

	@Test
	public void editingASaleBooksOnlyItsNewQuantity() {
		assertEquals(-2, localChange("00001"), 0.0001);
		DlyndxDao dao = new DlyndxDao(app);
		DlyndxEntity edited = dao.getDlyndx(app, String.valueOf(bill.getVchcode()));
		edited.getDetails().elementAt(0).setQty(5);
		assertTrue(dao.updateDlyndx(app, edited, false));
		// -5 rather than -7 shows that the edit replaces the old booking of 2 instead of adding to
		// it.
		assertEquals(-5, localChange("00001"), 0.0001);
	}

	@Test
	public void deletingATransferPutsBothWarehousesBack() {
		app.getDbFactory().getDbcommon().execSql("INSERT INTO Stock (ktypeid, parid, kfullname) VALUES (?,?,?)",
				"00002", "00000", "分仓");
		DlyndxEntity transfer = new DlyndxEntity();
		transfer.setVchType(11);
		transfer.setNumber("DBD-20140301-001");
		transfer.setDate("2014-03-01");
		transfer.setEtypeid("00001");
		transfer.setDeptID("00001");
		transfer.setKtypeid("00002");
		transfer.setKtypeid2("00001");
		// The sale's line object itself is reused, now pointed at warehouse 00002.
		BakDlyEntity line = bill.getDetails().elementAt(0);
		line.setKtypeid("00002");
		transfer.getDetails().addElement(line);
		DlyndxDao dao = new DlyndxDao(app);
		assertTrue(dao.insertDlyndx(transfer, false));
		// Warehouse 00002 gains 2, and 00001 loses 2 more, going from the sale's -2 to -4.
		assertEquals(2, localChange("00002"), 0.0001);
		assertEquals(-4, localChange("00001"), 0.0001);

		assertTrue(dao.deleteDlyndx(app, transfer));
		// Deleting undoes only the transfer's booking, so the sale's -2 remains.
		assertEquals(0, localChange("00002"), 0.0001);
		assertEquals(-2, localChange("00001"), 0.0001);
	}

	@Test
	public void uploadTextOfSavedBill() {
		String text = new SyncDbWriter(app).getStringNeedUpDlyndx(app, new DlyndxEntity[] { bill });
		String[] lines = StringUtil.split(text, "\r\n");
		// The text alternates marker lines and data lines: a marker, then the header with vchcode
		// first and the partner name third from the end, then a second marker, then one detail
		// line ending in the goods name.
		assertEquals("92-0\u00fa1\u00fa0", lines[0]);
		String[] header = StringUtil.split(lines[1], "\u00fa");
		assertEquals(String.valueOf(bill.getVchcode()), header[0]);
		assertEquals("6", header[1]);
		assertEquals("XSD-20140301-001", header[3]);
		assertEquals("1", header[20]);
		assertEquals("华联超市", header[header.length - 3]);
		assertEquals("92-1\u00fa1", lines[2]);
		String[] detail = StringUtil.split(lines[3], "\u00fa");
		assertEquals("00001", detail[1]);
		assertEquals("可口可乐", detail[detail.length - 1]);
		// The text ends with a line break, so splitting leaves a final empty piece.
		assertEquals("", lines[4]);
	}
}
