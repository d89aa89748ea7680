/*
 * Builds local documents for the query-screen tests through the app's own DAOs, each with one
 * detail row on the customer, employee, store and goods coded 00001 from the synced seed. Each
 * builder asserts that the DAO insert returned true, so a failed save fails the test during setup,
 * and returns the entity so tests can compare vchcodes. upload() and resync() belong together
 * after saving a sale: upload sends pending documents to the stub and checks AppDataHolder's
 * message type, then resync downloads the regenerated base data file and loads it.
 */
package com.pribelix.qdhd.ui.tasksearch;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static org.junit.Assert.assertTrue;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.config.BaseDataUpdater;
import com.pribelix.qdhd.dao.AtypeDao;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.service.CompanyService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * Local documents for the query screens' tests, saved through the app's own DAOs (customer 00001
 * 市南区好又多超市, employee 00001, store 00001, goods 00001 青岛啤酒经典500ml of the synced seed).
 */
final class SelectSeed {

	/**
	 * Holds only static builders, so it is never instantiated.
	 */
	private SelectSeed() {
	}

	/** A saved (hang = 0) or hung (hang = 1) sale of 2 × 5.00 青岛啤酒经典500ml. */
	static DlyndxEntity sale(String number, int hang) {
		// Delegates with quantity 2 and price 5, giving a row and header total of 10.
		return sale(number, hang, "00001", "青岛啤酒经典500ml", 2, 5);
	}

	static DlyndxEntity sale(String number, int hang, String ptypeid, String pfullname, double qty, double price) {
		DlyndxEntity sale = new DlyndxEntity();
		sale.setVchType(6);
		sale.setNumber(number);
		sale.setDate("2026-12-15");
		sale.setBtypeid("00001");
		sale.setEtypeid("00001");
		sale.setDeptID("00001");
		sale.setKtypeid("00001");
		// Hang 0 puts the sale on the draft screen and hang 1 only on the hang screen, as the
		// tests expect.
		sale.setIsHang(hang);
		// Each document gets its own GUID from a new GuidZG.
		sale.setGUID(new GuidZG().toString());
		BakDlyEntity row = new BakDlyEntity();
		row.setPtypeId(ptypeid);
		row.setPfullname(pfullname);
		row.setKtypeid("00001");
		row.setQty(qty);
		row.setPrice(price);
		row.setDiscountPrice(price);
		// The row total is qty × price, and the header total below repeats it because there is
		// only one row; printing and balances read these totals.
		row.setTotal(qty * price);
		row.setUnitId(1);
		Vector<BakDlyEntity> rows = new Vector<BakDlyEntity>();
		rows.add(row);
		sale.setDetails(rows);
		sale.setTotal(qty * price);
		// assertTrue makes a rejected insert fail the calling test immediately.
		assertTrue(new DlyndxDao(app()).insertDlyndx(sale, true));
		return sale;
	}

	/** A price order (sales order, type 4) of 3 × 6.00. */
	static DlyNdxOrderEntity order(String number, int hang) {
		DlyNdxOrderEntity order = new DlyNdxOrderEntity();
		order.setVchType(4);
		order.setNumber(number);
		order.setDate("2026-12-15");
		order.setToDate("2026-12-20");
		order.setBtypeid("00001");
		order.setEtypeid("00001");
		order.setKtypeid("00001");
		order.setDeptID("00001");
		order.setDefdiscount(1);
		order.setIsHang(hang);
		order.setGUID(new GuidZG().toString());
		BakDlyOrderEntity row = new BakDlyOrderEntity();
		row.setPtypeId("00001");
		row.setPfullname("青岛啤酒经典500ml");
		row.setKtypeid("00001");
		row.setQty(3);
		row.setPrice(6);
		row.setDiscountPrice(6);
		// 18 is 3 × 6, written out to match the header TOTAL below.
		row.setTotal(18);
		row.setUnitId(1);
		row.setUnitRate(1);
		Vector<BakDlyOrderEntity> rows = new Vector<BakDlyOrderEntity>();
		rows.add(row);
		order.setDetails(rows);
		order.setTOTAL(18);
		// As with sales, a false return fails the caller's setup.
		assertTrue(new DlyNdxOrderDao(app()).insertDlyndxOrder(order, false));
		return order;
	}

	/** A stock check of 12 bottles in store 00001. */
	static StockCheckEntity check(String number) {
		StockCheckEntity check = new StockCheckEntity();
		check.setNumber(number);
		check.setDate("2026-12-15");
		check.setEtypeid("00001");
		check.setKtypeid("00001");
		check.setDtypeid("00001");
		check.setGUID(new GuidZG().toString());
		BakPtypeStockEntity row = new BakPtypeStockEntity();
		row.setPtypeId("00001");
		row.setpfullname("青岛啤酒经典500ml");
		row.setQty(12);
		row.setUnitId(1);
		row.setUnitRate(1);
		Vector<BakPtypeStockEntity> rows = new Vector<BakPtypeStockEntity>();
		rows.add(row);
		check.setDetails(rows);
		// The stock check has no totals; the tests assert only on its number and row quantity.
		assertTrue(new StockCheckDao(app()).insertStockCheckEntity(check));
		return check;
	}

	/** Uploads the saved documents the way UploadTask does, so the server posts them. */
	static void upload() {
		// Collects the pending documents as text through SyncDbWriter; its byte length, in the
		// platform default charset, is passed along with the text.
		String text = new SyncDbWriter(app()).getStringNeedUpDlyndx(app(), null);
		new CompanyService(app()).upload4AndroidEntity(true, app(), new GuidZG().toString(), 0L,
				text.getBytes().length, text, "");
		AppDataHolder holder = AppDataHolder.getInstance();
		// A non-zero message type means the upload was refused, and the holder's content string
		// becomes the failure message.
		if (holder.getMessageType() != 0) throw new AssertionError(holder.getContentString(app()));
	}

	/** Downloads the base data again, as the sync screen does, so balances reflect what was uploaded. */
	static void resync() throws Exception {
		AppDataHolder holder = AppDataHolder.getInstance();
		// The call leaves its result on the holder's tag, which the next line reads as a string
		// array.
		new CompanyService(app()).getUpDateFile(app(), app().getStaticUserInfo().getActionContextEntity(), "", "");
		String[] file = (String[]) holder.getTag();
		File local = File.createTempFile("fmcgupdata", ".txt");
		// Element 1 of that array names the file served under /phoneInfo/ on the stub's web root.
		InputStream input = new URL(app().getStaticGlobalInfo().getWsAddressRoot() + "/phoneInfo/" + file[1]).openStream();
		// REPLACE_EXISTING is needed because createTempFile already made the file; without it
		// Files.copy throws FileAlreadyExistsException.
		Files.copy(input, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		input.close();
		// Progress values are discarded by the empty lambda; the item names come from the app's
		// resources.
		new BaseDataUpdater(app(), local.getPath(), value -> { },
				app().getResources().getStringArray(R.array.base_data_items_name)).delete();
	}
}
