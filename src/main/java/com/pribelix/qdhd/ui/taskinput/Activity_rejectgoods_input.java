/*
 * Lets the user enter, edit, browse or check a return document of voucher type 5, held in a
 * DlyndxEntity whose Vector of BakDlyEntity rows backs the goods list. onCreate restores the
 * entity from saved state, initView builds two ViewPager pages, and setData picks a mode from the
 * "stateForm" intent extra (0 new, 1 edit, 2 browse, 3 check), fills defaults or reloads the
 * stored document, then starts a RejectGoodsLoadTask. Pickers, scanners and row buttons report
 * back through onListener and onActivityResult. Those handlers change dlyndx and refresh the
 * totals through entityToUI_readOnly and the DeliveryItemAdapter. saveData checks fields and rows,
 * then inserts or updates through DlyndxDao and either finishes or offers printing.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.CheckUtil;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.EmployeeDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.AtypeEntity;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitPriceEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.panelTools.SearchPanel;
import com.pribelix.qdhd.util.NumberUtil;
import com.pribelix.qdhd.util.PrintDialog;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.util.UiDataBinder;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 退货单录入
 */
public class Activity_rejectgoods_input extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The document being worked on; every handler, the adapter and the instance-state bundle (key
	 * "DlyndxEntity") share this one object.
	 */
	DlyndxEntity dlyndx;
	/**
	 * Row count recorded just before rows are appended, by the add-row button, the multi-goods
	 * picker, addOneGoods and scanGoods.
	 */
	private int detailCountBefore = 0;

	private Button saveButton;
	private TextView totalText;
	private TextView titleText;
	ViewPager formPager;
	private EditText numberEdit;
	private Button addRowButton;
	private TextView infoText;
	private TextView goodsCountText;
	private Button showGoodsButton;
	DeliveryItemAdapter goodsAdapter;
	private MyEditText companyEdit;
	private MyEditText stockEdit;
	private MyEditText accountEdit;
	private MyEditText dateEdit;
	private MyEditText employeeEdit;
	private MyEditText departmentEdit;
	private MyEditText gatheringDateEdit;
	private MyEditText aTotalEdit;
	/**
	 * Set by the first row-scan callback that opens the scanner and cleared by the second callback
	 * that delivers the matched goods; scanBarcodeAddGoods and its serial variant only show the
	 * search panel while it is non-null.
	 */
	private View pendingScanView;
	private EditText summaryEdit;
	private MyEditText discountEdit;
	private MyEditText changeTotalEdit;
	private TextView totalAfterDiscountText;
	private Button barcodeListButton;
	private ListView goodsList;
	private Button addCompanyButton;
	Button tab1Button;
	Button tab2Button;
	/**
	 * Mode of the screen: 0 new, 1 edit, 2 browse, 3 check; setData may turn 1 into 2 for a
	 * printed document, and onKeyDown, exit and saveData all branch on it.
	 */
	public int formState = 0;
	/**
	 * True when operate-settings column 10 holds 1; after a successful save the screen then opens
	 * a PrintDialog instead of finishing.
	 */
	private boolean printAfterSave;

	/**
	 * Dialog listeners are built once per activity and passed to PrintDialog after saving and to
	 * the exit confirmation dialog.
	 */
	private DialogInterface.OnClickListener printListener = new RejectGoodsInputPrintDialogListener(
			this);
	private DialogInterface.OnClickListener exitListener = new RejectGoodsInputFinishDialogListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entity is restored before setContentView so setData reuses it; in new mode its rows
		// survive because a blank row is only added to an empty list.
		if (savedInstanceState != null) {
			Serializable d = savedInstanceState.getSerializable("DlyndxEntity");
			if (d != null) {
				dlyndx = (DlyndxEntity) d;
			}
		}
		setContentView(R.layout.activity_rejectgoods);
		initView();
		setData();
	}

	/**
	 * Android calls this after onCreate, so any entity found here replaces the one setData put
	 * into the field.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			Serializable d = savedInstanceState.getSerializable("DlyndxEntity");
			if (d != null) {
				dlyndx = (DlyndxEntity) d;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The whole document, rows included, is stored as a Serializable; onCreate and
		// onRestoreInstanceState cast it back to DlyndxEntity.
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putSerializable("DlyndxEntity", dlyndx);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 浏览状态下不拦截返回键
		if (formState != 2) {
			// Outside browse mode, Back is consumed and routed to exit(), which asks for
			// confirmation in new or edit mode; in browse mode the default handling closes the
			// screen.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				exit();
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initView() {
		formPager = (ViewPager) findViewById(R.id.page_pager);
		tab1Button = (Button) findViewById(R.id.tab1_button);
		tab1Button.setOnClickListener(this);
		tab2Button = (Button) findViewById(R.id.tab2_button);
		tab2Button.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.header_title);
		titleText.setText(R.string.title_activity_delivery_input);
		// Page 2 is inflated first but added second, so adapter index 0 is the header page and
		// index 1 is the goods page; initUIValue and check mode rely on that order.
		View view2 = getLayoutInflater().inflate(
				R.layout.activity_delivery_input_page2, null);
		View view1 = getLayoutInflater().inflate(
				R.layout.activity_delivery_input_page1, null);
		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		// ViewPagerAdapter keeps the two page views so other methods can fetch them back by index.
		ViewPagerAdapter adapter = new ViewPagerAdapter(views);
		formPager.setAdapter(adapter);

		View exitButton = findViewById(R.id.header_leftImg);
		exitButton.setOnClickListener(this);

		showGoodsButton = (Button) view2.findViewById(R.id.add_goods_button);
		showGoodsButton.setOnClickListener(this);

		addCompanyButton = (Button) view1
				.findViewById(R.id.delivery_add_company);
		addCompanyButton.setOnClickListener(this);

		addRowButton = (Button) view2.findViewById(R.id.add_row_button);
		addRowButton.setOnClickListener(this);

		// Only looked up here; its click listener is attached in setData.
		saveButton = (Button) findViewById(R.id.header_rightButton);

		dateEdit = (MyEditText) view1.findViewById(R.id.delivery_date);
		employeeEdit = (MyEditText) view1.findViewById(R.id.delivery_employee);
		numberEdit = (EditText) view1.findViewById(R.id.delivery_id);
		departmentEdit = (MyEditText) view1
				.findViewById(R.id.delivery_department);
		companyEdit = (MyEditText) view1.findViewById(R.id.delivery_company);
		gatheringDateEdit = (MyEditText) view1
				.findViewById(R.id.delivery_gathering);
		stockEdit = (MyEditText) view1.findViewById(R.id.delivery_stock);
		discountEdit = (MyEditText) view1.findViewById(R.id.delivery_discount);
		summaryEdit = (EditText) view1.findViewById(R.id.giveup_summary);
		totalText = (TextView) view2.findViewById(R.id.delivery_total);
		infoText = (TextView) view2.findViewById(R.id.delivery_info);
		goodsCountText = (TextView) view2.findViewById(R.id.goods_count);

		barcodeListButton = (Button) view2.findViewById(R.id.barcode_list);
		barcodeListButton.setOnClickListener(this);
		changeTotalEdit = (MyEditText) view1.findViewById(R.id.change_total);
		totalAfterDiscountText = (TextView) view1
				.findViewById(R.id.delivery_total_after_discount);
		accountEdit = (MyEditText) view1.findViewById(R.id.delivery_account);
		aTotalEdit = (MyEditText) view1
				.findViewById(R.id.delivery_account_value);
		goodsList = (ListView) view2.findViewById(R.id.addgoods_list);
	}

	@Override
	public void setData() {
		// The page-change listener is attached before the mode switch, so it is active in every
		// mode.
		formPager
				.setOnPageChangeListener(new RejectGoodsInputPageChangeListener(
						this));
		// 实例化单据对象
		if (dlyndx == null) {
			// The voucher type is forced to 5 on both restored and new entities; saveData sets it
			// again just before writing.
			dlyndx = new DlyndxEntity();
		}
		// 设置单据类型
		dlyndx.setVchType(5);
		// 设置监听事件
		dateEdit.addTouchListener(this, this);

		// The picker fields use this activity both as context and as listener, so every choice
		// comes back through onListener with the field as params[0].
		employeeEdit.addTouchListener(this, this);
		employeeEdit
				.setSearchType(MyConst.SEARCH_TYPE.SEARCH_EMPLOYEE);
		departmentEdit.addTouchListener(this, this);
		departmentEdit
				.setSearchType(MyConst.SEARCH_TYPE.SEARCH_DEPARTMENT);
		companyEdit.addTouchListener(this, this);
		companyEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
		gatheringDateEdit.addTouchListener(this, this);
		stockEdit.addTouchListener(this, this);
		stockEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_STOCK);
		accountEdit.addTouchListener(this, this);
		accountEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_ACCOUNT);
		saveButton.setOnClickListener(this);

		// 获取跳转类型，根据不同的类型对页面进行初始化
		formState = getIntent().getIntExtra("stateForm", 0);
		// Modes 1 and 2 share one branch that reloads from the database; mode 3 uses the intent
		// entity as passed.
		switch (formState) {
		// 新建状态
		case 0:
			// 实例化单据明细并添加
			Vector<BakDlyEntity> details = dlyndx.getDetails();
			BakDlyEntity itemNew = new BakDlyEntity();
			itemNew.setTotal(0.0);
			itemNew.setPtypeId("");
			itemNew.setPfullname("");
			itemNew.setQty(1.0);
			itemNew.setUnit1("");
			itemNew.setPrice(0.0);
			// A blank row with quantity 1 is added only when no rows exist, so a document restored
			// after recreation keeps its rows.
			if (details.size() == 0) {
				details.addElement(itemNew);
			}
			// The default employee and department come from the logged-in user's employee record;
			// operate settings below may override them.
			dlyndx.setUserid(myApplication.getStaticUserInfo().getUserid());
			EmployeeDao employeeDao = new EmployeeDao(myApplication);
			EmployeeEntity employeeEntity = employeeDao
					.GetEmployeeEntityById(myApplication.getStaticUserInfo().getEtypeId());
			if (employeeEntity != null) {
				dlyndx.setEtypeid(employeeEntity.getEtypeid());
				dlyndx.setEfullname(employeeEntity.getEfullname());
				dlyndx.setDeptID(employeeEntity.getDepartment());
				dlyndx.setDfullname(employeeEntity.getdfullname());
			}
			// 从设置信息中读取设置内容
			SettingsStore store = new SettingsStore(myApplication);
			// Settings row 0 is read in id/name column pairs: 1/2 stock, 3/4 account, 5/6 company
			// and 13/14 employee, plus column 10 as the print flag.
			Object object = store.selectOperateSettingsEntity();
			if (object != null) {
				String[][] settingsResult = (String[][]) object;
				// Each pair is applied only when its name column is non-empty; for the employee,
				// the id column 13 is tested instead.
				if (settingsResult.length > 0) {
					if (settingsResult[0][2] != null
							&& !settingsResult[0][2].equals("")) {
						stockEdit.setText(settingsResult[0][2]);
						dlyndx.setKtypeid(settingsResult[0][1]);
						dlyndx.setKfullname(settingsResult[0][2]);
					}
					if (settingsResult[0][4] != null
							&& !settingsResult[0][4].equals("")) {
						accountEdit.setText(settingsResult[0][4]);
						dlyndx.setAtypeid(settingsResult[0][3]);
						dlyndx.setAfullname(settingsResult[0][4]);
					}
					if (settingsResult[0][6] != null
							&& !settingsResult[0][6].equals("")) {
						companyEdit.setText(settingsResult[0][6]);
						dlyndx.setBtypeid(settingsResult[0][5]);
						dlyndx.setBfullname(settingsResult[0][6]);
					}
					if (settingsResult[0][10] != null
							&& !settingsResult[0][10].equals("")) {
						// Column 10 text "1" yields true; any other integer text yields false.
						printAfterSave = Integer
								.valueOf(settingsResult[0][10]) == 1;
					}
					// The settings employee replaces the login employee, and the department
					// follows that employee when the record is found.
					if (settingsResult[0][13] != null
							&& !settingsResult[0][13].equals("")) {
						employeeEdit.setText(settingsResult[0][14]);
						dlyndx.setEtypeid(settingsResult[0][13]);
						dlyndx.setEfullname(settingsResult[0][14]);
						EmployeeEntity employee = employeeDao
								.GetEmployeeEntityById(settingsResult[0][13]);
						if (employee != null) {
							dlyndx.setDeptID(employee.getDepartment());
							dlyndx.setDfullname(employee.getdfullname());
						}
					}
				}
			}
			// A check-in entity passed in the intent overrides any default company from settings,
			// because it is applied afterwards.
			MobileCheckInEntity mobileCheckInEntity = (MobileCheckInEntity) this
					.getIntent().getSerializableExtra("MobileCheckInEntity");
			if (mobileCheckInEntity != null) {
				companyEdit.setText(mobileCheckInEntity.getBfullName());
				dlyndx.setBtypeid(mobileCheckInEntity.getBtypeID());
				dlyndx.setBfullname(mobileCheckInEntity.getBfullName());
			}
			// The document number comes from getRecordId(7); saveRecordId(7) is called only after
			// a successful insert or update.
			String number = getRecordId(7);
			dlyndx.setNumber(number);
			// 生成唯一标识GUID
			GuidZG guid = new GuidZG();
			// Each new document gets a fresh GuidZG string as its identifier.
			dlyndx.setGUID(guid.toString());
			// New mode starts the load task with true; edit mode passes needCheck and browse and
			// check modes pass false.
			RejectGoodsLoadTask loadNewTask = new RejectGoodsLoadTask(this);
			loadNewTask.execute(true);
			break;
		// 编辑及浏览状态
		case 1:
		case 2:
			// The intent entity supplies only its vchcode; the full document, rows included, is
			// reloaded from DlyndxDao and replaces it.
			dlyndx = (DlyndxEntity) this.getIntent().getSerializableExtra(
					"DlyndxEntity");
			DlyndxDao dao = new DlyndxDao(myApplication);
			String vchCode = dlyndx.getVchcode() + "";
			dlyndx = dao.getDlyndx(myApplication, vchCode);
			// Update listening is switched on for the reloaded document.
			dlyndx.setListenUpdate(true);
			store = new SettingsStore(myApplication);
			object = store.selectOperateSettingsEntity();
			if (object != null) {
				String[][] settingsResult = (String[][]) object;
				// In these modes only the print flag is taken from settings; stock, account,
				// company and employee come from the stored document.
				if (settingsResult[0][10] != null
						&& !settingsResult[0][10].equals("")) {
					printAfterSave = Integer.valueOf(settingsResult[0][10]) == 1;
				}
			}
			// 如果单据是已打印且不需要审核，则将该单据设置为浏览状态
			if (formState == 1) {
				// needCheck starts true and stays true when the server config has fewer than 7
				// rows.
				boolean needCheck = true;
				SettingsStore settingsStore = new SettingsStore(myApplication);
				String[][] serverSet = settingsStore.selectServerConfig();
				// Server config row 2, column 1 equal to "1" means checking is required.
				if (serverSet != null && serverSet.length >= 7) {
					needCheck = serverSet[2][1] != null
							&& serverSet[2][1].equals("1");
					// Example: isprint 1 and serverSet[2][1] "0" give browse mode, hidden edit
					// buttons and a load task with false; isprint 0 always gives edit mode with
					// true.
					if (dlyndx.getIsprint() == 1) {
						if (!needCheck) {
							formState = 2;
							saveButton.setVisibility(View.GONE);
							addRowButton.setVisibility(View.GONE);
							showGoodsButton.setVisibility(View.GONE);
							addCompanyButton.setVisibility(View.GONE);
							barcodeListButton.setVisibility(View.GONE);
						}
					} else {
						needCheck = true;
					}
				}
				RejectGoodsLoadTask loadEditTask = new RejectGoodsLoadTask(this);
				loadEditTask.execute(needCheck);
			} else if (formState == 2) {
				// Browse mode hides every button that can change or save the document.
				saveButton.setVisibility(View.GONE);
				addRowButton.setVisibility(View.GONE);
				showGoodsButton.setVisibility(View.GONE);
				addCompanyButton.setVisibility(View.GONE);
				barcodeListButton.setVisibility(View.GONE);
				RejectGoodsLoadTask loadReadTask = new RejectGoodsLoadTask(this);
				loadReadTask.execute(false);
			}
			break;
		// 审核状态
		case 3:
			// Check mode uses the intent entity directly without reloading it, and also hides the
			// check button on page 2 (adapter index 1).
			dlyndx = (DlyndxEntity) this.getIntent().getSerializableExtra(
					"DlyndxEntity");
			View button = ((ViewPagerAdapter) formPager.getAdapter())
					.getView(1).findViewById(R.id.check_button);
			button.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			addRowButton.setVisibility(View.GONE);
			showGoodsButton.setVisibility(View.GONE);
			addCompanyButton.setVisibility(View.GONE);
			barcodeListButton.setVisibility(View.GONE);
			RejectGoodsLoadTask loadCheckTask = new RejectGoodsLoadTask(this);
			loadCheckTask.execute(false);
			// Totals are drawn straight away from the intent entity, right after the load task is
			// started.
			this.entityToUI_readOnly();
			break;
		}
		// 设置文本框监听事件
		changeTotalEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		// The number fields are wired in every mode, after the switch, including browse and check.
		changeTotalEdit.addTouchListener(this, this);
		aTotalEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		aTotalEdit.addTouchListener(this, this);
		discountEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		discountEdit.addTouchListener(this, this);
	}

	/**
	 * Binds every child view of both pages to dlyndx through UiDataBinder, then replaces the goods
	 * adapter with a new one built with the same load flag and points it at the document's stock.
	 */
	public void initUIValue(boolean load) {
		Vector<View> views = UiDataBinder.getAllChildViews(this, ((ViewPagerAdapter) formPager
				.getAdapter()).getView(0));
		UiDataBinder.initUi_Data2UI(views, dlyndx, load);
		views = UiDataBinder.getAllChildViews(this, ((ViewPagerAdapter) formPager
				.getAdapter()).getView(1));
		UiDataBinder.initUi_Data2UI(views, dlyndx, load);
		// A new adapter is created on each call, so configValues and row state from an earlier
		// adapter are not kept.
		goodsAdapter = new DeliveryItemAdapter(this, dlyndx, goodsList, load, myApplication);
		// 设置仓库信息
		goodsAdapter.setKtypeid(dlyndx.getKtypeid());
		goodsAdapter.setKfullname(dlyndx.getKfullname());
		goodsList.setAdapter(goodsAdapter);
	}

	/**
	 * Recomputes the document totals first so the goods count, total and after-discount total
	 * shown on the pages match the current rows.
	 */
	public void entityToUI_readOnly() {
		dlyndx.calculate();
		myApplication.getStaticUserInfo().isHaveLimit(0);
		goodsCountText.setText(dlyndx.getGoodsCount() + "");
		totalText.setText(dlyndx.getTotal() + "");
		totalAfterDiscountText
				.setText(dlyndx.getTotalAfterDiscount() + "");

	}

	/**
	 * 添加新的单据明细
	 */
	public void addOneGoods(ArrayList<PtypeEntity> goods, int scanType) {
		// Drops blank rows (no product id or code) from the end only, stopping at the first filled
		// row; e.g. [A, blank, B, blank, blank] becomes [A, blank, B].
		Vector<BakDlyEntity> entityList2 = dlyndx.getDetails();
		for (int i = entityList2.size() - 1; i >= 0; i--) {
			BakDlyEntity entity = entityList2.elementAt(i);
			String pId = entity.getPtypeId();
			String pCode = entity.getPusercode();
			if (pId == null || pCode == null || pId.length() == 0
					|| pCode.length() == 0) {
				entityList2.removeElementAt(i);
			} else {
				break;
			}
		}
		// The count is taken after trimming, so it reflects the rows kept before the new goods are
		// appended.
		detailCountBefore = dlyndx.getDetails().size();
		// Row creation runs in RejectGoodsUpdateTask, which gets the goods list, its size and the
		// merge mode (0 barcode, 1 serial).
		RejectGoodsUpdateTask task = new RejectGoodsUpdateTask(this);
		task.total = goods.size();
		task.mergeMode = scanType;
		task.execute(goods);
	}

	/**
	 * 选择新的商品
	 * 
	 * @param position
	 *            行号
	 * @param goodsEntity
	 *            选择的商品
	 * @param barcode
	 *            选择的条码
	 */
	public void chooseOneGoods(int position, PtypeEntity goodsEntity,
			String barcode, int addMode) {
		// Fills row position with the chosen product; a position past the end is ignored silently.
		Vector<BakDlyEntity> details = dlyndx.getDetails();
		if (details.size() <= position) {
			return;
		}
		// In serial mode (2), a serial already on any row is refused with a toast naming that row
		// 1-based, e.g. index 2 gives row 3.
		if (addMode == 2) {
			for (int i = 0; i < details.size(); i++) {
				BakDlyEntity entity = details.elementAt(i);
				if (entity.getSerials().contains(barcode)) {
					ToastUtil.showToasShort(this, "第" + (i + 1) + "个商品详细包含此序列号！");
					return;
				}
			}
		}
		// The row is changed in place; the Vector holds the same object the adapter renders.
		BakDlyEntity detail = details.elementAt(position);

		detail.setPusercode(goodsEntity.getPusercode());
		detail.setPfullname(goodsEntity.getPfullname());
		// Switching a row to a different product resets batch, production date, serials, quantity
		// 1, discount 1 and the present flag; a row with a null id skips this reset.
		if (detail.getPtypeId() != null
				&& !detail.getPtypeId().equals(goodsEntity.getPtypeid())) {
			detail.setDatetime_produce("");
			detail.setBatchNum("");
			detail.setVector_Serials(new Vector<String>());
			detail.setQty(1.0);
			detail.setDiscount(1.0);
			detail.setIsAsPresent(false);
		}

		detail.setPtypeId(goodsEntity.getPtypeid());
		detail.setManageType(goodsEntity.getManageType());
		// The style joins type and unit as "type,unit" when both are present, e.g. "500ml" and
		// "bottle" give "500ml,bottle"; an empty type leaves just the unit.
		String style = goodsEntity.getType();
		String punitname = goodsEntity.getPunitname();
		if (style != null && !style.equals("")) {
			if (punitname != null && !punitname.equals("")) {
				style = style + "," + punitname;
			}
		} else {
			style = punitname;
		}
		detail.setStyle(style);
		// Units and prices are loaded for the current company and product with argument 5, and
		// then barcodes are attached to those units.
		PtypeDao ptypedao = new PtypeDao(myApplication);
		Vector<PtypeUnitEntity> units = ptypedao.GetPtypeUnitAndPricesList(dlyndx.getBtypeid(),
				goodsEntity.getPtypeid(), 5);
		ptypedao.GetPtypeBarcodeList(goodsEntity, units);
		// When adapter config index 11 is non-zero, units are sorted by unit; the try block keeps
		// a short config array from ending the method.
		if (goodsAdapter != null && goodsAdapter.configValues != null) {
			try {
				if (goodsAdapter.configValues[11] != 0) {
					PtypeUnitEntity.orderByUnit(units);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The unit matching the given barcode is ordered first, and setDefaultViewUnit then picks
		// the row's shown unit.
		PtypeUnitEntity.orderByOrderID(units, ptypedao.GetUnitOrdid(detail
				.getPtypeId(), barcode));
		detail.setVector(units);
		detail.setDefaultViewUnit();
		detail.setVector_barcode(units);
		// Mode 0 stores the value as the row barcode; other modes add it to the row's serials.
		if (addMode == 0) {
			detail.setBarcode(barcode);
		} else {
			detail.addSerial(barcode);
		}
		// The adapter is reattached to force a full redraw, and the list scrolls to the edited
		// row.
		goodsAdapter.setViewData(details);
		goodsList.setAdapter(goodsAdapter);
		goodsList.setSelection(position);
		entityToUI_readOnly();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Clicks from the header, tab buttons and page buttons are dispatched by view id.
		switch (v.getId()) {
		case R.id.header_leftImg:
			exit();
			break;
		case R.id.header_rightButton:
			saveData();
			break;
		case R.id.add_goods_button:
			SearchPanel panel1 = SearchPanel
					.getInstance(myApplication);
			panel1.showPanel(this, this,
					MyConst.SEARCH_TYPE.SEARCH_GOODS_MULTI, showGoodsButton,
					dlyndx.getKtypeid(), dlyndx.getKfullname());
			break;
		// The barcode list returns a scanned goods list under request code 4, which is handled by
		// toMerge.
		case R.id.barcode_list:
			intent = new Intent(this, Activity_barcodeList.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.add_row_button:
			detailCountBefore = dlyndx.getDetails().size();
			// A manual row starts blank with quantity 1, unit id -1 and the document discount, and
			// the list scrolls to it.
			BakDlyEntity entity = new BakDlyEntity();
			entity.setTotal(0.0);
			entity.setQty(1.0);
			entity.setUnit1("");
			entity.setUnitId(-1);
			entity.setPrice(0.0);
			// 设置折扣
			entity.setDiscount(dlyndx.getDiscount());
			entity.setDiscountPrice(0.0);
			entity.setBeforeDiscountTotal(0.0);
			entity.setCommment("");
			Vector<BakDlyEntity> entityList = dlyndx.getDetails();
			entityList.addElement(entity);
			goodsAdapter.setViewData(entityList);
			goodsList.setAdapter(goodsAdapter);
			goodsList.setSelection(entityList.size() - 1);
			this.entityToUI_readOnly();
			break;
		// A newly created company returns under request code 3.
		case R.id.delivery_add_company:
			Intent intent2 = new Intent(this, Activity_newCompany.class);
			startActivityForResult(intent2, 3);
			break;
		// The two tab buttons swap pressed backgrounds and move the pager to the matching page.
		case R.id.tab1_button:
			v.setBackgroundResource(R.drawable.button_middle_press);
			formPager.setCurrentItem(0, true);
			tab2Button.setBackgroundResource(R.drawable.button_middle);
			break;
		case R.id.tab2_button:
			v.setBackgroundResource(R.drawable.button_middle_press);
			formPager.setCurrentItem(1, true);
			tab1Button.setBackgroundResource(R.drawable.button_middle);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Vector<BakDlyEntity> details;
		// Request codes: 0 row barcode scan, 1 quantity screen, 3 new company, 4 barcode list.
		switch (requestCode) {
		case 0:
			if (requestCode < 0 || data == null) {
				return;
			}
			try {
				// A missing barcode extra throws inside the try and shows the same empty-barcode
				// toast as an empty string.
				String barcode = data.getStringExtra("barcode");
				int index = data.getIntExtra("goodIndex", 0);
				if (barcode.equals("")) {
					ToastUtil.showToastLong(this,
							R.string.error_pLookup_barcodeEmpty);
					return;
				}
				// 编辑商品明细
				BarcodeGoodsLookupTask task = new BarcodeGoodsLookupTask(this);
				// The lookup task gets the barcode, the target row index and the request code.
				task.execute(barcode, index, requestCode);
			} catch (Exception e) {
				ToastUtil.showToastLong(this,
						R.string.error_pLookup_barcodeEmpty);
			}
			break;
		case 1:
			try {
				if (data != null) {
					// The quantity screen returns the row position, the quantity text and a
					// description; the description is saved as the row's assist number.
					int index = data.getIntExtra("position", 0);
					Object layoutObject = goodsList.getAdapter().getView(index,
							null, null).getTag();
					if (layoutObject != null) {
						GoodsRowView layout = (GoodsRowView) layoutObject;
						String qtyString = data.getStringExtra("num");
						String descriptionString = data.getStringExtra("des");
						layout.qtyEdit.setText(qtyString);
						layout.forwardView.setText(descriptionString);
						details = dlyndx.getDetails();
						// The entity quantity changes only for an in-range row and non-empty text;
						// text that is not a number ends in the catch toast.
						if (index < details.size() && qtyString != null
								&& !qtyString.equals("")) {
							details.elementAt(index).setQty(
									Double.valueOf(qtyString));
							details.elementAt(index)
									.setAssistNum(descriptionString);
						}
						goodsAdapter.setViewData(details);
					}
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this,
						R.string.error_pLookup_barcodeEmpty);
			}
			break;
		case 3:
			try {
				if (data != null) {
					BtypeEntity company = (BtypeEntity) data
							.getSerializableExtra("BtypeEntity");
					// Only a company with partner type 10 is accepted; any other result leaves the
					// document unchanged.
					if (company == null
							|| company.getPartnertypeid() != 10)
						return;
					String code = company.getBtypeid();
					String name = company.getBfullname();
					dlyndx.setBtypeid(code);
					dlyndx.setBfullname(name);
					companyEdit.setText(name);
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this,
						R.string.error_pLookup_barcodeEmpty);
			}
			break;
		case 4:
			try {
				if (data != null) {
					// The list arrives as a Serializable extra together with the scan type that
					// tells toMerge how to combine duplicates.
					@SuppressWarnings("unchecked")
					ArrayList<PtypeEntity> entities = (ArrayList<PtypeEntity>) data
							.getSerializableExtra("ptypelist");
					int type = data.getIntExtra("scanType", 0);
					// toMerge combines duplicates, then passes the list on to addOneGoods.
					toMerge(type, entities);
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this,
						R.string.error_pLookup_barcodeEmpty);
			}
			break;
		}
	}

	@Override
	public void onListener(Object... params) {
		if (params != null) {
			// params[0] is the source view and params[1] the chosen value; a null value shows a
			// "no property" toast and stops.
			if (params.length >= 2 && params[1] == null) {
				LongToast toast = LongToast.getInstance(this);
				toast.setText(R.string.no_property);
				toast.show();
				return;
			}
			// Row widgets carry the row index in their tag, which the row branches parse back with
			// Integer.parseInt.
			View v = (View) params[0];
			switch (v.getId()) {
			// Ids 0 and 1 fill the tagged row with the picked product in barcode mode, with
			// params[2] as the barcode.
			case 0:
			case 1:
				chooseOneGoods(Integer.parseInt(v.getTag().toString()),
						(PtypeEntity) params[1], params[2].toString(), 0);
				break;
			case R.id.add_goods_button:
				// The multi-goods picker returns a list that is appended without merging (scan
				// type 0).
				detailCountBefore = dlyndx.getDetails().size();
				@SuppressWarnings("unchecked")
				ArrayList<PtypeEntity> goods = (ArrayList<PtypeEntity>) params[1];
				addOneGoods(goods, 0);
				break;
			case 2131493639:
				// Opens Activity_checkNum for the tagged row with request code 1; the result is
				// applied in onActivityResult case 1.
				Intent intent = new Intent(this, Activity_checkNum.class);
				int index = (Integer) v.getTag();
				intent.putExtra("index", index);
				Vector<BakDlyEntity> details = dlyndx.getDetails();
				intent.putExtra("entityType", 1);
				intent.putExtra("BakDlyEntity", details.elementAt(index));
				startActivityForResult(intent, 1);
				break;
			case 2131493637:
				// Removes the tagged row only when its index is within 0..size-1.
				int removeIndex = Integer.parseInt(v.getTag().toString());
				Vector<BakDlyEntity> details2 = dlyndx.getDetails();
				if ((details2.size() - 1) < removeIndex || removeIndex < 0) {
					return;
				}
				details2.removeElementAt(removeIndex);
				goodsAdapter.setViewData(details2);
				goodsList.setAdapter(goodsAdapter);
				this.entityToUI_readOnly();
				break;
			case 2131493634:
				// Two-phase scan: with no pending view, the button is remembered and the scanner
				// opens with code 0; a later call carrying goods fills the row through scanGoods.
				int rowIndex = Integer.parseInt(v.getTag().toString());
				if (pendingScanView != null && params.length >= 2) {
					@SuppressWarnings("unchecked")
					ArrayList<PtypeEntity> ptypeentitys = (ArrayList<PtypeEntity>) params[1];
					scanGoods(ptypeentitys, rowIndex);
					pendingScanView = null;
				} else {
					// This cast to Button needs the scan source to be a Button.
					pendingScanView = (Button) v;
					// 打开二维码扫描界面
					Intent barcodeintent = new Intent(this, CaptureActivity.class);
					barcodeintent.putExtra("goodIndex", rowIndex);
					startActivityForResult(barcodeintent, 0);
				}
				break;
			case 2:
				// Ids 2, 3, 7, 8 and 10 are row edits handled entirely by the adapter.
				goodsAdapter.onListener(params);
				break;
			case 3:
				goodsAdapter.onListener(params);
				break;
			case 7:
				goodsAdapter.onListener(params);
				break;
			case 8:
				goodsAdapter.onListener(params);
				break;
			case 10:
				goodsAdapter.onListener(params);
				break;
			case R.id.delivery_date:
				// 设置日期
				String date = params[1].toString();
				// Date, number and gathering-date picks are stored on the entity only; their
				// fields are left to the picker to update.
				dlyndx.setDate(date);
				break;
			case R.id.delivery_id:
				String NumberValue = params[1].toString();
				dlyndx.setNumber(NumberValue);
				break;
			case R.id.delivery_employee:
				// Choosing an employee also moves the department to that employee's department.
				EmployeeEntity employee = (EmployeeEntity) params[1];
				String employeeName = employee.getEfullname();
				employeeEdit.setText(employeeName);
				dlyndx.setEtypeid(employee.getEtypeid() + "");
				String deptName = employee.getdfullname();
				departmentEdit.setText(deptName);
				String deptid = employee.getDepartment();
				dlyndx.setDeptID(deptid);
				break;
			case R.id.delivery_department:
				DepartmentEntity department = (DepartmentEntity) params[1];
				String depName = department.getDfullname();
				departmentEdit.setText(depName);
				String dId = department.getDtypeid();
				dlyndx.setDeptID(dId);
				break;
			case R.id.delivery_account_value:
				// The received amount must lie between 0 and the total after discount; e.g. with
				// 100 after discount, 80 is accepted and 120 restores the old value.
				double totalValue2 = NumberUtil
						.isValidDoubleNumber((String) params[1]);
				// A negative parse result restores the previous value and shows an input-error
				// toast.
				if (totalValue2 < 0) {
					aTotalEdit.setText(dlyndx.getaTotal() + "");
					ToastUtil.showToastLong(this,
							R.string.message_error_input_goodsCount);
					break;
				} else if (!(totalValue2 >= 0
						&& totalValue2 <= dlyndx.getTotalAfterDiscount())) {
					aTotalEdit.setText(dlyndx.getaTotal() + "");
					ToastUtil.showToastShort(this,
							2131165716,
							2131165714,
							R.string.message_check_input_tip);
					break;
				}
				// 设置实收款值
				dlyndx.setATotal(totalValue2);
				// The field is rewritten from the parsed number so it shows the stored value.
				aTotalEdit.setText(totalValue2 + "");
				this.entityToUI_readOnly();
				break;
			case R.id.change_total:
				// The change amount is limited to 0..document total, with the same
				// restore-and-toast handling for rejected input.
				double changeTotal2 = NumberUtil
						.isValidDoubleNumber((String) params[1]);
				if (changeTotal2 < 0) {
					changeTotalEdit.setText(dlyndx.getChangeTotal() + "");
					ToastUtil.showToastLong(this,
							R.string.message_error_input_goodsCount);
					break;
				} else if (!(changeTotal2 >= 0
						&& changeTotal2 <= dlyndx.getTotal())) {
					changeTotalEdit.setText(dlyndx.getChangeTotal() + "");
					ToastUtil.showToastShort(this,
							R.string.message_error_input_gdnum,
							R.string.message_guidance_input_gdnum,
							R.string.message_check_input_tip);
					break;
				}
				// 设置优惠金额
				dlyndx.setChangeTotal(changeTotal2);
				changeTotalEdit.setText(changeTotal2 + "");
				this.entityToUI_readOnly();
				break;
			case R.id.delivery_gathering:
				String gatheringDate = params[1].toString();
				dlyndx.setGatheringDate(gatheringDate);
				break;
			case R.id.delivery_discount:
				// The discount must be greater than 0 and at most 1; e.g. 0.9 passes, while 0 and
				// 1.2 restore the old value.
				double totalValue = NumberUtil
						.isValidDoubleNumber((String) params[1]);
				if (totalValue <= 0) {
					discountEdit.setText(dlyndx.getDiscount() + "");
					ToastUtil.showToastLong(this,
							R.string.message_error_input_goodsCount);
					break;
				} else if (totalValue > 1) {
					discountEdit.setText(dlyndx.getDiscount() + "");
					ToastUtil.showToastLong(this,
							R.string.message_error_input_goodsCount);
					break;
				}
				// discountChanged then applies the final discount to the rows and redraws totals
				// and the list.
				dlyndx.setDiscount(totalValue);
				discountEdit.setText(totalValue + "");
				this.discountChanged();
				break;
			case R.id.delivery_company:
				BtypeEntity company = (BtypeEntity) params[1];
				String code = company.getBtypeid();
				String name = company.getBfullname();
				dlyndx.setBtypeid(code);
				dlyndx.setBfullname(name);
				companyEdit.setText(name);
				break;
			case R.id.delivery_stock:
				// The adapter also receives the new stock so later row lookups use it.
				StockEntity stock = (StockEntity) params[1];
				String kId = stock.getKtypeid();
				String kName = stock.getKfullname();
				stockEdit.setText(kName);
				dlyndx.setKtypeid(kId);
				goodsAdapter.setKtypeid(kId);
				goodsAdapter.setKfullname(kName);
				break;
			case R.id.delivery_account:
				// An account whose id is "231" is refused with a toast and nothing changes.
				AtypeEntity account = (AtypeEntity) params[1];
				String aName = account.getAfullname();
				if (account != null && account.getAtypeid().equals("231")) {
					ToastUtil.showToasShort(this, "收款账户不能选择优惠!");
					break;
				}
				accountEdit.setText(aName);
				dlyndx.setAtypeid(account.getAtypeid());
				dlyndx.setAfullname(aName);
				break;
			case R.id.addgoods_list:
				this.entityToUI_readOnly();
				break;
			case 1000:
				// Same two-phase flow as the scan-button branch, but with one product per result
				// and scanner request code 2.
				int rowIndex2 = Integer.parseInt(v.getTag().toString());
				if (pendingScanView != null && params.length >= 2) {
					PtypeEntity entity = (PtypeEntity) params[1];
					ArrayList<PtypeEntity> goods2 = new ArrayList<PtypeEntity>();
					goods2.add(entity);
					scanGoods(goods2, rowIndex2);
					pendingScanView = null;
				} else {
					pendingScanView = v;
					// 打开二维码扫描界面
					Intent barcodeintent = new Intent(this, CaptureActivity.class);
					barcodeintent.putExtra("goodIndex", rowIndex2);
					startActivityForResult(barcodeintent, 2);
				}
				break;
			case 9: {
				// Serial result: an entity with no product id only appends its serial to the
				// tagged row, with no duplicate check; otherwise chooseOneGoods in mode 2 fills
				// the row and rejects repeated serials.
				int rowIndex3 = Integer.parseInt(v.getTag().toString());
				PtypeEntity entity = (PtypeEntity) params[1];
				if (entity.getPtypeid() == null
						|| entity.getPtypeid().length() == 0) {
					int index3 = Integer.parseInt(v.getTag().toString());
					PtypeEntity serialGoods = (PtypeEntity) params[1];
					Vector<BakDlyEntity> details3 = dlyndx.getDetails();
					details3.elementAt(index3).addSerial(serialGoods.getSerialNum());
					goodsAdapter.setViewData(details3);
					goodsList.setAdapter(goodsAdapter);
					goodsList.setSelection(index3);
				} else {
					this.chooseOneGoods(rowIndex3, entity,
							entity.getSerialNum(), 2);
				}
				break;
			}
			case 13:
				// 行号
				int checkPosition = Integer.parseInt(v.getTag().toString());
				// 选择位置有效时切换赠品状态
				Vector<BakDlyEntity> details4 = dlyndx.getDetails();
				// The present flag is toggled only for an in-range row, but the adapter is
				// refreshed in either case.
				if (checkPosition <= details4.size() - 1 && checkPosition >= 0) {
					boolean checkState = details4
							.elementAt(checkPosition).getIsAsPresent();
					details4.elementAt(checkPosition).setIsAsPresent(!checkState);
				}
				goodsAdapter.setViewData(details4);
				break;
			case 15: {
				// Ids 15 and 16 both copy the batch number and production date to the tagged row,
				// using "" in place of null.
				int dateIndex = Integer.parseInt(v.getTag().toString());
				BatchNumEnity batchEntity = (BatchNumEnity) params[1];
				Vector<BakDlyEntity> otherDetails = dlyndx.getDetails();
				BakDlyEntity detail = otherDetails.elementAt(dateIndex);
				detail.setBatchNum(batchEntity.getBatchNum() == null ? ""
						: batchEntity.getBatchNum());
				detail.setDatetime_produce(batchEntity.getDatetime_produce() == null ? ""
						: batchEntity.getDatetime_produce());
				goodsAdapter.setViewData(otherDetails);
				break;
			}
			case 16: {
				int dateIndex = Integer.parseInt(v.getTag().toString());
				BatchNumEnity batchEntity = (BatchNumEnity) params[1];
				Vector<BakDlyEntity> otherDetails = dlyndx.getDetails();
				BakDlyEntity detail = otherDetails.elementAt(dateIndex);
				detail.setDatetime_produce(batchEntity.getDatetime_produce() == null ? ""
						: batchEntity.getDatetime_produce());
				detail.setBatchNum(batchEntity.getBatchNum() == null ? ""
						: batchEntity.getBatchNum());
				goodsAdapter.setViewData(otherDetails);
				break;
			}
			}
		}
	}

	// 将商品信息合并
	@SuppressWarnings("unchecked")
	public void toMerge(int scanType, ArrayList<PtypeEntity> goods) {
		// Scan type 0 merges only when goods-detail config index 14 is 1, keyed on the trimmed
		// product id plus barcode.
		if (scanType == 0) {
			SettingsStore store = new SettingsStore(myApplication);
			if (store.selectGoodsDetailConfig().getConfig()[14] == 1) {
				for (int i = 0; i < goods.size(); i++) {
					PtypeEntity goodIResult = goods.get(i);
					String goodIid = goodIResult.getPtypeid();
					String goodIbarcode = goodIResult.getBarcode();
					int j = i + 1;
					while (j < goods.size()) {
						PtypeEntity goodJResult = goods.get(j);
						String goodJid = goodJResult.getPtypeid();
						String goodJbarcode = goodJResult.getBarcode();
						// Each later duplicate is removed and adds 1 to the first item's qtyTemp;
						// e.g. [A/x, B/y, A/x] becomes [A/x with qtyTemp+1, B/y].
						if (goodIid.trim().equals(goodJid.trim())
								&& goodIbarcode.trim().equals(
										goodJbarcode.trim())) {
							goods.remove(j);
							goodIResult.setQtyTemp(goodIResult.getQtyTemp() + 1);
							// The decrement cancels the increment below, so the element shifted
							// into slot j is examined next.
							j--;
						}
						j++;
					}
				}
			}
		} else if (scanType == 1) {
			// Scan type 1 merges on product id alone and moves each duplicate's serial onto the
			// first item.
			for (int i = 0; i < goods.size(); i++) {
				PtypeEntity goodIResult = goods.get(i);
				String goodIid = goodIResult.getPtypeid();
				int j = i + 1;
				while (j < goods.size()) {
					PtypeEntity goodJResult = goods.get(j);
					String goodJid = goodJResult.getPtypeid();
					if (goodIid.trim().equals(goodJid.trim())) {
						goods.remove(j);
						goodIResult.setQtyTemp(goodIResult.getQtyTemp() + 1);
						goodIResult.addSerial(goodJResult.getSerialNum());
						j--;
					}
					j++;
				}
			}
		}
		// Other scan types pass the list on unchanged.
		this.addOneGoods(goods, scanType);
	}

	/**
	 * 保存当前单据
	 */
	public void saveData() {
		// Values are read from the on-screen fields, not the entity; empty discount, total and
		// change fields default to 1, 0 and 0.
		double total;
		String checkMessage;
		String date = dateEdit.getText().toString();
		String number = numberEdit.getText().toString();
		String gatheringDate = gatheringDateEdit.getText().toString();

		double discount = 1;
		if (discountEdit.getText().toString().equals("")) {
			discount = 1.0;
		} else {
			discount = Double.valueOf(discountEdit.getText().toString());
		}
		String summary = summaryEdit.getText().toString();
		if (totalText.getText().toString().equals("")) {
			total = 0;
		} else {
			total = Double.valueOf(totalText.getText().toString());
		}
		double changeTotal = 0;
		if (changeTotalEdit.getText().toString().equals("")) {
			changeTotal = 0;
		} else {
			changeTotal = Double.valueOf(changeTotalEdit.getText().toString());
		}
		String totalAfterDiscount = totalAfterDiscountText.getText().toString();
		String aTotal = aTotalEdit.getText().toString();
		// 判空检测
		int[] editorIDs = { R.id.delivery_date, R.id.delivery_id,
				R.id.delivery_employee, R.id.delivery_company,
				R.id.delivery_gathering, R.id.delivery_stock,
				R.id.delivery_discount, R.id.delivery_account };
		// The field ids and message ids are parallel arrays; CheckUtil returns an empty message
		// when all fields pass.
		int[] textIDs = { R.string.delivey_date_noempty,
				R.string.delivey_id_noempty, R.string.delivey_employee_noempty,
				R.string.delivey_company_noempty,
				R.string.delivey_gathering_noempty,
				R.string.delivey_stock_noempty, R.string.delivey_discount_min0,
				R.string.delivey_account_noempty };
		checkMessage = CheckUtil.autoCheckIsnull(this, editorIDs, textIDs,
				R.string.message_guidance_pls);
		// 判空通过
		if (StringUtil.toTrim(checkMessage).equals("")) {
			// The second check covers only the discount value, with its own range and guidance
			// messages.
			int[] cEditorIDs = { R.id.delivery_discount };
			int[] cTextIDs = { R.string.delivey_discount_min0 };
			int[] typeIDs = { R.string.error_input_number_min1,
					R.string.error_input_number_min100 };
			int[] guidanceIDs = { R.string.message_guidance_pls, 2131165470 };
			checkMessage = CheckUtil.autoCheckValue(this, cEditorIDs,
					cTextIDs, typeIDs, guidanceIDs);
			// 如果检测通过
			if (StringUtil.toTrim(checkMessage).equals("")) {
				// 检测单据明细，如果有数据为空，则删除明细
				Vector<BakDlyEntity> entityList3 = dlyndx.getDetails();
				// Removes rows missing a name or code at any position; the i-- keeps the loop on
				// the element that moved into slot i.
				for (int i = 0; i < entityList3.size(); i++) {
					BakDlyEntity entity2 = entityList3.elementAt(i);
					String pName = entity2.getPfullname();
					String pCode = entity2.getPusercode();
					if (pName == null || pCode == null || pName.equals("")
							|| pCode.equals("")) {
						entityList3.removeElement(entity2);
						i--;
					}
				}
				goodsAdapter.setViewData(entityList3);
				// 判断单据明细数量
				if (entityList3.size() == 0) {
					ToastUtil.showToasShort(this,
							R.string.message_check_delivery);
					return;
				} else if (entityList3.size() > 0) {// 如果明细数量大于500则提示最多500行，不进行保存
					// More than 500 rows refuses the save with a toast.
					int detailCount = goodsAdapter.getCount();
					if (detailCount > 500) {
						ToastUtil.showToasShort(this,
								R.string.message_detailcount_exceeds_limit);
						return;
					}
					// 检测单据明细，如果有问题，则提示
					int[] reslt = goodsAdapter.autoCheckGoods();
					// autoCheckGoods returns two indices; both non-negative opens a warning about
					// row reslt[0]+1, while only the first scrolls to that row and stops the save.
					boolean checkRes1 = reslt[0] >= 0;
					boolean checkRes2 = reslt[1] >= 0;
					if (checkRes1 && checkRes2) {
						int index = reslt[0];
						BakDlyEntity existEntity = entityList3
								.elementAt(reslt[0]);
						String pName = existEntity.getPfullname();
						Dialog dialog = ToastUtil.creatDialog(
								this,
								R.string.dialog_title_warn,
								String.format(
										getResources().getString(
												R.string.message_goods_exist),
										(reslt[0] + 1) + "", pName));
						ToastUtil.addDialogButtons(dialog, new int[] {
								Dialog.BUTTON_POSITIVE,
								Dialog.BUTTON_NEUTRAL }, new int[] {
								R.string.dialog_TV_OK, R.string.dialog_TV_Cancel },
								new RejectGoodsInputIgnoreDialogListener(this, index));
						dialog.show();
						return;
					} else if (checkRes1) {
						// Only the first index is set, so the list scrolls to that row and the
						// save stops without a dialog.
						goodsList.setSelection(reslt[0]);
						return;
					}
					// Reaching this point means all checks passed; the UI values are now copied
					// into the entity.
					dlyndx.setVchType(5);
					dlyndx.setDate(date);
					dlyndx.setNumber(number);
					dlyndx.setGatheringDate(gatheringDate);
					dlyndx.setDiscount(discount);
					dlyndx.setTotal(total);
					dlyndx.setTotal2(total + "");
					dlyndx.setChangeTotal(changeTotal);
					dlyndx.setComment("");
					dlyndx.setSummary(summary);
					dlyndx.setTotal(total);
					dlyndx.setTotal2(total + "");
					// An empty received amount is stored as 0.0.
					if (aTotal == null || aTotal.equals("")) {
						aTotal = "0.0";
					}
					dlyndx.setATotal(Double.parseDouble(aTotal));
					// Only new (0) and edit (1) write anything; browse and check modes hide the
					// save button.
					switch (formState) {
					case 1: // 如果为编辑状态，调用更新方法
						DlyndxDao dao = new DlyndxDao(myApplication);
						// A failed update shows the message from CheckDlyndx; success records the
						// number, then prints or finishes.
						if (dao.updateDlyndx(myApplication, dlyndx, false)) {
							saveRecordId(7);
							ToastUtil.showToasShort(this,
									R.string.message_data_edit_success);
							if (printAfterSave) {
								new PrintDialog(this, printListener);
							} else {
								this.finish();
							}
						} else {
							String errorString = dao.CheckDlyndx(dlyndx, false);
							ToastUtil.showToasShort(this, "错误信息：" + errorString);
						}
						break;
					case 0:// 如果为新建状态，调用插入方法
						DlyndxDao dao2 = new DlyndxDao(myApplication);
						// A successful insert also broadcasts task-input and task-search actions
						// before printing or finishing.
						if (dao2.insertDlyndx(dlyndx, false)) {
							saveRecordId(7);
							ToastUtil.showToasShort(this,
									R.string.message_data_create_success);
							Intent intent = new Intent(
									ReceiverManager.ACTION_TASK_INPUT);
							sendBroadcast(intent);
							Intent intent2 = new Intent(
									ReceiverManager.ACTION_TASK_SEARCH);
							sendBroadcast(intent2);
							if (printAfterSave) {
								new PrintDialog(this, printListener);
							} else {
								this.finish();
							}
						} else {
							String errorString = dao2.CheckDlyndx(dlyndx, false);
							ToastUtil.showToasShort(this, "错误信息：" + errorString);
						}
						break;
					}
				}
			} else {
				ToastUtil.showToastLong(this, checkMessage);
			}
		} else {
			ToastUtil.showToastLong(this, checkMessage);
		}
	}

	/**
	 * 退出当前界面
	 */
	@Override
	public void exit() {
		// Unsaved work can exist only in new and edit modes, so only those ask for confirmation.
		if (formState == 1
				|| formState == 0) {
			showExitWarn();
		} else {
			this.finish();
		}
	}

	/**
	 * 显示退出警告
	 */
	public void showExitWarn() {
		// OK and Cancel share exitListener, which gets the pressed button.
		Dialog dialog = ToastUtil
				.creatDialog(this, R.string.dialog_title_warn, R.string.message_exit_editor);
		ToastUtil.addDialogButtons(dialog, new int[] {
				Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEUTRAL }, new int[] {
				R.string.dialog_TV_OK, R.string.dialog_TV_Cancel }, exitListener);
		dialog.show();
	}

	/**
	 * 根据商品信息生成单据明细并添加到单据中
	 */
	public void loadData(PtypeEntity goods) {
		// Builds a row from a picked product and appends it at the end; the quantity is qtyTemp,
		// which toMerge raises once per merged duplicate.
		BakDlyEntity entity = new BakDlyEntity();
		entity.setPusercode(goods.getPusercode());
		entity.setPfullname(goods.getPfullname());
		// The product's serial list is set on the row directly, so serials gathered in serial
		// merging carry over.
		entity.setVector_Serials(goods.getSerials());
		entity.setQty(goods.getQtyTemp());
		entity.setDiscount(dlyndx.getDiscount());
		entity.setPtypeId(goods.getPtypeid());
		entity.setManageType(goods.getManageType());
		PtypeDao ptypedao = new PtypeDao(myApplication);
		Vector<PtypeUnitEntity> units = ptypedao.GetPtypeUnitAndPricesList(dlyndx.getBtypeid(),
				goods.getPtypeid(), 5);
		ptypedao.GetPtypeBarcodeList(goods, units);
		if (goodsAdapter != null && goodsAdapter.configValues != null) {
			try {
				if (goodsAdapter.configValues[11] != 0) {
					PtypeUnitEntity.orderByUnit(units);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		PtypeUnitEntity.orderByOrderID(units, ptypedao.GetUnitOrdid(entity
				.getPtypeId(), goods.getBarcode()));
		entity.setVector(units);
		entity.setDefaultViewUnit();
		entity.setVector_barcode(units);
		String style = goods.getType();
		String punitname = goods.getPunitname();
		if (style != null && !style.equals("")) {
			if (punitname != null && !punitname.equals("")) {
				style = style + "," + punitname;
			}
		} else {
			style = punitname;
		}
		entity.setStyle(style);
		// No UI refresh happens here; callers redraw after appending.
		dlyndx.getDetails().addElement(entity);
	}

	/**
	 * 扫描二维码添加商品
	 * 
	 * @param barcode
	 */
	public void scanBarcodeAddGoods(String barcode) {
		// Does nothing unless a row scan is pending.
		if (pendingScanView != null) {
			// The barcode is kept as the activity tag, which scanGoods reads back with getTag.
			setTag(null);
			setTag(barcode);
			SearchPanel panel = SearchPanel
					.getInstance(myApplication);
			panel.showPanel(this, this,
					MyConst.SEARCH_TYPE.SEARCH_GOODS_BARCODE, pendingScanView,
					dlyndx.getKtypeid(), dlyndx.getKfullname());
		}
	}

	/**
	 * 扫描序列号添加商品
	 * 
	 * @param barcode
	 * @param index
	 */
	@SuppressWarnings("static-access")
	public void scanBarcodeAddGoods_serial(String barcode, int index) {
		// The serial search is limited to the product already on row index, so that row must
		// exist.
		if (pendingScanView != null) {
			setTag(null);
			setTag(barcode);
			SearchPanel panel = SearchPanel
					.getInstance((MyApplication) getApplication());
			panel.showPanel(this, this,
					MyConst.SEARCH_TYPE.SEARCH_GOODS_SERIALNUM_BARCODE,
					pendingScanView,
					dlyndx.getDetails().elementAt(index)
							.getPtypeId(), dlyndx.getKfullname());
		}
	}

	/**
	 * Applies barcode-search results to row index: one match fills that row in place; several
	 * matches replace it with one new row per match.
	 */
	public void scanGoods(ArrayList<PtypeEntity> goods, int index) {
		Vector<BakDlyEntity> goodsList = dlyndx.getDetails();
		// Trims trailing blank rows but keeps the target row; e.g. [A, blank, blank] with index 1
		// removes only row 2.
		for (int i = goodsList.size() - 1; i >= 0; i--) {
			BakDlyEntity entity = goodsList.elementAt(i);
			String pId = entity.getPtypeId();
			String pCode = entity.getPusercode();
			if ((pId == null || pCode == null || pId.length() == 0
					|| pCode.length() == 0)
					&& i != index) {
				goodsList.removeElementAt(i);
			} else {
				break;
			}
		}
		detailCountBefore = dlyndx.getDetails().size();
		// The barcode set by scanBarcodeAddGoods; an empty one skips reordering units by barcode.
		String barcode = this.getTag().toString();
		if (goods.size() == 1) {
			PtypeEntity entity = goods.get(0);
			BakDlyEntity detail = dlyndx.getDetails().elementAt(index);
			detail.setPusercode(entity.getPusercode());
			detail.setPfullname(entity.getPfullname());
			detail.setQty(1.0);
			detail.setDiscount(dlyndx.getDiscount());
			detail.setPtypeId(entity.getPtypeid());
			detail.setManageType(entity.getManageType());
			PtypeDao ptypedao = new PtypeDao(myApplication);
			Vector<PtypeUnitEntity> units = ptypedao.GetPtypeUnitAndPricesList(dlyndx.getBtypeid(),
					entity.getPtypeid(), 5);
			ptypedao.GetPtypeBarcodeList(entity, units);
			if (!"".equals(barcode)) {
				PtypeUnitEntity.orderByOrderID(units, ptypedao.GetUnitOrdid(
						entity.getPtypeid(), barcode));
			}
			detail.setVector(units);
			// The first unit after ordering sets the row's unit id, unit name, rate and, when it
			// has prices, its first price.
			if (0 < units.size()) {
				PtypeUnitEntity unit = units.elementAt(0);
				detail.setUnitId(Integer.valueOf(unit.getOrdid()));
				detail.setUnit1(unit.getUnit1());
				detail.setUnitRate(unit.getURate());
				if (unit.getPrices().size() > 0) {
					PtypeUnitPriceEntity price = (PtypeUnitPriceEntity) unit.getPrices().elementAt(0);
					double priceVal = price.getPrice();
					detail.setPrice(priceVal);
				}
			}
			detail.setVector_barcode(units);
			detail.setBarcode(barcode);
			String style = entity.getType();
			String punitname = entity.getPunitname();
			if (style != null && !style.equals("")) {
				if (punitname != null && !punitname.equals("")) {
					style = style + "," + punitname;
				}
			} else {
				style = punitname;
			}
			detail.setStyle(style);
			goodsAdapter.setViewData(dlyndx.getDetails());
			this.discountChanged();
		} else if (goods.size() > 1) {
			// The replaced row is removed and the new rows go at the end of the list, not at the
			// old position.
			if (index < dlyndx.getDetails().size()) {
				dlyndx.getDetails().removeElementAt(index);
			}
			for (int i = 0; i < goods.size(); i++) {
				PtypeEntity entity = goods.get(i);
				BakDlyEntity detail = new BakDlyEntity();
				detail.setPusercode(entity.getPusercode());
				detail.setPfullname(entity.getPfullname());
				detail.setQty(1.0);
				detail.setDiscount(dlyndx.getDiscount());
				detail.setPtypeId(entity.getPtypeid());
				detail.setManageType(entity.getManageType());
				PtypeDao ptypedao = new PtypeDao(myApplication);
				Vector<PtypeUnitEntity> units = ptypedao
						.GetPtypeUnitAndPricesList(dlyndx.getBtypeid(),
								entity.getPtypeid(), 5);
				ptypedao.GetPtypeBarcodeList(entity, units);
				if (!"".equals(barcode)) {
					PtypeUnitEntity.orderByOrderID(units, ptypedao
							.GetUnitOrdid(entity.getPtypeid(), barcode));
				}
				detail.setVector(units);
				if (0 < units.size()) {
					PtypeUnitEntity unit = units.elementAt(0);
					detail.setUnitId(Integer.valueOf(unit.getOrdid()));
					detail.setUnit1(unit.getUnit1());
					detail.setUnitRate(unit.getURate());
					if (unit.getPrices().size() > 0) {
						PtypeUnitPriceEntity price = (PtypeUnitPriceEntity) unit.getPrices()
								.elementAt(0);
						double priceVal = price.getPrice();
						detail.setPrice(priceVal);
					}

				}
				detail.setVector_barcode(units);
				detail.setBarcode(barcode);
				String style = entity.getType();
				String punitname = entity.getPunitname();
				if (style != null && !style.equals("")) {
					if (punitname != null && !punitname.equals("")) {
						style = style + "," + punitname;
					}
				} else {
					style = punitname;
				}
				detail.setStyle(style);
				dlyndx.getDetails().addElement(detail);
			}
			// Totals are recalculated before the adapter is refreshed and the discount is applied.
			dlyndx.calculate();
			goodsAdapter.setViewData(dlyndx.getDetails());
			this.discountChanged();
			return;
		}
	}

	/**
	 * Applies the document's final discount to its rows, then redraws totals and the goods list;
	 * safe to call before the adapter exists.
	 */
	public void discountChanged() {
		// setFinalDiscount runs before entityToUI_readOnly so the recalculated totals use the
		// updated discount.
		dlyndx.setFinalDiscount();
		this.entityToUI_readOnly();
		if (goodsAdapter != null) {
			goodsAdapter.setViewData(dlyndx.getDetails());
			goodsList.setAdapter(goodsAdapter);
		}
	}
}
