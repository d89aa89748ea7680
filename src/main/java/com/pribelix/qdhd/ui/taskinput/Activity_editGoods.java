/*
 * Screen for creating or editing one goods item, with an info page (text fields plus a price list)
 * and an image page (a grid) in a two-page ViewPager. onCreate must call initView before setData,
 * because setData may call initUIValue, which needs the views and the category popup that initView
 * builds. setData reads the "PtypeEntity" and "img_array" extras: a missing entity switches to
 * new-item mode, and otherwise LoadUnitDataTask runs. Saving checks field lengths and required
 * fields before UploadGoodsTask runs. resultOK reloads the stored entity and returns it to the
 * caller. Both back paths warn before leaving if any field holds text or any image is listed.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.CheckUtil;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeImageEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.panelTools.CategoryPanel;
import com.pribelix.qdhd.util.ContextHelper;
import com.pribelix.qdhd.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_editGoods extends BaseActivity implements View.OnClickListener {

	EditText categoryEdit;
	Button infoTabButton;
	Button imageTabButton;
	EditText codeEdit;
	EditText nameEdit;
	EditText modelEdit;
	EditText standardEdit;
	EditText unitEdit;
	EditText originEdit;
	EditText noteEdit;

	private ListView listView;
	private GridView imageGrid;
	private PriceListAdapter unitAdapter;
	GoodsImageAdapter2 imageAdapter;
	PtypeDao ptypeDao;
	private ContextHelper contextHelper;

	String delimiter = "ú";
	String lineBreak = "\r\n";
	boolean dataLoaded = false;

	PtypeEntity goods = new PtypeEntity();
	PtypeUnitEntity unitEntity = new PtypeUnitEntity();
	ArrayList<PtypeImageEntity> goodsImages = new ArrayList<PtypeImageEntity>();

	/**
	 * Set once in setData: a missing "PtypeEntity" extra gives 1, otherwise 0.
	 */
	int editMode = 0;// 编辑0，新增1
	DisplayImageOptions displayOptions;
	com.pribelix.qdhd.util.ViewHelper viewHelper;

	ProgressDialog progressDialog;

	private TextWatcher textWatcher;
	/** 搜索框 **/
	TextView searchEdit;
	/** 清除文字按钮 **/
	ImageButton clearButton;
	
	ArrayList<PtypeEntity> categoryList;
	
	CategoryPanel categoryPanel;
	/** 长按分类弹窗中的分类: 选定分类 **/
	AdapterView.OnItemLongClickListener categoryChangeListener;
	/** 当前选择的商品分类 **/
	PtypeEntity textCategory;

	private ImageButton backButton;
	private Button saveButton;
	
	private ViewPager viewPager;
	private TextView titleView;
	private ArrayList<String> imageNames;

	/**
	 * Decoded drawables keyed by string, kept for the life of the activity.
	 */
	HashMap<String, BitmapDrawable> bitmapCache = new HashMap<String, BitmapDrawable>();

	@SuppressLint("InflateParams")
	private void initPopupView() {
		categoryPanel = new CategoryPanel(myApplication, this);
		
		popupView = getLayoutInflater()
				.inflate(R.layout.popupwindow_category, null);
		popupGrid = (GridView) popupView
				.findViewById(R.id.categorypanel_grid);
		hintView = (TextView) popupView
				.findViewById(R.id.categorypanel_text);
		popupContainer = (LinearLayout) popupView
				.findViewById(R.id.popup_container);
		hintView.setVisibility(View.INVISIBLE);
		popupContainer.setVisibility(View.VISIBLE);

		cancelView = (TextView) popupView
				.findViewById(R.id.categorypanel_cancel_Txt);
		searchView = (TextView) popupView
				.findViewById(R.id.categorypanel_query_Txt);
		searchView.setOnClickListener(new SearchClickListener(this));
		cancelView.setOnClickListener(new DismissDialogClickListener(this));
		
		popupGrid.setOnItemClickListener(new CategoryItemClickListener(this));
		clearButton = (ImageButton) popupView
				.findViewById(R.id.clear_search_BtnImgbtn);
		searchEdit = (EditText) popupView
				.findViewById(R.id.search_view_Edt);

		// Resolves the same id as hintView, so the click listener lands on the view made invisible
		// above.
		popupTitleView = (TextView) popupView
				.findViewById(R.id.categorypanel_text);

		popupTitleView.setOnClickListener(new ActionClickListener(this));
		clearButton.setOnClickListener(new ClearClickListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		// The third argument makes the popup focusable, so it takes key and text input away from
		// the activity while shown.
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setContentView(popupView);
		popupWindow.setOutsideTouchable(true);
		// A transparent background drawable is set because outside-touch dismissal of a
		// PopupWindow depends on the popup having a background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Lets the content view take focus in touch mode, so PopupKeyListener receives key events.
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new PopupKeyListener(this));
	}

	private LinearLayout popupContainer;
	private TextView popupTitleView;
	private TextView searchView;
	private TextView cancelView;
	private TextView hintView;
	PopupWindow popupWindow;
	private View popupView;
	public GridView popupGrid;

	private boolean initialPage = true;
	private boolean initialTab = true;

	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Picks the largest power-of-two decode factor that keeps both halved dimensions above the
	 * requested size. Example: a 4000x3000 image with a 500x500 request starts from halves 2000
	 * and 1500. The factor goes 1 to 2 (1500>500, 2000>500) and then to 4 (750>500, 1000>500). At
	 * 8 the height gives 375, which is not above 500, so the result is 4. Images already within
	 * the request return 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs first, then the tab, save and back ids below.
		super.onClick(v);
		switch (v.getId()) {
		case (R.id.editImage_tab_info): // 商品信息页
			// 跳转

			v.setBackgroundResource(R.drawable.bill_title_bg2);
			viewPager.setCurrentItem(0, true); // arg1设置页面是否切换时，具有动态效果
			imageTabButton.setBackgroundResource(R.drawable.bill_title_bg3);
			nameEdit.setFocusable(true);
			nameEdit.setFocusableInTouchMode(true);

			// The category field loses focusability here, so it takes no typed input on this page.
			categoryEdit.setFocusable(false);
			break;
			
		case (R.id.editImage_tab_images):// 商品图片页
			// 跳转
			v.setBackgroundResource(R.drawable.bill_title_bg2);
			viewPager.setCurrentItem(1, true);
			infoTabButton.setBackgroundResource(R.drawable.bill_title_bg3);
			// Clears the loaded flag and hands the current goodsImages list to the grid, so images
			// added since the last visit appear.
			dataLoaded = false;
			if (imageAdapter != null)
				imageAdapter.setData(goodsImages);
			break;
		case (R.id.editImage_btn_save): // 保存按钮 
			String formCode = codeEdit.getText().toString();
			// Gathers messages for empty code, name and category fields, but it is shown only
			// after all four length checks pass.
			String checkMessage = CheckUtil.autoCheckIsnull(Activity_editGoods.this, new int[] {
					R.id.tvEditGoodsCode, R.id.tvEditGoodsName, R.id.tvEditGoodsCategory }, new int[] {
					R.string.info_toast_goods_code_null, R.string.info_toast_goods_name_null,
					R.string.info_toast_goods_category_null }, R.string.info_can_not_edit);
			
			// Only the first failing check is reported. The limits are 20 characters for code and
			// name and 100 for standard and model, counted as Java string length.
			if (codeEdit.getText().toString().length() > 20){
				codeEdit.requestFocus();
				ToastUtil.showToasShort(Activity_editGoods.this, "商品编号最大输入长度是20!");
			}
			else if (nameEdit.getText().toString().length() > 20){
				nameEdit.requestFocus();
				ToastUtil.showToasShort(Activity_editGoods.this, "商品名称最大输入长度是20!");
			}
			else if (standardEdit.getText().toString().length() > 100){
				standardEdit.requestFocus();
				ToastUtil.showToasShort(Activity_editGoods.this, "商品规格最大输入长度是100!");
			}
			else if (modelEdit.getText().toString().length() > 100){
				modelEdit.requestFocus();
				ToastUtil.showToasShort(Activity_editGoods.this, "商品型号最大输入长度是100!");
			}
			else if (!StringUtil.toTrim(checkMessage).equals("")) {
				ToastUtil.showToasShort(Activity_editGoods.this, checkMessage);
			}
			else {
				new UploadGoodsTask(Activity_editGoods.this).execute();
			}
			break;

		// Uses the same all-empty test as the back key in onKeyDown: leave at once if nothing was
		// entered, otherwise ask first.
		case (R.id.editImage_right_back):// 退出按钮
				// 是否有数据填写
				if (codeEdit.getText().toString().equals("")
						&& nameEdit.getText().toString().equals("")
						&& noteEdit.getText().toString().equals("")
						&& originEdit.getText().toString().equals("")
						&& standardEdit.getText().toString().equals("")
						&& modelEdit.getText().toString().equals("")
						&& unitEdit.getText().toString().equals("")
						&& goodsImages.size() == 0) {
					finish();
				} else {
					showExitWarn();
				}
			break;

		default:
			break;

		}
	}

	/**
	 * Arms a one-shot back-key behaviour in onKeyDown: the next back press only refreshes the
	 * image grid and clears this flag.
	 */
	public void setFlag(boolean flags) {
		this.flagged = flags;
	}

	private DialogInterface.OnClickListener exitWarnListener = new ExitWarnListener(this);
	boolean flagged = false;

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.editImage_vp);
		saveButton = (Button) findViewById(R.id.editImage_btn_save);
		saveButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.editImage_right_back);
		backButton.setOnClickListener(this);
		infoTabButton = (Button) findViewById(R.id.editImage_tab_info);
		infoTabButton.setOnClickListener(this);
		imageTabButton = (Button) findViewById(R.id.editImage_tab_images);
		imageTabButton.setOnClickListener(this);
		imageTabButton.setText("商品图片");
		titleView = (TextView) findViewById(R.id.editImage_tv_Title);
		titleView.setText("商品管理");
		
		// The page views are inflated without a parent because the ViewPagerAdapter attaches them;
		// index 0 is the info page and index 1 the image page, matching setCurrentItem(0) and (1)
		// in onClick.
		View unitView = getLayoutInflater().inflate(R.layout.edit_goods2, null);
		View infoView = getLayoutInflater().inflate(R.layout.edit_goods1, null);
		
		ArrayList<View> aList = new ArrayList<View>();
		aList.add(infoView);
		aList.add(unitView);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(aList);
		viewPager.setAdapter(pagerAdapter);
		
		codeEdit = (EditText) infoView.findViewById(R.id.tvEditGoodsCode);
		nameEdit = (EditText) infoView.findViewById(R.id.tvEditGoodsName);
		nameEdit.setFocusable(true);
		nameEdit.setFocusableInTouchMode(true);
		nameEdit.requestFocus();
		unitEdit = (EditText) infoView.findViewById(R.id.EditGoodsUnit);
		standardEdit = (EditText) infoView.findViewById(R.id.EditGoodsStandard);
		modelEdit = (EditText) infoView.findViewById(R.id.EditGoodsModel);
		listView = (ListView) infoView.findViewById(R.id.editImage_listView);
		noteEdit = (EditText) infoView.findViewById(R.id.EditGoodsOtherInfo);
		originEdit = (EditText) infoView.findViewById(R.id.EditGoodsOrigin);
		categoryEdit = (EditText) infoView.findViewById(R.id.tvEditGoodsCategory);
		// Focus changes are handled too, so the category can be reached by tabbing into the field
		// as well as by clicking it.
		categoryEdit.setOnClickListener(new CategoryClickListener(this));
		
		categoryEdit.setOnFocusChangeListener(new CategoryFocusListener(this));
		
		imageGrid = (GridView) unitView.findViewById(R.id.goods_image_gridview);
		unitView.findViewById(R.id.add_image_Btn).setOnClickListener(new AddImageClickListener(this));

		unitView.findViewById(R.id.take_photo_Btn).setOnClickListener(new TakePhotoClickListener(this));
		
		initPopupView();

	}

	// 为分类名称加上各级上级分类的名称
	public ArrayList<PtypeEntity> getNewCategoryList(ArrayList<PtypeEntity> list1) {

		// Prefixes each entry's name with all its ancestors' names by climbing
		// GetPtypeCategoryName until level 1, changing the list in place. Example: level-3 "C"
		// under level-2 "B" under level-1 "A" gives "B/C", then "A/B/C". Entries at level 1 or
		// below are left as they are.
		ptypeDao = new PtypeDao(myApplication);
		for (PtypeEntity p : list1) {
			PtypeEntity p0;
			if (p.getLeveal() > 1) {
				p0 = ptypeDao.GetPtypeCategoryName(p);
				p.setPfullname(p0.getPfullname() + "/" + p.getPfullname());
				while (p0.getLeveal() > 1) {
					p0 = ptypeDao.GetPtypeCategoryName(p0);
					p.setPfullname(p0.getPfullname() + "/" + p.getPfullname());
				}
			}
		}

		return list1;
	}

	public void initUIValue() {

		// Attaches the listeners, then copies goods and unitEntity into the fields with null shown
		// as "". It needs ptypeDao, which setData creates first.
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		textWatcher = new FieldTextWatcher(this);
		codeEdit.addTextChangedListener(textWatcher);
		nameEdit.addTextChangedListener(textWatcher);
		unitEdit.addTextChangedListener(textWatcher);
		standardEdit.addTextChangedListener(textWatcher);
		modelEdit.addTextChangedListener(textWatcher);
		categoryChangeListener = new CategoryChangeListener(this);
		popupGrid.setOnItemLongClickListener(categoryChangeListener);

		codeEdit.setText(goods.getPusercode() == null ? ""
				: goods.getPusercode());
		nameEdit.setText(goods.getPfullname() == null ? ""
				: goods.getPfullname());
		unitEdit.setText(unitEntity.getUnit1() == null ? "" : unitEntity
				.getUnit1());
		standardEdit.setText(goods.getStandard() == null ? "" : goods
				.getStandard());
		modelEdit.setText(goods.getType() == null ? "" : goods.getType());
		// With no user code the category shows "". In new-item mode setData then overwrites it
		// with the placeholder text.
		categoryEdit
				.setText(goods.getPusercode() == null ? "" : ptypeDao
						.GetPtypeCategoryName(goods).getPfullname());
		originEdit.setText(ptypeDao.getAptypeStringOrigin(goods.getPtypeid()));
		noteEdit.setText(ptypeDao.getAptypeStringNote(goods.getPtypeid()));

		unitAdapter = new PriceListAdapter(this);
		listView.setAdapter(unitAdapter);

		imageAdapter = new GoodsImageAdapter2(this,this);
		imageGrid.setAdapter(imageAdapter);
	}

	// 获取图片路径
	public String getImgAbsPath(Intent data) {
		// Resolves the picked content URI to its "_data" file path. Returns "" when the query
		// gives no cursor or no rows; getColumnIndexOrThrow throws if that column is missing.
		Cursor cursor = managedQuery(data.getData(), new String[] { "_data" },
				null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow("_data");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				return cursor.getString(columnIndex);
			}
		}
		return "";
	}

	File tempFile;
	String guid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picker and camera results are ignored; only RESULT_OK passes the
		// request code and intent to PhotoResultTask.
		if (resultCode == RESULT_OK) {
			new PhotoResultTask(this).execute(requestCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editgoods_main);
		// A new GuidZG string is made on every creation of the activity.
		guid = new GuidZG().toString();
		initView();
		setData();
		dataLoaded = true;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		// Dialog id -3 is the delete confirmation; only "是" acts, through DeleteGoodsListener with
		// the Bundle the dialog was shown with.
		if (id == -3) {
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle(R.string.dlg_title_alarm).setMessage("删除该条数据吗？")
					.setPositiveButton("是", new DeleteGoodsListener(this, args))
					.setNegativeButton("否", null);
			dialog = build.create();
		} else {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The armed flag takes priority over the unsaved-data check: the key is consumed (flag
			// stays true), the grid is refreshed and the flag is reset.
			if (flagged) {
				System.out.println("flags = " + flagged);
				imageAdapter.setData(goodsImages);
				flagged = false;
			} else if (codeEdit.getText().toString().equals("")
					&& nameEdit.getText().toString().equals("")
					&& noteEdit.getText().toString().equals("")
					&& originEdit.getText().toString().equals("")
					&& standardEdit.getText().toString().equals("")
					&& modelEdit.getText().toString().equals("")
					&& unitEdit.getText().toString().equals("")
					&& goodsImages.size() == 0) {
				// Only when every field and the image list are empty does the default back
				// handling run; otherwise the warning dialog opens and the key is consumed.
				flag = super.onKeyDown(keyCode, event);
			} else {
				showExitWarn();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void resultOK() {
		// Reloads the saved entity through a fresh DAO, copies the base unit's unit1 into
		// punitname, and returns it under "PtypeEntity" before clearing the image loader's memory
		// cache and finishing.
		ptypeDao = new PtypeDao(myApplication);
		PtypeEntity goodsNew = ptypeDao.GetPtypeEntity(goods);
		PtypeUnitEntity pUnit = ptypeDao.getBasePtypeUnitEntity(goodsNew
				.getPtypeid());
		goodsNew.setPunitname(pUnit.getUnit1());
		Intent intent = new Intent();
		intent.putExtra("PtypeEntity", goodsNew);
		setResult(RESULT_OK, intent);
		ImageLoader.getInstance().clearMemoryCache();
		exit();
	}

	public void saveGoodsToLocal() {
	}

	public void serchSQL(String key, int CurrentPage) {
		// Refills the category popup from getLevelCategory(key) and keeps the same list in
		// categoryList.
		categoryList = ptypeDao.getLevelCategory(key);
		categoryPanel.setData(categoryList);
	}

	@Override
	public void setData() {
		ptypeDao = new PtypeDao(myApplication);
		handler = new EditGoodsHandler(this);
		contextHelper = new ContextHelper(myApplication.getContext());
		
		goods = (PtypeEntity) getIntent().getSerializableExtra("PtypeEntity");
		// When "PtypeEntity" is present, "img_array" must be present too, since its size is read
		// without a null check.
		imageNames = (ArrayList<String>) getIntent().getSerializableExtra("img_array");
		
		if (goods != null) {
			
			if(imageNames.size() == 0) {
				Toast.makeText(this, "没有图片的商品", Toast.LENGTH_SHORT).show();
			}
			for(String name : imageNames) {
				// Each server image becomes an entry whose path is the web-service root plus "/"
				// plus the name, marked with isUpload 1, isDownload 0 and isDeleted 0.
				String path = myApplication.getStaticGlobalInfoInstance().getWsAddressRoot() + "/" + name;
				PtypeImageEntity p = new PtypeImageEntity();
				p.setPtypeid(goods.getPtypeid());
				
				p.setFilePath(path);
				p.setIsUpload(1);
				p.setIsDownload(0);
				p.setIsDeleted(0);
				goodsImages.add(p);
			}
		}
		if (goods == null) {
			// New-item mode starts with parent id "10000001" at level 1. The placeholder category
			// text is set after initUIValue so it replaces the empty text that method writes.
			editMode = 1;
			goods = new PtypeEntity();
			initUIValue();
			categoryEdit.setText("分类");
			goods.setParId("10000001");
			goods.setLeveal((short) 1);
		} else {
			editMode = 0;
			new LoadUnitDataTask(this).execute();
		}

		// universal-image-loader 在第一次使用前须初始化
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Images are decoded at a power-of-two subsample and cached in memory and on disk;
		// loading, empty-URI and failure cases show fixed drawables.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_default3)
		.showImageForEmptyUri(R.drawable.bg_default)
		.showImageOnFail(R.drawable.bg_default)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_4444) //通过调整色彩质量节约内存
		.build();
	}

	public void showDialog(String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("提示！").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	public void setTextCategory(PtypeEntity textCategory) {
		this.textCategory = textCategory;
	}

	public void showExitWarn() {
		// Shows a two-button confirmation (positive and neutral), both handled by
		// exitWarnListener.
		Dialog dialog = ToastUtil.creatDialog(this, R.string.dlg_title_alarm,
				R.string.dlg_msg_exit_confirm);
		ToastUtil.addDialogButtons(dialog, new int[] { AlertDialog.BUTTON_POSITIVE,
				AlertDialog.BUTTON_NEUTRAL }, new int[] {
				R.string.dlg_confirm_cancel, R.string.dlg_confirm_edit },
				exitWarnListener);
		dialog.show();
	}
}
