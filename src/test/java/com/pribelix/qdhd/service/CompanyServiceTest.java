/*
 * Drives CompanyService against CompanyServerStub, which setUp starts on a free port, with the
 * app's global and user info pointed at it. Each service call reports through the AppDataHolder
 * singleton: message type 0 means success with the result in getTag, and type 1 means an error
 * whose text comes from getContentString. The tests chain the calls as the app does: accounts,
 * then branches of the first account, then users of a branch. Other tests download base data to a
 * file and import it with BaseDataUpdater, or save a sale, serialize it with SyncDbWriter and
 * upload it.
 */
package com.pribelix.qdhd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.config.BaseDataUpdater;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.LoginUserDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.AppDataHolder;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.BranchInfoEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.UploadResultEntity;
import com.pribelix.qdhd.datainfo.entity.ZtDbInfoEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * CompanyService against the company server's stand-in, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyServiceTest {

	private CompanyServerStub stub;
	private MyApplication app;
	private String root;

	@Before
	public void setUp() throws Exception {
		stub = new CompanyServerStub();
		// Port 0 lets the stub pick a free port, and the returned port goes into every address
		// below.
		int port = stub.start(0);
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// As the settings screen stores them: address, service folder, and the root built from both.
		app.getStaticGlobalInfoInstance().setWsAddress("127.0.0.1:" + port);
		app.getStaticGlobalInfoInstance().setServiceDir("qdhd");
		// The root is kept in a field because the download test builds the file URL from it
		// directly.
		root = "http://127.0.0.1:" + port + "/qdhd";
		app.getStaticGlobalInfoInstance().setWsAddressRoot(root);
		app.getStaticGlobalInfoInstance().setCurrentCompanyDbName("qdhd_qd");
		app.getStaticGlobalInfoInstance().setCurrentBranchId("1");
		app.getStaticUserInfo().setUserid("1");
		app.getStaticUserInfo().setEtypeId("00001");
		app.getStaticUserInfo().setCompanyDbName("qdhd_qd");
		app.getStaticUserInfo().setBranchId("1");
	}

	@After
	public void tearDown() {
		// The last test also stops the stub part way through, so stop is called twice there and a
		// second call must not throw.
		stub.stop();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void settingsListsFillHolderAndLoginUsers() {
		CompanyService service = new CompanyService(app);
		AppDataHolder holder = AppDataHolder.getInstance();

		service.getZtDbList(app);
		assertEquals(0, holder.getMessageType());
		// The holder's tag is untyped, so this cast relies on getZtDbList leaving a list of
		// accounts there on success.
		List<ZtDbInfoEntity> zts = (List<ZtDbInfoEntity>) holder.getTag();
		assertEquals(2, zts.size());
		assertEquals("qdhd_qd", zts.get(0).getDbname());

		service.getBranchList(app, zts.get(0).getDbname());
		assertEquals(0, holder.getMessageType());
		List<BranchInfoEntity> branches = (List<BranchInfoEntity>) holder.getTag();
		assertEquals("城阳门店", branches.get(1).getBranchname());

		// Users of branch 2 are requested. The row read back through LoginUserDao.selectUsers
		// shows that getUserList also saves the returned users locally.
		service.getUserList(app, "qdhd_qd", "2");
		assertEquals(0, holder.getMessageType());
		List<LoginUserEntity> users = (List<LoginUserEntity>) holder.getTag();
		assertEquals(1, users.size());
		assertEquals("张伟", users.get(0).getEfullname());
		LoginUserEntity stored = new LoginUserDao(app).selectUsers().get(0);
		assertEquals("张伟", stored.getEfullname());
		assertEquals("2076C6C178E2B81B0FA7A5979F82735A", stored.getPassword());
	}

	@Test
	public void baseDataDownloadWritesGoods() throws Exception {
		// Both trailing arguments are empty. On success the tag is a String array whose first
		// entry is the text true and whose second is a file name served under /phoneInfo/.
		new CompanyService(app).getUpDateFile(app, app.getStaticUserInfo().getActionContextEntity(), "", "");
		// The holder's message text is the assertion message, so a failure shows the service's
		// error text.
		assertEquals(AppDataHolder.getInstance().getContentString(app), 0, AppDataHolder.getInstance().getMessageType());
		String[] file = (String[]) AppDataHolder.getInstance().getTag();
		assertEquals("true", file[0]);
		File local = File.createTempFile("fmcgupdata", ".txt");
		InputStream input = new URL(root + "/phoneInfo/" + file[1]).openStream();
		Files.copy(input, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		input.close();

		// Collects every value the updater reports through CountListener. Entry 0 is checked to
		// hold the count 5 at [0], the first base_data_items_name title at [2] and TRUE at [3].
		final List<Object[]> counts = new ArrayList<Object[]>();
		String[] titles = app.getResources().getStringArray(R.array.base_data_items_name);
		BaseDataUpdater updater = new BaseDataUpdater(app, local.getPath(), new BaseDataUpdater.CountListener() {
			@Override
			public void setCount(Object[] value) {
				counts.add(value);
			}
		}, titles);
		// delete() runs the import from the downloaded file. Afterwards updateDate is set and
		// goods such as ptype 00001 can be read through PtypeDao.
		updater.delete();

		assertNotNull(updater.updateDate);
		assertEquals(titles[0], counts.get(0)[2]);
		assertEquals(5, counts.get(0)[0]);
		assertEquals(Boolean.TRUE, counts.get(0)[3]);
		assertEquals("青岛啤酒经典500ml", new PtypeDao(app).getPtypeEntityByPtypeid("00001").getPfullname());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void uploadedSaleComesBackAsKindStatus() {
		DlyndxEntity sale = new DlyndxEntity();
		sale.setVchType(6);
		sale.setNumber("XS-0001");
		sale.setDate("2026-12-15");
		sale.setBtypeid("00001");
		sale.setEtypeid("00001");
		sale.setDeptID("00001");
		sale.setKtypeid("00001");
		sale.setGUID(new GuidZG().toString());
		BakDlyEntity row = new BakDlyEntity();
		row.setPtypeId("00001");
		row.setPfullname("青岛啤酒经典500ml");
		row.setKtypeid("00001");
		row.setQty(2);
		row.setPrice(5);
		row.setDiscountPrice(5);
		row.setTotal(10);
		row.setUnitId(1);
		Vector<BakDlyEntity> rows = new Vector<BakDlyEntity>();
		rows.add(row);
		sale.setDetails(rows);
		sale.setTotal(10);
		// The sale is saved with the flag true. SyncDbWriter then builds the upload text from the
		// bills still to send, and the single result below shows this bill is among them.
		assertTrue(new DlyndxDao(app).insertDlyndx(sale, true));

		String text = new SyncDbWriter(app).getStringNeedUpDlyndx(app, null);
		// A fresh GUID, offset 0L and the text's byte length are passed with the text itself. The
		// length comes from getBytes(), so it uses the platform default charset.
		new CompanyService(app).upload4AndroidEntity(true, app, new GuidZG().toString(), 0L,
				text.getBytes().length, text, "");
		AppDataHolder holder = AppDataHolder.getInstance();
		assertEquals(holder.getContentString(app), 0, holder.getMessageType());

		// Type 3 parses the reply held in the tag and puts a list of UploadResultEntity back into
		// the holder. The one entry ties the local vchcode to its result.
		JsonDataHandler.getInstance().handleJsonInfoData(holder.getTag().toString(), 3);
		List<UploadResultEntity> results = (List<UploadResultEntity>) holder.getTag();
		assertEquals(1, results.size());
		assertEquals("2-3", results.get(0).getResult());
		assertEquals(String.valueOf(sale.getVchcode()), results.get(0).getVchcodeInLocal());
	}

	@Test
	public void unreachableServerOrRefusalEndsInErrorType() {
		CompanyService service = new CompanyService(app);
		// A database name the stub does not know gives type 1 with its refusal text. Stopping the
		// stub then makes the next call fail to connect, which is also type 1.
		service.getBranchList(app, "no_such_db");
		assertEquals(1, AppDataHolder.getInstance().getMessageType());
		assertEquals("账套不存在：no_such_db", AppDataHolder.getInstance().getContentString(app));

		stub.stop();
		service.getZtDbList(app);
		assertEquals(1, AppDataHolder.getInstance().getMessageType());
		assertTrue(AppDataHolder.getInstance().getContentString(app).startsWith("无法连接服务器"));
	}
}
