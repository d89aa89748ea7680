/*
 * Exercises the goods edit screen against the company server stub. An edited goods is uploaded and
 * its new name is read back from the local table. A new goods receives an id the screen was never
 * given. A missing name is refused, and a stopped server leaves the local row untouched. setUp
 * mounts external storage and prepares the image folder before any screen opens, and open returns
 * only once the screen's imageAdapter is set, so every test starts from a ready screen.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.AtypeDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/** 商品编辑: 改动上传到公司服务器, 再同步回本地库. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditTest {

	private CompanyServerStub stub;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		// 手机上有 SD 卡: 同步文件下载到那里
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 启动时登录界面定下的图片与同步文件目录: SD 卡上的 config 图片目录(LoginActivity.setimagepath)
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + app().config.getImagepath() + "/";
		app().getStaticGlobalInfoInstance().setImageCollectionDirectory(dir);
		// dir ends with a slash, so this creates an image subfolder inside it; mkdirs also creates
		// any missing parent folders.
		new File(dir + "image").mkdirs();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private static Vector<PtypeEntity> local(String name) {
		Vector<PtypeEntity> found = new Vector<PtypeEntity>();
		new PtypeDao(app()).searchPtypeEntity("", name, 0, 5, found, 0);
		return found;
	}

	private static Activity_editGoods open(PtypeEntity goods) throws Exception {
		// img_array is always supplied, as an empty list when there are no pictures. PtypeEntity
		// is added only for an existing goods; leaving it out opens the screen for a new goods, as
		// newGoodsIsCreatedOnServer relies on.
		Intent intent = new Intent(app(), Activity_editGoods.class).putExtra("img_array", new ArrayList<Object>());
		if (goods != null) intent.putExtra("PtypeEntity", goods);
		final Activity_editGoods screen = Robolectric.buildActivity(Activity_editGoods.class, intent).setup().get();
		// Tests act on the screen only after imageAdapter exists, so they never click save on a
		// half-built screen.
		waitUntil(() -> screen.imageAdapter != null);
		return screen;
	}

	@Test
	public void changedGoodsIsUploadedAndSyncedBack() throws Exception {
		// Opens on the first local match, so the name field starts from the stored full name
		// checked on the next line.
		final Activity_editGoods screen = open(local("矿泉水").get(0));
		assertEquals("崂山矿泉水550ml", screen.nameEdit.getText().toString());
		screen.nameEdit.setText("崂山矿泉水600ml");
		screen.findViewById(R.id.editImage_btn_save).performClick();
		waitUntil(() -> screen.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Vector<PtypeEntity> stored = local("矿泉水");
		// Still exactly one match with id 00002, so the edit replaced the existing row instead of
		// adding a new one.
		assertEquals(1, stored.size());
		assertEquals("00002", stored.get(0).getPtypeid());
		assertEquals("崂山矿泉水600ml", stored.get(0).getPfullname());
	}

	@Test
	public void newGoodsIsCreatedOnServer() throws Exception {
		final Activity_editGoods screen = open(null);
		screen.codeEdit.setText("D001");
		screen.nameEdit.setText("青岛啤酒纯生500ml");
		screen.unitEdit.setText("瓶");
		screen.findViewById(R.id.editImage_btn_save).performClick();
		waitUntil(() -> screen.isFinishing());

		Vector<PtypeEntity> stored = local("纯生");
		assertEquals(1, stored.size());
		// The stored row carries 00005, an id the screen was never given, together with the code
		// typed into the form.
		assertEquals("00005", stored.get(0).getPtypeid());
		assertEquals("D001", stored.get(0).getPusercode());
	}

	@Test
	public void missingNameIsRefused() throws Exception {
		final Activity_editGoods screen = open(null);
		screen.codeEdit.setText("D002");
		ShadowToast.reset();
		// Only the code is filled. Idling the main looper is all that runs before the checks, so
		// the missing name is refused without waiting for the server.
		screen.findViewById(R.id.editImage_btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains(screen.getString(R.string.info_toast_goods_name_null)));
	}

	@Test
	public void unreachableServerKeepsTheEdit() throws Exception {
		final Activity_editGoods screen = open(local("矿泉水").get(0));
		screen.nameEdit.setText("崂山矿泉水600ml");
		// Stopping the stub before the click makes the upload fail; tearDown stops it a second
		// time afterwards.
		stub.stop();
		ShadowToast.reset();
		screen.findViewById(R.id.editImage_btn_save).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		// The test waits for a toast rather than for finishing, because a failed upload keeps the
		// screen open.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法连接服务器"));
		assertFalse(screen.isFinishing());
		// The local row keeps the old name, so the local table changes only after the server
		// accepts the edit.
		assertEquals("崂山矿泉水550ml", local("矿泉水").get(0).getPfullname());
	}
}
