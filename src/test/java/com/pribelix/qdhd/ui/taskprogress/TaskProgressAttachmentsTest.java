/*
 * Robolectric tests drive Activity_TaskProgress against the company server stub started by
 * signedInAndSynced, checking how a visit photo is uploaded and, when old enough, removed from the
 * phone. setUp stores one completed check-in. Each test may add a media row that points at a temp
 * file, then builds the screen and clicks its buttons. uploadVisitThenPhotos shows the order the
 * screen needs: the check-in goes up from the first page before the right tab uploads attachments.
 * Results are read back from the row texts of listView1 and listView2 and from the tv_file_hint
 * counter, and screen.state returning to 0 marks a finished job.
 */
package com.pribelix.qdhd.ui.taskprogress;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.MediaInputDao;
import com.pribelix.qdhd.dao.MobileCheckInDao;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.MediaDataEntity;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The attachments page of the task progress screen: a visit's photo goes up once the visit itself
 * has been uploaded with the extended data.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProgressAttachmentsTest {

	private CompanyServerStub stub;
	private MobileCheckInEntity visit;
	private Activity_TaskProgress screen;

	@Before
	public void setUp() throws Exception {
		// The stub is kept so tearDown can stop it after every test.
		stub = signedInAndSynced();
		// a finished visit at the first customer
		visit = new MobileCheckInEntity();
		visit.setCheckInID(new GuidZG().toString());
		visit.setBtypeID("00001");
		visit.setOperaterID("00001");
		visit.setCheckIn_Lng(120.38);
		visit.setCheckIn_Lat(36.07);
		// Both DAO calls must return true, and the insert must come first, so the visit exists as
		// a finished check-in before any photo refers to it.
		assertTrue(new MobileCheckInDao(app()).insertMobileCheckIn(visit));
		assertTrue(new MobileCheckInDao(app()).completeCheckIn(visit));
	}

	/** A photo taken at the visit on the given day. */
	private File photo(Date taken) throws Exception {
		// A real file on disk lets the tests check whether the upload keeps or deletes it; the
		// four bytes written match the file size of 4 set below.
		File photo = File.createTempFile("visit", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4 });
		MediaDataEntity media = new MediaDataEntity();
		// The photo is tied to the visit through its check-in ID, which is why it cannot go up
		// before the visit.
		media.setCheckInID(visit.getCheckInID());
		media.setFileUid(new GuidZG().toString());
		media.setBtypeID("00001");
		media.setOperaterID("00001");
		media.setFileName(photo.getName());
		media.setFilePath(photo.getPath());
		media.setFileSize(4);
		// createdOn is stored as "yyyy-MM-dd HH:mm:ss" text; its age is what separates the kept
		// photo in one test from the purged one in another.
		media.setCreatedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(taken));
		ArrayList<MediaDataEntity> list = new ArrayList<MediaDataEntity>();
		list.add(media);
		// insertMediaData takes a list, so the single entity is wrapped in a one-element list.
		assertTrue(new MediaInputDao(app()).insertMediaData(list));
		return photo;
	}

	private void uploadVisitThenPhotos() throws Exception {
		screen.findViewById(R.id.btn_down_extra).performClick();
		// Polls until the job has ended (state 0) and a row containing "清除" is listed; the
		// following assertion passes all rows as its message so a failure shows what the screen
		// said.
		waitUntil(() -> screen.state == 0 && messages(R.id.listView1).contains("清除"));
		assertTrue(messages(R.id.listView1), messages(R.id.listView1).contains("巡店定位1条"));
		// The attachment buttons are on the right tab, so it is opened before btn_purge is
		// clicked.
		screen.findViewById(R.id.tabButtonRight).performClick();
		screen.findViewById(R.id.btn_purge).performClick();
		waitUntil(() -> screen.state == 0 && messages(R.id.listView2).contains("第1个附件上传成功"));
	}

	@After
	public void tearDown() {
		if (stub != null) stub.stop();
	}

	private String messages(int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		StringBuilder texts = new StringBuilder();
		// Each row view is built through the adapter with no view to reuse, and its textView_msg
		// text is joined with newlines so contains() can search all rows at once.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_msg))
					.getText()).append('\n');
		}
		return texts.toString();
	}

	private String fileCounts() {
		return ((TextView) screen.findViewById(R.id.tv_file_hint)).getText().toString();
	}

	@Test
	public void visitThenItsPhotoAreUploaded() throws Exception {
		File taken = photo(new Date());
		screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		// Before any upload the counter reports one stored file and one waiting.
		assertEquals("本地保存了1个多媒体文件，其中1个需要上传", fileCounts());
		uploadVisitThenPhotos();
		assertEquals("本地保存了1个多媒体文件，其中0个需要上传", fileCounts());
		// A photo taken today is uploaded but kept: the counter drops to 0 waiting while the file
		// still exists.
		assertTrue(taken.exists());
	}

	@Test
	public void aPhotoOlderThanTheKeptDaysIsPurgedOnceUploaded() throws Exception {
		// 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, a timestamp ten days old, computed in long
		// arithmetic.
		File taken = photo(new Date(System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000));
		screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		uploadVisitThenPhotos();
		assertTrue(messages(R.id.listView2), messages(R.id.listView2).contains("第1个附件上传成功且已从本地删除缓存！"));
		assertFalse(taken.exists());
		assertEquals("本地保存了0个多媒体文件，其中0个需要上传", fileCounts());
	}

	@Test
	public void photosWaitForTheirVisitToBeUploaded() throws Exception {
		photo(new Date());
		screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.tabButtonRight).performClick();
		// The visit has not been uploaded, so the click is refused with a toast and no job starts,
		// leaving state at 0.
		screen.findViewById(R.id.btn_purge).performClick();
		assertEquals("请先提交巡店数据再上传附件！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, screen.state);
	}

	@Test
	public void goodsImagesAreLookedUpAndNoneWaitingIsSaid() throws Exception {
		screen = Robolectric.buildActivity(Activity_TaskProgress.class).setup().get();
		screen.findViewById(R.id.tabButtonRight).performClick();
		// With no photo stored, btn_media first checks the server version and then reports that
		// there are no images to download.
		screen.findViewById(R.id.btn_media).performClick();
		waitUntil(() -> screen.state == 0 && messages(R.id.listView2).contains("没有需要下载的图片"));
		assertTrue(messages(R.id.listView2), messages(R.id.listView2).contains("正在检查服务器版本…"));
	}
}
