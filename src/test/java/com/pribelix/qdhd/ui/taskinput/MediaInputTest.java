/*
 * Exercises the attachment capture screen Activity_datainput for one check-in visit built in
 * setUp. Camera and camcorder requests are answered by writing a file and feeding back a result.
 * The recording dialog is driven through its button. Each capture counts as done when the list
 * adapter grows by one. Confirming stores the attachments in MediaInput under the visit's check-in
 * id. takePhoto and recordAudio are package-level static helpers, so MediaHistoryTest can reuse
 * them on its own screen.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.MediaInputDao;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** 签到附件: 拍照、录音、录像(相机、录音机为 Robolectric 的 shadow), 确认后存入 MediaInput. */
@RunWith(RobolectricTestRunner.class)
public class MediaInputTest {

	private CompanyServerStub stub;
	private MobileCheckInEntity visit;
	private Activity_datainput screen;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		// The capture task fills the list that the screen's handler pages: run it where it is started.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		visit = new MobileCheckInEntity();
		visit.setCheckInID(new GuidZG().toString());
		visit.setBtypeID("00001");
		visit.setBfullName("市南区好又多超市");
		visit.setState(1);
		Intent intent = new Intent(app(), Activity_datainput.class).putExtra("MobileCheckInEntity", visit);
		screen = Robolectric.buildActivity(Activity_datainput.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** 拍照: 相机把照片写到给它的文件后返回 */
	static void takePhoto(Activity_datainput screen) throws Exception {
		// The count is taken before the click, so the helper also works on a list that already has
		// entries, as when other captures came first.
		final int before = screen.mediaAdapter.getCount();
		screen.findViewById(R.id.button_datainput_photocapture).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The screen tells the camera where to write through EXTRA_OUTPUT. The JPEG must be at
		// that path before receiveResult, because the result intent itself carries nothing.
		Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitUntil(() -> screen.mediaAdapter.getCount() == before + 1);
	}

	/** 录音: 开始, 结束 */
	static void recordAudio(Activity_datainput screen) throws Exception {
		final int before = screen.mediaAdapter.getCount();
		screen.findViewById(R.id.button_datainput_audiocapture).performClick();
		AlertDialog record = ShadowAlertDialog.getLatestAlertDialog();
		record.findViewById(R.id.button_ok).performClick();
		// The same OK button is clicked twice: the first press starts recording and the second
		// ends it. Only then does one audio entry appear.
		record.findViewById(R.id.button_ok).performClick();
		waitUntil(() -> screen.mediaAdapter.getCount() == before + 1);
	}

	@Test
	public void photoAudioAndVideoAreSavedForTheVisit() throws Exception {
		takePhoto(screen);

		recordAudio(screen);

		screen.findViewById(R.id.button_datainput_videocapture).performClick();
		// Unlike the photo, the video is handed back as the result intent's data Uri. 2048 zero
		// bytes are enough, since the test only checks that the stored file exists.
		Intent camcorder = shadowOf(screen).getNextStartedActivityForResult().intent;
		File video = new File(Environment.getExternalStorageDirectory(), "visit.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[2048]);
		out.close();
		shadowOf(screen).receiveResult(camcorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		// Three entries mean the photo, the audio clip and the video are all listed before
		// confirming.
		waitUntil(() -> screen.mediaAdapter.getCount() == 3);

		screen.findViewById(R.id.button_datainput_confirm).performClick();
		// Confirming finishes the screen at once, so the records are read back without waiting.
		assertTrue(screen.isFinishing());
		ArrayList<MediaDataEntity> saved = new MediaInputDao(app()).selectMediaDataList(visit.getCheckInID());
		int[] types = new int[saved.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = saved.get(i).getFileType();
			assertEquals("00001", saved.get(i).getBtypeID());
			assertTrue(new File(saved.get(i).getFilePath()).exists());
		}
		// Type codes are compared in the order selectMediaDataList returns them, so a change in
		// that order fails this check even when all three attachments are saved.
		assertArrayEquals(new int[] { 1, 3, 2 }, types);
	}

	@Test
	public void withoutSdCardNothingIsCaptured() throws Exception {
		// The storage state is changed after setUp, so the screen must check it when the photo
		// button is clicked, not only when it opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowToast.reset();
		screen.findViewById(R.id.button_datainput_photocapture).performClick();
		assertEquals("请安装SD卡", ShadowToast.getTextOfLatestToast());
		// No camera request was started, so nothing can be captured without external storage.
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	@Test
	public void unsavedAttachmentCanBeDeleted() throws Exception {
		takePhoto(screen);
		// The path is kept before deleting, so the file's removal can be checked once the list is
		// empty.
		File photo = new File(screen.mediaList.get(0).getFilePath());
		ListView list = (ListView) screen.findViewById(R.id.mediaview_datainput);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs any main-thread work queued by the positive button before the count and the
		// file are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, screen.mediaAdapter.getCount());
		// Deleting an attachment that was never confirmed also removes its file from storage.
		assertFalse(photo.exists());
	}
}
