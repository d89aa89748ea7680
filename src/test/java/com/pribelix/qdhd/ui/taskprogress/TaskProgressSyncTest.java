/*
 * Robolectric tests of the start-sync button on Activity_TaskProgress, run against the company
 * server stub that signedInAndSynced starts. Each test changes the user, the required version, the
 * storage state or the local tables, builds the screen, clicks button_start and polls until state
 * is 0 and an expected row appears in listView1. The static messages helper is also imported by
 * TaskProgressUploadTest. count reads table sizes straight from SQLite, so the tests can tell
 * whether base data was written or left alone.
 */
package com.pribelix.qdhd.ui.taskprogress;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.QueryResult;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Start sync on the task progress screen: the user and the server version are checked, the update
 * file is fetched and every base-data item lands in SQLite with its count shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProgressSyncTest {

	private CompanyServerStub stub;

	@Before
	public void setUp() throws Exception {
		// setUp marks external storage as mounted; withoutAnSdCardTheUpdateFileIsNotFetched
		// overrides that for its own run.
		stub = signedInAndSynced();
		// a phone with its SD card in place, where the update file is saved
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	/** The texts of the progress rows on the data page, as the user sees them. */
	static String messages(Activity_TaskProgress screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_msg))
					.getText()).append('\n');
		}
		return texts.toString();
	}

	static int count(String table) {
		// count(*) comes back as text in the first cell of the result grid, so it is parsed to an
		// int; the table name is concatenated into the SQL as given.
		QueryResult result = app().getDbFactory().getDbcommon().querySql("select count(*) from " + table);
		return Integer.parseInt(result.getData()[0][0]);
	}

	@Test
	public void startSyncDownloadsEveryItemWithItsCount() throws Exception {
		// Emptying ptype first means a count above zero afterwards can only come from this
		// download.
		app().getDbFactory().getDbcommon().execSql("delete from ptype");
		// the phone's first download: no date and no settings yet, so the screen stores the defaults too
		app().getStaticGlobalInfoInstance().setSystemUpdateDate("");
		app().getDbFactory().getDbcommon().execSql("delete from operateSettings");
		final Activity_TaskProgress screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.button_start).performClick();
		// Waits until a row containing "其他" is listed, then reads all rows once for the checks
		// below.
		waitUntil(() -> screen.state == 0 && messages(screen).contains("其他"));

		String shown = messages(screen);
		assertTrue(shown, shown.contains("商品信息:"));
		assertTrue(shown, shown.contains("往来单位:"));
		assertTrue(count("ptype") > 0);
		assertTrue(count("btype") > 0);
		// The update-time label must carry a date after its prefix, which starts with "20".
		assertTrue(((TextView) screen.findViewById(R.id.tv_sys_updatetime_1)).getText().toString()
				.startsWith("最近一次下载基础数据是在:20"));
		// The screen wrote default operate settings because the table was emptied; row 0, column 4
		// holds the expected "现金".
		String[][] defaults = (String[][]) new SettingsStore(app()).selectOperateSettingsEntity();
		assertEquals("现金", defaults[0][4]);
	}

	@Test
	public void aStoppedUserGetsTheServersReasonAndNoDownload() throws Exception {
		// 刘洋 has been stopped on the company server
		app().getStaticUserInfoInstance().InitData(null, app().getStaticGlobalInfo().getCurrentCompanyZt(),
				app().getStaticGlobalInfo().getCurrentCompanyDbName(), "", "", "0000000000000000", "3", "1", "青岛总部");
		// The customer count is taken beforehand so the test can prove that a refused user
		// downloads nothing.
		int customers = count("btype");
		final Activity_TaskProgress screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.button_start).performClick();
		// The server's reason, which contains "停用", must reach the rows, and the job must still
		// end with state 0.
		waitUntil(() -> screen.state == 0 && messages(screen).contains("停用"));
		assertEquals(customers, count("btype"));
	}

	@Test
	public void aServerBelowTheNeededVersionIsRefused() throws Exception {
		// the company server answers 3.0.0; this phone needs 9.0.0 or later
		app().getStaticGlobalInfoInstance().setServerVersion("9.0.0");
		int customers = count("btype");
		final Activity_TaskProgress screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.button_start).performClick();
		// A version lower than the required one ends in a row containing "失败:" that names the
		// required version, and btype stays unchanged.
		waitUntil(() -> screen.state == 0 && messages(screen).contains("失败:"));
		assertTrue(messages(screen), messages(screen).contains("升级9.0.0以上版本插件"));
		assertEquals(customers, count("btype"));
	}

	@Test
	public void withoutAnSdCardTheUpdateFileIsNotFetched() throws Exception {
		// With storage marked as removed, sync reports that the update file cannot be downloaded
		// instead of fetching it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		final Activity_TaskProgress screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.button_start).performClick();
		waitUntil(() -> screen.state == 0 && messages(screen).contains("存储卡不可用，无法下载更新文件"));
	}

	@Test
	public void leavingWhileSyncingIsRefused() throws Exception {
		// A blank update date forces a full download, so the job is still running when searchHome
		// is clicked.
		app().getStaticGlobalInfoInstance().setSystemUpdateDate("");
		Activity_TaskProgress screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.button_start).performClick();
		screen.findViewById(R.id.searchHome).performClick();
		assertEquals("正在同步数据，请稍后...", ShadowToast.getTextOfLatestToast());
		// The activity refuses to finish while syncing; the wait that follows lets the job end
		// before tearDown stops the stub.
		assertFalse(screen.isFinishing());
		waitUntil(() -> screen.state == 0);
	}
}
