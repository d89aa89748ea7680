/*
 * Checks the list of a company's past attachments, opened from the check-in screen. setUp builds a
 * visit with a fresh check-in id, then captures one photo and one audio clip on Activity_datainput
 * through MediaInputTest's helpers and confirms them. Every test therefore starts with exactly two
 * saved attachments for that visit. openFromCheckIn clicks the history button and waits until the
 * list shows both. The tests then check the upload status text, or delete one entry through the
 * confirm dialog.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.MediaInputDao;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 历史附件: 签到界面打开某单位的附件, 列出、删除. */
@RunWith(RobolectricTestRunner.class)
public class MediaHistoryTest {

	private CompanyServerStub stub;
	private MobileCheckInEntity visit;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		// The capture task fills the list that the screen's handler pages: run it where it is started.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		visit = new MobileCheckInEntity();
		// A fresh GUID ties the two attachments counted below to this visit alone.
		visit.setCheckInID(new GuidZG().toString());
		visit.setBtypeID("00001");
		visit.setBfullName("市南区好又多超市");
		visit.setState(1);
		Intent intent = new Intent(app(), Activity_datainput.class).putExtra("MobileCheckInEntity", visit);
		Activity_datainput input = Robolectric.buildActivity(Activity_datainput.class, intent).setup().get();
		MediaInputTest.takePhoto(input);
		MediaInputTest.recordAudio(input);
		// Confirming stores the two attachments under this visit's check-in id; nothing in setUp
		// uploads them.
		input.findViewById(R.id.button_datainput_confirm).performClick();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private Activity_historyFile openFromCheckIn() throws Exception {
		Intent intent = new Intent(app(), Activity_checkIn.class).putExtra("MobileCheckInEntity", visit);
		Activity_checkIn checkIn = Robolectric.buildActivity(Activity_checkIn.class, intent).setup().get();
		checkIn.findViewById(R.id.checkin_history).performClick();
		final Activity_historyFile history = startedFrom(checkIn);
		// The list is filled after the screen opens, so callers get the screen only once both
		// attachments are shown.
		waitUntil(() -> history.adapter.getCount() == 2);
		return history;
	}

	@Test
	public void listsTheCustomersAttachments() throws Exception {
		Activity_historyFile history = openFromCheckIn();
		ListView list = (ListView) history.findViewById(R.id.fileManager_listview);
		TextView state = (TextView) history.adapter.getView(0, null, list).findViewById(R.id.uploadstatus);
		// Row 0 must read as not uploaded, because setUp only stored the attachments locally.
		assertEquals("上传状态：未上传", state.getText().toString());
	}

	@Test
	public void deletedAttachmentLeavesTheList() throws Exception {
		final Activity_historyFile history = openFromCheckIn();
		ListView list = (ListView) history.findViewById(R.id.fileManager_listview);
		// The long-click handler must report the event as handled and leave dialog -3 as the last
		// one shown.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertEquals(Integer.valueOf(-3), shadowOf(history).getLastShownDialogId());
		// Robolectric's showDialog(id, args) calls onCreateDialog(id) without the args; Android calls this one
		Bundle args = new Bundle();
		// position 0 is the row the dialog deletes, matching the long-clicked row above.
		args.putSerializable("position", 0);
		AlertDialog ask = (AlertDialog) history.onCreateDialog(-3, args);
		ask.show();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> history.adapter.getCount() == 1);
		// After the positive button, both the shown list and the stored rows for the check-in id
		// drop from 2 to 1.
		assertEquals(1, new MediaInputDao(app()).selectMediaDataList(visit.getCheckInID()).size());
	}
}
