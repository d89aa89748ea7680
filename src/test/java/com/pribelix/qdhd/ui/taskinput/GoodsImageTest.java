/*
 * Robolectric tests for goods images on the edit-goods screen and in the image viewer, run against
 * a signed-in, synced server stub. setUp points the image directory at mounted external storage.
 * open loads the goods found for "A002" into Activity_editGoods, and photoTaken feeds it a JPEG
 * through the camera result path. The tests then check what the stub server stores and what the
 * grid and viewer show.
 */
package com.pribelix.qdhd.ui.taskinput;

import static com.pribelix.qdhd.ui.UiTestSupport.app;
import static com.pribelix.qdhd.ui.UiTestSupport.signedInAndSynced;
import static com.pribelix.qdhd.ui.UiTestSupport.startedFrom;
import static com.pribelix.qdhd.ui.UiTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.AtypeDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.service.CompanyService;
import com.pribelix.qdhd.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Vector;

/** 商品图片: 拍照随商品上传到服务器; 图片浏览下载服务器上的图片显示. */
@RunWith(RobolectricTestRunner.class)
public class GoodsImageTest {

	private CompanyServerStub stub;

	@Before
	public void setUp() throws Exception {
		stub = signedInAndSynced();
		// External storage must be reported as mounted before its path is used for the image
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 启动时登录界面定下的图片与同步文件目录: SD 卡上的 config 图片目录(LoginActivity.setimagepath)
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + app().config.getImagepath() + "/";
		// The directory string ends with "/", so dir + "image" below is a subfolder of it.
		app().getStaticGlobalInfoInstance().setImageCollectionDirectory(dir);
		new File(dir + "image").mkdirs();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private static Activity_editGoods open(ArrayList<Object> images) throws Exception {
		Vector<PtypeEntity> found = new Vector<PtypeEntity>();
		// Searches the local goods table for "A002" and uses the first match; the screen reads it
		// from the PtypeEntity extra and its starting images from img_array.
		new PtypeDao(app()).searchPtypeEntity("A002", "", 0, 5, found, 0);
		Intent intent = new Intent(app(), Activity_editGoods.class).putExtra("PtypeEntity", found.get(0))
				.putExtra("img_array", images);
		final Activity_editGoods screen = Robolectric.buildActivity(Activity_editGoods.class, intent).setup().get();
		// imageAdapter is not ready when setup returns, so the test waits for it before using the
		// screen.
		waitUntil(() -> screen.imageAdapter != null);
		return screen;
	}

	private static JSONArray serverImages() {
		// Asks the stub server for the images stored for goods "00002" and parses the JSON array
		// it returns.
		return JSONArray.parseArray(new CompanyService(app()).getGoodsImageURL("00002", app()));
	}

	private static Activity_editGoods photoTaken() throws Exception {
		final Activity_editGoods screen = open(new ArrayList<Object>());
		screen.findViewById(R.id.editImage_tab_images).performClick();
		screen.findViewById(R.id.take_photo_Btn).performClick();
		// Captures the camera request so the result can be delivered to exactly that request.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// 相机把照片写到给它的文件
		FileOutputStream out = new FileOutputStream(screen.tempFile);
		// A 64×48 bitmap compressed as JPEG at quality 90 stands in for the photo the camera would
		// write.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The empty result intent is enough, since the photo is already in tempFile; the grid then
		// fills asynchronously.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitUntil(() -> screen.imageAdapter.getCount() == 1);
		return screen;
	}

	@Test
	public void photoTakenIsUploadedWithTheGoods() throws Exception {
		final Activity_editGoods screen = photoTaken();
		// Saving uploads the photo with the goods; the screen finishing marks the end of the save,
		// after which the server holds one image.
		screen.findViewById(R.id.editImage_btn_save).performClick();
		waitUntil(() -> screen.isFinishing());
		assertEquals(1, serverImages().size());
	}

	@Test
	public void deletingTheLastPhotoEmptiesTheGrid() throws Exception {
		Activity_editGoods screen = photoTaken();
		GridView grid = (GridView) screen.findViewById(R.id.goods_image_gridview);
		// A long press on the image shows the delete badge that is clicked below.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_image_grid).performLongClick();
		final int[] refreshed = { 0 };
		// The observer is registered after the long press, so the count covers only the delete;
		// exactly one change notification is expected.
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshed[0]++;
			}
		});
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.badgeView_ItemBadge).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(1, refreshed[0]);
	}

	@Test
	public void viewerShowsPictureFromServer() throws Exception {
		File picture = File.createTempFile("goods", ".jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		PtypeImageEntity image = new PtypeImageEntity();
		image.setPtypeid("00002");
		image.setFilePath(picture.getPath());
		// Uploads a generated JPEG straight through the service, so the server already holds a
		// picture before the screen opens.
		assertTrue(new CompanyService(app()).fileUpload4Android(app(), image, "g1", 1, 0));
		ArrayList<Object> names = new ArrayList<Object>();
		// 商品查询打开编辑时带上的服务器图片地址(相对服务根目录)
		names.add(serverImages().getJSONObject(0).getString("URl"));

		final Activity_editGoods screen = open(names);
		screen.findViewById(R.id.editImage_tab_images).performClick();
		GridView grid = (GridView) screen.findViewById(R.id.goods_image_gridview);
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_image_grid).performClick();
		final Activity_GoodsImage viewer = startedFrom(screen);
		assertEquals(1, viewer.gallery.getAdapter().getCount());
		// Asking the gallery for the first view starts the download of that picture.
		viewer.gallery.getAdapter().getView(0, null, viewer.gallery);
		final String path = viewer.images.get(0).getFilePath();
		// 服务器上的图片下载后解码放入缓存
		waitUntil(() -> viewer.imageCache.getBitmapFromMemoryCache(path) != null);
	}
}
