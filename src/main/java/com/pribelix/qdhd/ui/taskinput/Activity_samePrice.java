/*
 * Runs the entry screen for a voucher of type 11: a two-page ViewPager with header fields on page
 * 0 and goods rows on page 1. setData reads the "stateForm" extra and then either builds a new
 * DlyndxEntity or loads an existing one, and hands it to SamePriceLoadTask. Goods reach the rows
 * from the search panel, the barcode scanner or the barcode list, through onListener and
 * onActivityResult. Each path edits the shared details Vector, rebinds goodsAdapter and refreshes
 * totals through entityToUI_readOnly. saveData checks the header, drops unfilled rows and inserts
 * or updates the voucher through DlyndxDao. A scan needs pendingScanView and the activity tag to
 * be set before its result comes back.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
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
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;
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
import com.pribelix.qdhd.util.PrintDialog;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.util.UiDataBinder;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Activity_samePrice extends BaseActivity implements View.OnClickListener {
	/**
	 * Created in initUIValue and null before that. chooseOneGoods and loadData check it for null
	 * before they read its configValues.
	 */
	DeliveryItemAdapter goodsAdapter;
	private ListView goodsList;
	/**
	 * The voucher being edited. Its details Vector is the only store for list rows, and every row
	 * change is written there first and then pushed to goodsAdapter. It is restored from saved
	 * state in onCreate and replaced from the intent for states 1, 2 and 3.
	 */
	DlyndxEntity dlyndxEntity;
		
	private TextView goodsCountView;
	private TextView totalView;
	private MyEditText dateEdit;
	private MyEditText employeeEdit, stockTransferEdit;
	private EditText summaryEdit, numberEdit;
	private MyEditText departmentEdit, stockEdit;

	ViewPager pager;
	Button tabButtonFirst;
	Button tabButtonSecond;
	private TextView titleView;
	private Button saveButton, searchGoodsButton, barcodeListButton,
			addRowButton;
	/**
	 * Set when a row starts a scan, from the confirm case or case 1000 of onListener. While it is
	 * set, the next onListener call for that row that carries a result is taken as the scan's
	 * answer, and the field is then cleared. scanBarcodeAddGoods does nothing while it is null.
	 */
	private View pendingScanView;

	// 0=新增 1=修改 2=显示 3=选择查看
	public int state = 0;
	private int goodsCount = 0;
	/**
	 * Filled from the operate settings in setData. After a successful insert, true opens
	 * PrintDialog and false finishes the screen at once.
	 */
	private boolean autoPrint;

	/**
	 * Answer from PrintDialog: positive sets autoPrint, neutral clears it, and both then call
	 * saveData(false) again. Negative returns without saving.
	 */
	private DialogInterface.OnClickListener printListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// 是
				autoPrint = true;
				break;
			case DialogInterface.BUTTON_NEUTRAL:// 否
				autoPrint = false;
				break;
			case DialogInterface.BUTTON_NEGATIVE:// 取消
				return;
			}
			saveData(false);
		}
	};
	/**
	 * Used by showSaveWarn. Only the positive button closes the screen; neutral and negative leave
	 * it open.
	 */
	private DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// 是
				finish();
				break;
			case DialogInterface.BUTTON_NEUTRAL:// 否
			case DialogInterface.BUTTON_NEGATIVE:// 取消
				return;
			}
		}
	};
	/**
	 * Used by showExitWarn. The positive button saves with isModified true; the other buttons keep
	 * the screen open.
	 */
	private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:// 是
				saveData(true);
				break;
			case DialogInterface.BUTTON_NEUTRAL:// 否
			case DialogInterface.BUTTON_NEGATIVE:// 取消
				return;
			}
		}
	};

	/**
	 * 添加一个商品和多个商品
	 * 
	 * @param goods
	 * @param scanType
	 */
	public void addOneGoods(ArrayList<PtypeEntity> goods, int scanType) {
		// Blank rows (empty goods id or user code) are dropped from the tail, stopping at the
		// first filled row checked, so new goods follow the real rows.
		Vector<BakDlyEntity> dlyList = dlyndxEntity.getDetails();
		for (int i = dlyList.size() - 1; i >= 0; i--) {
			BakDlyEntity goods_ = dlyList.elementAt(i);
			if (goods_.getPtypeId() == null || goods_.getPusercode() == null
					|| goods_.getPtypeId().length() == 0
					|| goods_.getPusercode().length() == 0) {
				dlyList.removeElementAt(i);
				i--;
			} else {
				break;
			}
		}

		goodsCount = dlyndxEntity.getDetails().size();
		// The goods list goes to SamePriceUpdateTask, with total set to the list size and
		// mergeMode set to the scan type that toMerge used.
		SamePriceUpdateTask appendTask = new SamePriceUpdateTask(this);
		appendTask.total = goods.size();
		appendTask.mergeMode = scanType;
		appendTask.execute(goods);
	}

	/**
	 * 选择 一个商品
	 * 
	 * @param goodsIndex
	 * @param goodsEntity
	 * @param barcode
	 * @param mode 0=设置条码，其他=添加序列号；2时先检查序列号是否已存在
	 */
	public void chooseOneGoods(int goodsIndex, PtypeEntity goodsEntity,
			String barcode, int mode) {
		Vector<BakDlyEntity> dlyList = dlyndxEntity.getDetails();
		// An index at or past the end of the list is ignored without any message.
		if (dlyList.size() <= goodsIndex) {
			return;
		}
		// Mode 2 refuses a serial that any row already holds. The toast shows the row number
		// counted from 1; a serial found in row index 2 gives "第3个…".
		if (mode == 2) {
			// 判断序列号是否已添加
			for (int i = 0; i < dlyList.size(); i++) {
				BakDlyEntity goods = dlyList.elementAt(i);
				if (goods.getSerials().contains(barcode)) {
					ToastUtil.showToasShort(this, "第" + (i + 1) + "个商品详细包含此序列号！");
					return;
				}
			}
		}
		BakDlyEntity goods = dlyList.elementAt(goodsIndex);
		goods.setPusercode(goodsEntity.getPusercode());
		goods.setPfullname(goodsEntity.getPfullname());
		// Only a filled row that switches to a different goods id has its batch, production date,
		// serials, quantity (1.0), discount (1.0) and present flag reset. A row whose id is null
		// keeps those values.
		if(goods.getPtypeId() != null && !goods.getPtypeId().equals(goodsEntity.getPtypeid())) {
			//一个新的商品，所以应该清空所有批次序列号数量等信息
			goods.setDatetime_produce("");
			goods.setBatchNum("");
			goods.setVector_Serials(new Vector<>());
			goods.setQty(1.0);
			goods.setDiscount(1.0);
			goods.setIsAsPresent(false);
		}
		goods.setPtypeId(goodsEntity.getPtypeid());
		// Style is type and unit name joined by a comma, or the unit name alone when type is
		// empty. For example "A" and "box" give "A,box", "" and "box" give "box", and "A" and ""
		// give "A".
		String temp1 = goodsEntity.getType();
		String temp2 = goodsEntity.getPunitname();
		if (temp1 != null && !temp1.equals("")) {
			if (temp2 != null && !temp2.equals("")) {
				temp1 += "," + temp2;
			}
		} else {
			temp1 = temp2;
		}
		goods.setStyle(temp1);
		goods.setManageType(goodsEntity.getManageType());

		// 得到商品单位集合
		PtypeDao dao = new PtypeDao(myApplication);
		String ktypeid = dlyndxEntity.getBtypeid();
		// Units and prices are looked up with the voucher's btypeid and the fixed type 11. The
		// barcode list is then merged into the same vector.
		Vector<PtypeUnitEntity> vector_unit = dao
				.GetPtypeUnitAndPricesList(ktypeid, goodsEntity.getPtypeid(),
						11);
		// 得到商品条码关联单位信息集合
		dao.GetPtypeBarcodeList(goodsEntity, vector_unit);

		/* 根据 辅助界面 配置 排序集合 */
		try {
			// Sorting by unit happens only when the adapter's config slot 11 is nonzero. Any
			// exception, such as a short config array, is printed, and the pick goes on unsorted.
			if (goodsAdapter != null && goodsAdapter.configValues != null
					&& goodsAdapter.configValues[11] != 0)
				PtypeUnitEntity.orderByUnit(vector_unit);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 根据扫描到的条码对应单位 排序 集合
		int unitOrdId = dao.GetUnitOrdid(goods.getPtypeId(), barcode);
		PtypeUnitEntity.orderByOrderID(vector_unit, unitOrdId);

		// The vector is stored before setDefaultViewUnit runs, and the same vector is also given
		// to setVector_barcode.
		goods.setVector(vector_unit);
		goods.setDefaultViewUnit();
		goods.setVector_barcode(vector_unit);
		// Mode 0 stores the code as the row's barcode. Modes 1 and 2 add it as a serial; mode 2
		// has already passed the duplicate check above.
		if (mode == 0) {
			// 通过数字键盘输入得到的条码
			goods.setBarcode(barcode);
		} else {
			// 通过序列号添加得到的序列号
			goods.addSerial(barcode);
		}

		// The adapter is set again to rebuild the list, the picked row is scrolled into view, and
		// the totals are recomputed.
		goodsAdapter.setViewData(dlyList);
		goodsList.setAdapter(goodsAdapter);
		goodsList.setSelection(goodsIndex);// 列表
		this.entityToUI_readOnly();
	}

	public void discountChanged() {
		// Final discount is applied to the entity before calculate runs inside
		// entityToUI_readOnly. The list is then rebound and scrolled to its end.
		dlyndxEntity.setFinalDiscount();
		this.entityToUI_readOnly();
		if (goodsAdapter != null) {
			goodsAdapter.setViewData(dlyndxEntity.getDetails());
			goodsList.setAdapter(goodsAdapter);
			goodsList.setSelection(goodsAdapter.getCount());
		}
	}

	public void entityToUI_readOnly() {
		// The total and goods-count views are not data-bound, so this must be called after any
		// change to the rows. It recalculates first and then writes both numbers as text.
		dlyndxEntity.calculate();
		totalView.setText(dlyndxEntity.getTotal() + "");
		goodsCountView.setText(dlyndxEntity.getGoodsCount() + "");
	}

	@Override
	public void exit() {
		// New and changed vouchers ask whether to save first. Every other state closes the screen
		// directly.
		switch (state) {
		case 1:// 修改
		case 0:// 新增
			showExitWarn();
			break;
		default:
			finish();
			break;
		}
	}

	public void initUIValue(boolean addLine) {
		// Binds the entity to every child view of both pages: page 0 holds the header, page 1 the
		// details.
		ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
		View pagerView0 = adapter.getView(0);
		List<View> listViews0;
		listViews0 = UiDataBinder.getAllChildViews(this, pagerView0);
		UiDataBinder.initUi_Data2UI(listViews0, dlyndxEntity, addLine);

		View pagerView1 = adapter.getView(1);
		List<View> listViews1;
		listViews1 = UiDataBinder.getAllChildViews(this, pagerView1);
		// Goods count is set to the row count before page 1 is bound, so the bound count matches
		// the current rows.
		dlyndxEntity.setGoodsCount(dlyndxEntity.getDetails().size());
		UiDataBinder.initUi_Data2UI(listViews1, dlyndxEntity, addLine);

		// A fresh adapter is built each time and gets the voucher's stock id and name. Setting it
		// on the list also fills the first view of the rows.
		goodsAdapter = new DeliveryItemAdapter(this, dlyndxEntity, goodsList,
				addLine, myApplication);
		goodsAdapter.setKtypeid(dlyndxEntity.getKtypeid());
		goodsAdapter.setKfullname(dlyndxEntity.getKfullname());

		// 在编辑时，列表是采用手动更新的方式更新数据的，初始状态下的，也要初始化列表数据。
		goodsList.setAdapter(goodsAdapter);
		entityToUI_readOnly();
	}

	/**
	 * 初始化布局视图
	 */
	@Override
	public void initView() {
		// Must run before setData, which wires listeners onto the fields looked up here.
		pager = (ViewPager) this.findViewById(R.id.pager);
		tabButtonFirst = (Button) this.findViewById(R.id.buttonTabFirst);
		tabButtonFirst.setOnClickListener(this);
		tabButtonSecond = (Button) this.findViewById(R.id.buttonTabSecond);
		tabButtonSecond.setOnClickListener(this);

		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(R.string.menu_title_SamePrice);

		// The detail layout is page 1 and the header layout is page 0, matching the tab buttons
		// and the getView(0) and getView(1) calls elsewhere.
		View pageView1 = this.getLayoutInflater().inflate(
				R.layout.task_ms_input2, null);// 明细
		View pageView2 = this.getLayoutInflater().inflate(
				R.layout.task_ms_input1, null);// 单据头
		ArrayList<View> listViews = new ArrayList<View>();
		listViews.add(pageView2);
		listViews.add(pageView1);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(listViews);
		pager.setAdapter(pagerAdapter);

		saveButton = (Button) this.findViewById(R.id.save);
		this.findViewById(R.id.exit).setOnClickListener(this);
		searchGoodsButton = (Button) pageView1
				.findViewById(R.id.searchGoodsButton);
		searchGoodsButton.setOnClickListener(this);
		addRowButton = (Button) pageView1.findViewById(R.id.row_add_button);
		addRowButton.setOnClickListener(this);

		totalView = (TextView) pageView1.findViewById(R.id.totalKind);
		goodsCountView = (TextView) pageView1.findViewById(R.id.totalQty);
		dateEdit = (MyEditText) pageView2.findViewById(R.id.dateEdit);
		employeeEdit = (MyEditText) pageView2
				.findViewById(R.id.employeeEdit);
		numberEdit = (EditText) pageView2.findViewById(R.id.numberEdit);
		departmentEdit = (MyEditText) pageView2
				.findViewById(R.id.departmentEdit);
		stockEdit = (MyEditText) pageView2.findViewById(R.id.stockEdit);
		summaryEdit = (EditText) pageView2.findViewById(R.id.summaryEdit);
		stockTransferEdit = (MyEditText) pageView2
				.findViewById(R.id.stockTransferEdit);
		goodsList = (ListView) pageView1.findViewById(R.id.list_sales);
		barcodeListButton = (Button) pageView1
				.findViewById(R.id.barcodeListButton);
		barcodeListButton.setOnClickListener(this);
	}

	public void loadData(PtypeEntity goodsEntity) {
		// Builds a row from a goods entity, taking its qtyTemp and serials (which toMerge may have
		// raised) and the voucher's discount. The row is appended without a refresh, so the caller
		// must rebind the adapter and update totals.
		BakDlyEntity goods = new BakDlyEntity();
		goods.setPusercode(goodsEntity.getPusercode());
		goods.setPfullname(goodsEntity.getPfullname());
		goods.setDiscount(dlyndxEntity.getDiscount());

		goods.setPtypeId(goodsEntity.getPtypeid());

		goods.setManageType(goodsEntity.getManageType());
		goods.setVector_Serials(goodsEntity.getSerials());
		goods.setQty(goodsEntity.getQtyTemp());
		// 得到商品单位集合
		PtypeDao dao = new PtypeDao(myApplication);
		String ktypeid = dlyndxEntity.getBtypeid();
		Vector<PtypeUnitEntity> vector_unit = dao
				.GetPtypeUnitAndPricesList(ktypeid, goodsEntity.getPtypeid(),
						11);
		// 得到商品条码关联单位信息集合
		dao.GetPtypeBarcodeList(goodsEntity, vector_unit);

		/* 根据 辅助界面 配置 排序集合 */
		try {
			if (goodsAdapter != null && goodsAdapter.configValues != null
					&& goodsAdapter.configValues[11] != 0)
				PtypeUnitEntity.orderByUnit(vector_unit);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 根据扫描到的条码对应单位 排序 集合
		int unitOrdId = dao
				.GetUnitOrdid(goods.getPtypeId(), goodsEntity.getBarcode());
		PtypeUnitEntity.orderByOrderID(vector_unit, unitOrdId);

		goods.setVector(vector_unit);
		goods.setDefaultViewUnit();

		goods.setVector_barcode(vector_unit);

		String temp1 = goodsEntity.getType();
		String temp2 = goodsEntity.getPunitname();
		if (temp1 != null && !temp1.equals("")) {
			if (temp2 != null && !temp2.equals("")) {
				temp1 += "," + temp2;
			}
		} else {
			temp1 = temp2;
		}
		goods.setStyle(temp1);
		dlyndxEntity.getDetails().addElement(goods);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:// 扫描添加商品

			try {
				if (requestCode >= 0 && data != null) {
					int goodsIndex = data.getIntExtra("goodIndex", 0);
					String raw_barcode = data.getStringExtra("barcode");
					// An empty barcode shows a toast. A missing barcode throws inside the try and
					// shows the same toast.
					if (raw_barcode.equals("")) {
						ToastUtil.showToastLong(this, R.string.not_throw_away);
					} else {
						SamePriceSearchTask task = new SamePriceSearchTask(
								this);
						// The barcode, row index and request code go to SamePriceSearchTask, so
						// the task knows which scan path started it.
						task.execute(raw_barcode, goodsIndex, requestCode);
					}
				}
			} catch (Exception ex) {
				ToastUtil.showToastLong(this, R.string.not_throw_away);
			}
			break;
		case 1:// 更新商品备注
			if (data != null) {
				try {
					int goodsIndex;
					int X = goodsIndex = data.getIntExtra("position", 0);
					Adapter adapter = goodsList.getAdapter();
					View itemView = adapter.getView(X, null, null);

					Object TAG = itemView.getTag();
					if (TAG == null)
						break;

					GoodsRowView holderView = (GoodsRowView) TAG;
					// "num" is parsed with Double.valueOf; text such as "3" sets quantity 3.0.
					// Text that is not a number throws and is caught into the toast.
					String count = data.getStringExtra("num");
					String summary = data.getStringExtra("des");

					holderView.qtyEdit.setText(count);
					holderView.forwardView.setText(summary);

					Vector<BakDlyEntity> dlyList = dlyndxEntity.getDetails();
					// The row's quantity and remark change only when the index is inside the list
					// and "num" is not empty.
					if (goodsIndex < dlyList.size() && count != null
							&& !count.equals("")) {
						dlyList.elementAt(goodsIndex).setQty(
								Double.valueOf(count));
						dlyList.elementAt(goodsIndex).setAssistNum(summary);
					}

					goodsAdapter.setViewData(dlyList);
				} catch (Exception e) {
					ToastUtil.showToastLong(this, R.string.not_throw_away);
				}
			}
			break;
		case 2:// 扫描多个商品
			try {
				if (data != null) {
					String raw_barcode = data.getStringExtra("barcode");
					int goodsIndex = data.getIntExtra("goodIndex", 0);
					if (raw_barcode.equals("")) {
						ToastUtil.showToastLong(this, R.string.not_throw_away);
					} else {
						SamePriceSearchTask task = new SamePriceSearchTask(
								this);
						task.execute(raw_barcode, goodsIndex, requestCode);
					}
				}

			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.not_throw_away);
			}
			break;
		case 4:// 条码列表返回
			try {
				if (data != null) {
					// The serializable "ptypelist" and the "scanType" extra are handed to toMerge,
					// which merges duplicates before adding the goods.
					@SuppressWarnings("unchecked")
					ArrayList<PtypeEntity> goods = (ArrayList<PtypeEntity>) data
							.getSerializableExtra("ptypelist");
					int scanType = data.getIntExtra("scanType", 0);
					toMerge(scanType, goods);
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.not_throw_away);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.exit:
			exit();
			break;
		case R.id.save:
			saveData(false);
			break;
		case R.id.searchGoodsButton:// 添加一商品到列表
			SearchPanel.getInstance(myApplication).showPanel(this, this,
					MyConst.SEARCH_TYPE.SEARCH_GOODS_MULTI, searchGoodsButton,
					dlyndxEntity.getKtypeid(), dlyndxEntity.getKfullname());
			break;
		case R.id.buttonTabFirst:
			v.setBackgroundResource(R.drawable.menu_selector);
			pager.setCurrentItem(0, true);
			tabButtonSecond
					.setBackgroundResource(R.drawable.bg_tab_button_unselect);
			break;
		case R.id.buttonTabSecond:
			v.setBackgroundResource(R.drawable.menu_selector);
			pager.setCurrentItem(1, true);
			tabButtonFirst
					.setBackgroundResource(R.drawable.bg_tab_button_unselect);
			break;
		case R.id.row_add_button:// 手动添加一行
			// The manual row starts with quantity 1, unit id -1, zero prices and totals, and the
			// voucher's discount. It is appended, the list is scrolled to the end, and the totals
			// are refreshed.
			goodsCount = dlyndxEntity.getDetails().size();
			BakDlyEntity goods = new BakDlyEntity();
			goods.setTotal(0.0);
			goods.setQty(1.0);
			goods.setUnit1("");
			goods.setUnitId(-1);
			goods.setPrice(0.0);
			goods.setDiscount(dlyndxEntity.getDiscount());
			goods.setDiscountPrice(0.0);
			goods.setBeforeDiscountTotal(0.0);
			goods.setCommment("");

			Vector<BakDlyEntity> dlyList = dlyndxEntity.getDetails();

			dlyList.addElement(goods);
			goodsCount++;
			goodsAdapter.setViewData(dlyList);
			goodsList.setAdapter(goodsAdapter);
			goodsList.setSelection(dlyList.size());
			this.entityToUI_readOnly();
			break;
		case R.id.barcodeListButton:
			Intent intent = new Intent(this, Activity_barcodeList.class);
			// Request code 4 routes the returned list into toMerge through onActivityResult.
			startActivityForResult(intent, 4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved entity is restored before setData runs, so setData's null check keeps it in
		// state 0. States 1 to 3 replace it from the intent.
		Serializable serializable = null;
		if (savedInstanceState != null)
			serializable = savedInstanceState.getSerializable("DlyndxEntity");
		if (serializable != null)
			dlyndxEntity = (DlyndxEntity) serializable;

		this.setContentView(R.layout.task_ms_taskinput);
		this.initView();
		this.setData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In state 2, back keeps its default behaviour. In every other state it goes through exit,
		// which may ask to save.
		if(state != 2) {
		switch (keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			this.exit();
			return true;
		default:
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListener(Object... objects) {
		// objects[0] is the source view, and its id picks the case; objects[1] is the chosen
		// result. With two or more entries and a null result, a query-failed toast is shown and
		// nothing changes.
		if (objects == null)
			return;
		if (objects.length >= 2 && objects[1] == null) {
			LongToast toast = LongToast.getInstance(this);
			toast.setText(R.string.query_fails);
			toast.show();
			return;
		}
		View from = (View) objects[0];
		int type = from.getId();
		switch (type) {
		case 0:
		case 1:// 选择商品
			// The row index comes from the source view's tag parsed as an int, and objects[2] is
			// the scanned code.
			int goodsId = Integer.parseInt(from.getTag().toString());
			PtypeEntity goodsEntity = (PtypeEntity) objects[1];
			String code = objects[2].toString();
			chooseOneGoods(goodsId, goodsEntity, code, 0);
			break;
		case 2:
			// These ids are passed on to the adapter's own listener unchanged.
			goodsAdapter.onListener(objects);
			break;
		case 3:
			goodsAdapter.onListener(objects);
			break;
		case 7:
			goodsAdapter.onListener(objects);
			break;
		case R.id.employeeEdit:
			// Choosing an employee also sets that employee's department, on screen and in the
			// entity.
			EmployeeEntity employeeEntity = (EmployeeEntity) objects[1];
			String etypeid_ = employeeEntity.getEtypeid();
			String efullname = employeeEntity.getEfullname();
			employeeEdit.setText(efullname);
			dlyndxEntity.setEtypeid(etypeid_ + "");
			String dfullname = employeeEntity.getdfullname();
			departmentEdit.setText(dfullname);
			String deptid = employeeEntity.getDepartment();
			dlyndxEntity.setDeptID(deptid);
			dlyndxEntity.setEfullname(efullname);
			break;
		case R.id.departmentEdit: // 设置部门
			DepartmentEntity departMent = (DepartmentEntity) objects[1];
			String dfullname_ = departMent.getDfullname();
			departmentEdit.setText(dfullname_);
			String dtypeid = departMent.getDtypeid();
			dlyndxEntity.setDeptID(dtypeid);
			dlyndxEntity.setDfullname(dfullname_);
			break;
		case R.id.dateEdit:
			String dateTime = objects[1].toString();
			dlyndxEntity.setDate(dateTime);
			break;
		case R.id.numberEdit:
			String number = objects[1].toString();
			dlyndxEntity.setNumber(number);
			break;
		case R.id.stockEdit://主仓库
			// The main stock is copied to the adapter too, so later stock lookups for rows use the
			// new stock.
			StockEntity stockEntity = (StockEntity) objects[1];
			String ktypeid = stockEntity.getKtypeid();
			String kfullname = stockEntity.getKfullname();
			stockEdit.setText(kfullname);
			dlyndxEntity.setKtypeid(ktypeid);
			dlyndxEntity.setKfullname(kfullname);
			goodsAdapter.setKtypeid(ktypeid);
			goodsAdapter.setKfullname(kfullname);
			break;
		case R.id.stockTransferEdit:// 调入仓库
			StockEntity stockEntity2 = (StockEntity) objects[1];
			String ktypeid2 = stockEntity2.getKtypeid();
			String kfullname2 = stockEntity2.getKfullname();
			stockTransferEdit.setText(kfullname2);
			dlyndxEntity.setKtypeid2(ktypeid2);
			dlyndxEntity.setKfullname2(kfullname2);
			break;
		case 15:// 批号
			int i_ = Integer.parseInt(from.getTag().toString());
			BatchNumEnity batchedChooseBatchNum = (BatchNumEnity) objects[1];
			Vector<BakDlyEntity> gourpList = dlyndxEntity.getDetails();
			BakDlyEntity gourpGoodsDelivery = gourpList.elementAt(i_);
			// The batch choice and the production date choice each set both the batch and the date
			// on the row, and null values become "".
			gourpGoodsDelivery.setBatchNum(batchedChooseBatchNum.getBatchNum() == null ? "" : batchedChooseBatchNum.getBatchNum()); // 设置批号
			gourpGoodsDelivery.setDatetime_produce(batchedChooseBatchNum.getDatetime_produce() == null ? "" : batchedChooseBatchNum.getDatetime_produce()); // 设置生产日期
			goodsAdapter.setViewData(gourpList);
			break;
		case 16:// 生产日期
			int l_ = Integer.parseInt(from.getTag().toString());
			BatchNumEnity batchedChooseProDate = (BatchNumEnity) objects[1];// 生产日期选中条件
			Vector<BakDlyEntity> gourpList2 = dlyndxEntity.getDetails();
			BakDlyEntity goodsDelivery_ = gourpList2.elementAt(l_);
			goodsDelivery_.setDatetime_produce(batchedChooseProDate.getDatetime_produce() == null ? "" : batchedChooseProDate.getDatetime_produce()); // 设置生产日期
			goodsDelivery_.setBatchNum(batchedChooseProDate.getBatchNum() == null ? "" : batchedChooseProDate.getBatchNum());// 设置批号
			goodsAdapter.setViewData(gourpList2);
			break;
		case R.id.searchGoodsButton:// 查询到的商品加入列表
			addOneGoods((ArrayList<PtypeEntity>) objects[1], 0);
			break;
		// The first call for a row opens the scanner with request 0 and remembers the button. A
		// later call that carries a result list replaces that row through scanGoods and ends the
		// pending scan.
		case R.id.confirm: {// 打开扫描界面
			int position = Integer.parseInt(from.getTag().toString());
			if (pendingScanView == null || objects.length < 2) {
				pendingScanView = (Button) from;
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("goodIndex", position);
				this.startActivityForResult(intent, 0);
			} else {
				// 扫描到商品
				ArrayList<PtypeEntity> goods = (ArrayList<PtypeEntity>) objects[1];
				this.scanGoods(goods, position);
				pendingScanView = null;
			}
			break;
		}
		case R.id.delete: {// 删除一行
			int position1 = Integer.parseInt(from.getTag().toString());
			Vector<BakDlyEntity> dlyList = dlyndxEntity.getDetails();
			// Positions outside the list are ignored, so a stale tag cannot delete anything.
			if (position1 <= dlyList.size() - 1 && position1 >= 0) {
				dlyList.removeElementAt(position1);
				goodsAdapter.setViewData(dlyList);
				goodsList.setAdapter(goodsAdapter);
				this.entityToUI_readOnly();
			}
			break;
		}
		case 9: {// 序列号
			int position_serial_1 = Integer.parseInt(from.getTag().toString());
			PtypeEntity goods = (PtypeEntity) objects[1];
			// A result with no goods id only adds its serial to the existing row. Otherwise the
			// row is re-picked in mode 2, which rejects a serial already held by any row.
			if (goods.getPtypeid() == null
					|| goods.getPtypeid().length() == 0) {
				// 辅助扫描 序列号
				int goodsRow = Integer.parseInt(from.getTag().toString());
				Vector<BakDlyEntity> list2 = dlyndxEntity.getDetails();
				BakDlyEntity delventity = list2.elementAt(goodsRow);
				String seriesalid = goods.getSerialNum();// 得到序列号
				delventity.addSerial(seriesalid);
				goodsAdapter.setViewData(list2);
				goodsList.setAdapter(goodsAdapter);
				goodsList.setSelection(goodsRow);
			} else {
				this.chooseOneGoods(position_serial_1, goods,
						goods.getSerialNum(), 2);
			}
			break;
		}
		case 1000: {// 扫描事件
			// Works like the confirm case with request code 2, but the single goods result is
			// wrapped in a one-item list before it reaches scanGoods.
			int listIndex = Integer.parseInt(from.getTag().toString());
			if (pendingScanView == null || objects.length < 2) {
				pendingScanView = from;
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("goodIndex", listIndex);
				this.startActivityForResult(intent, 2);
			} else {
				PtypeEntity goods = (PtypeEntity) objects[1];
				ArrayList<PtypeEntity> goodList = new ArrayList<PtypeEntity>();
				goodList.add(goods);
				scanGoods(goodList, listIndex);
				pendingScanView = null;
			}
			break;
		}
		case R.id.list_sales:// 更新统计
			this.entityToUI_readOnly();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null)
			return;
		Serializable serializable = savedInstanceState
				.getSerializable("DlyndxEntity");
		if (serializable == null)
			return;
		dlyndxEntity = (DlyndxEntity) serializable;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null)
			return;
		// The whole entity, rows included, is stored under "DlyndxEntity", the key that onCreate
		// and onRestoreInstanceState read.
		outState.putSerializable("DlyndxEntity", dlyndxEntity);
	}

	public void saveData(boolean isModified) {
		String date = dateEdit.getText().toString();
		String number = numberEdit.getText().toString();
		String summary = summaryEdit.getText().toString();
		// An empty total reads as 0. Any other text must parse as a double.
		double total = (totalView.getText().toString().equals("") ? 0
				: Double.valueOf((totalView.getText().toString())));
		int dateId = R.id.dateEdit;
		int numberId = R.id.numberEdit;
		int etypeid_Id = R.id.employeeEdit;
		int deptid_Id = R.id.departmentEdit;
		int ktypeid_Id = R.id.stockEdit;
		int ktypeid2_Id = R.id.stockTransferEdit;
		// controlIds and textIds are paired by position, so each required control is named by the
		// label at the same index.
		int controlIds[] = { dateId, numberId, etypeid_Id, deptid_Id,
				ktypeid_Id, ktypeid2_Id };
		int textIds[] = { R.string.date, R.string.number, R.string.employeeName,
				R.string.branch, R.string.stock, R.string.stockTransfer };
		String autoCheck = CheckUtil.autoCheckIsnull(this, controlIds, textIds,
				R.string.check_ms_input_message);
		// An empty check result means every required header field is filled. Otherwise that result
		// is shown as a long toast and nothing is saved.
		if (StringUtil.toTrim(autoCheck).equals("")) {
			// 数据全部验证通过
			// 移除未选商品的行
			Vector<BakDlyEntity> goodslist = dlyndxEntity.getDetails();
			for (int i = 0; i < goodslist.size(); i++) {
				BakDlyEntity dlygoods = goodslist.elementAt(i);
				String goodsname = dlygoods.getPfullname();
				String goodscode = dlygoods.getPusercode();
				if (goodsname == null || goodscode == null
						|| goodsname.equals("") || goodscode.equals("")) {
					// After a removal, i is stepped back so the row that moved into slot i is
					// checked as well.
					goodslist.removeElement(dlygoods);
					goodsCount = goodslist.size();
					i--;
				}
			}
			goodsAdapter.setViewData(goodslist);
			// Saving needs at least one filled row and no more than 500 rows.
			if (goodslist.size() == 0) {
				ToastUtil.showToasShort(this, R.string.input_deliver_goods);
				return;
			}
			if (goodsAdapter.getCount() > 500) {
				ToastUtil.showToasShort(this, R.string.input_few_item);
				return;
			}
			goodsAdapter.autoCheckGoods();
			// 填充主表实体
			dlyndxEntity.setVchType(11);
			dlyndxEntity.setDate(date);
			dlyndxEntity.setNumber(number);
			dlyndxEntity.setTotal(total);
			dlyndxEntity.setTotal2(total + "");
			dlyndxEntity.setComment("");
			dlyndxEntity.setSummary(summary);
			dlyndxEntity.setIsUpload(0);
			dlyndxEntity.setGoodsCount(goodslist.size());
			dlyndxEntity.setUserid(myApplication.getStaticUserInfo().getUserid());
			// Only states 0 and 1 write to the database. Other states pass validation but save
			// nothing.
			switch (state) {
			case 0:// 新增
				DlyndxDao dlyndxDao = new DlyndxDao(myApplication);
				boolean flag = dlyndxDao.insertDlyndx(dlyndxEntity, true);
				if (flag) {
					// After success, the type-11 record id is stored and both task broadcasts are
					// sent. On failure, CheckDlyndx's message is shown.
					this.saveRecordId(11);
					ToastUtil.showToasShort(this, R.string.uploadSuccess);
					Intent intent = new Intent(ReceiverManager.ACTION_TASK_INPUT);
					this.sendBroadcast(intent);
					intent = new Intent(ReceiverManager.ACTION_TASK_SEARCH);
					this.sendBroadcast(intent);

					if (autoPrint) {
						//弹出打印提示框
						new PrintDialog(this, printListener);
					} else {
						finish();
					}
				} else {
					ToastUtil.showToasShort(
							this,
							"错误信息："
									+ dlyndxDao.CheckDlyndx(dlyndxEntity,
											isModified));
				}
				break;
			case 1:// 修改
				DlyndxDao dlyndxDao_ = new DlyndxDao(myApplication);
				boolean flag_ = dlyndxDao_.updateDlyndx(myApplication, dlyndxEntity,
						isModified);
				if (flag_) {
					this.saveRecordId(11);
					ToastUtil.showToasShort(this, R.string.save_ok);
					Intent intent = new Intent(ReceiverManager.ACTION_TASK_INPUT);
					this.sendBroadcast(intent);
					intent = new Intent(ReceiverManager.ACTION_TASK_SEARCH);
					this.sendBroadcast(intent);
					autoPrint = false;
					//弹出打印提示框
					if(autoPrint) {
						new PrintDialog(this, printListener);
					} else {
						finish();
					}
				} else {
					ToastUtil.showToasShort(
							this,
							"错误信息："
									+ dlyndxDao_.CheckDlyndx(dlyndxEntity,
											isModified));
				}
				break;
			default:
				break;
			}
		} else {
			ToastUtil.showToastLong(this, autoCheck);
		}
	}

	/**
	 * The barcode is stored as the activity tag, which scanGoods later reads. The barcode search
	 * panel is then opened on the pending row's view.
	 */
	public void scanBarcodeAddGoods(String barcode) {
		if (pendingScanView != null) {
			setTag(null);
			setTag(barcode);
			SearchPanel.getInstance(myApplication).showPanel(this, this,
					MyConst.SEARCH_TYPE.SEARCH_GOODS_BARCODE, pendingScanView,
					dlyndxEntity.getKtypeid(), dlyndxEntity.getKfullname());
		}
	}

	/**
	 * Same as scanBarcodeAddGoods, but searches serial barcodes and passes the goods id of the row
	 * at position. That position must be a valid row index.
	 */
	public void scanBarcodeAddGoods_serial(String barcode, int position) {
		if (pendingScanView != null) {
			setTag(null);
			setTag(barcode);
			SearchPanel
					.getInstance((MyApplication) getApplication())
					.showPanel(
							this,
							this,
							MyConst.SEARCH_TYPE.SEARCH_GOODS_SERIALNUM_BARCODE,
							pendingScanView,
							((BakDlyEntity) dlyndxEntity.getDetails().elementAt(position))
									.getPtypeId(), dlyndxEntity.getKfullname());
		}
	}

	/**
	 * 扫描添加多个商品
	 * 
	 * @param goodsList
	 */
	public void scanGoods(ArrayList<PtypeEntity> goodsList, int position) {
		// Blank rows at the tail are trimmed as in addOneGoods, except the target row at position,
		// which is about to be filled.
		Vector<BakDlyEntity> dlyList = dlyndxEntity.getDetails();
		for (int i = dlyList.size() - 1; i >= 0; i--) {

			BakDlyEntity goods_ = dlyList.elementAt(i);
			if ((goods_.getPtypeId() == null
					|| goods_.getPusercode() == null
					|| goods_.getPtypeId().length() == 0 || goods_
						.getPusercode().length() == 0) && i != position) {
				dlyList.removeElementAt(i);
				i--;
			} else {
				break;
			}
		}
		goodsCount = dlyndxEntity.getDetails().size();
		// The barcode comes from the activity tag set by scanBarcodeAddGoods, so that call must
		// come first.
		String barcode = getTag().toString();// 扫描条码
		// With one match, the target row is overwritten in place with quantity 1.0 and the
		// voucher's discount.
		if (goodsList.size() == 1) {
			// 替换原有的一个商品
			PtypeEntity goodsEntity = goodsList.get(0);
			BakDlyEntity goods = (BakDlyEntity) dlyndxEntity.getDetails().elementAt(position);
			goods.setPusercode(goodsEntity.getPusercode());
			goods.setPfullname(goodsEntity.getPfullname());
			goods.setQty(1.0);
			goods.setDiscount(dlyndxEntity.getDiscount());
			goods.setPtypeId(goodsEntity.getPtypeid());

			// 得到商品单位集合
			PtypeDao dao = new PtypeDao(myApplication);
			String btypeid = dlyndxEntity.getBtypeid();
			Vector<PtypeUnitEntity> vector_unit = dao
					.GetPtypeUnitAndPricesList(btypeid,
							goodsEntity.getPtypeid(),
							11);
			// 得到商品条码关联单位信息集合
			dao.GetPtypeBarcodeList(goodsEntity, vector_unit);

			// 根据扫描到的条码对应单位 排序 集合
			if (!"".equals(barcode)) {
				PtypeUnitEntity.orderByOrderID(vector_unit, dao.GetUnitOrdid(
						goodsEntity.getPtypeid(), barcode));
			}

			goods.setVector(vector_unit);
			goods.setManageType(goodsEntity.getManageType());
			// 使用基本单位及其第一个价格
			for (int i = 0; i < vector_unit.size(); i++) {
				PtypeUnitEntity unit = vector_unit
						.elementAt(i);
				if (unit.getIsBase() == 1) {
					goods.setUnitId(unit.getOrdid());
					goods.setUnit1(unit.getUnit1());
					goods.setUnitRate(unit.getURate());
					if (unit.getPrices().size() > 0) {
						goods.setPrice(((PtypeUnitPriceEntity) unit.getPrices().elementAt(0))
								.getPrice());
					}
					break;
				}
			}

			goods.setVector_barcode(vector_unit);
			goods.setBarcode(barcode);
			String temp1 = goodsEntity.getType();
			String temp2 = goodsEntity.getPunitname();
			if (temp1 != null && !temp1.equals("")) {
				if (temp2 != null && !temp2.equals("")) {
					temp1 += "," + temp2;
				}
			} else {
				temp1 = temp2;
			}
			goods.setStyle(temp1);
			goodsAdapter.setViewData(dlyndxEntity.getDetails());
			discountChanged();
		} else if (goodsList.size() > 1) {
			// 删除一行商品，再获取所有新扫描的商品
			if (position < dlyndxEntity.getDetails().size()) {
				dlyndxEntity.getDetails().removeElementAt(position);
			}

			for (int i = 0; i < goodsList.size(); i++) {
				PtypeEntity goodsEntity = goodsList.get(i);
				BakDlyEntity goods = new BakDlyEntity();
				goods.setPusercode(goodsEntity.getPusercode());
				goods.setPfullname(goodsEntity.getPfullname());
				goods.setQty(1.0);
				goods.setDiscount(dlyndxEntity.getDiscount());
				goods.setPtypeId(goodsEntity.getPtypeid());

				goods.setManageType(goodsEntity.getManageType());
				// 得到商品单位集合
				PtypeDao dao = new PtypeDao(myApplication);
				String btypeid = dlyndxEntity.getBtypeid();
				Vector<PtypeUnitEntity> vector_unit = dao
						.GetPtypeUnitAndPricesList(btypeid,
								goodsEntity.getPtypeid(),
								11);
				// 得到商品条码关联单位信息集合
				dao.GetPtypeBarcodeList(goodsEntity, vector_unit);

				if (!"".equals(barcode)) {
					PtypeUnitEntity.orderByOrderID(vector_unit,
							dao.GetUnitOrdid(goodsEntity.getPtypeid(), barcode));
				}

				goods.setVector(vector_unit);
				// 使用排序后的第一个单位及其第一个价格
				if (0 < vector_unit.size()) {
					PtypeUnitEntity unit = vector_unit
							.elementAt(0);
					goods.setUnitId(unit.getOrdid());
					goods.setUnit1(unit.getUnit1());
					goods.setUnitRate(unit.getURate());
					if (unit.getPrices().size() > 0) {
						goods.setPrice(((PtypeUnitPriceEntity) unit.getPrices().elementAt(0))
								.getPrice());
					}
				}

				goods.setVector_barcode(vector_unit);
				goods.setBarcode(barcode);
				String temp1 = goodsEntity.getType();
				String temp2 = goodsEntity.getPunitname();
				if (temp1 != null && !temp1.equals("")) {
					if (temp2 != null && !temp2.equals("")) {
						temp1 += "," + temp2;
					}
				} else {
					temp1 = temp2;
				}
				goods.setStyle(temp1);
				dlyndxEntity.getDetails().addElement(goods);
			}
			// discountChanged below recalculates as well, applies the final discount, and rebinds
			// the list.
			dlyndxEntity.calculate();
			goodsAdapter.setViewData(dlyndxEntity.getDetails());
			discountChanged();
		}
	}

	@Override
	public void setData() {
		// Fields are wired and the voucher type is fixed at 11 before the state is read, whatever
		// the state turns out to be.
		pager.setOnPageChangeListener(new SamePricePageListener(this));

		if (dlyndxEntity == null) {
			dlyndxEntity = new DlyndxEntity();
		}
		dlyndxEntity.setVchType(11);

		dateEdit.addTouchListener(this, this);

		employeeEdit.addTouchListener(this, this);
		employeeEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_EMPLOYEE);

		departmentEdit.addTouchListener(this, this);
		departmentEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_DEPARTMENT);

		stockTransferEdit.addTouchListener(this, this);
		stockTransferEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_STOCK_TRANSFERS);

		stockEdit.addTouchListener(this, this);
		stockEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_STOCK);

		saveButton.setOnClickListener(this);

		state = this.getIntent().getIntExtra("stateForm", 0);
		switch (state) {
		// New voucher: the logged-in user's employee fills the employee and department. Operate
		// settings row 0 may then supply stock, account, auto-print and a default employee that
		// overrides the user's.
		case 0: {// 新增

			String etypeid_ = "";// 员工
			String efullname = "";
			String dfullname = "";// 部门
			String deptid = "";
			String ktypeid_ = "";// 仓库
			String ktypeid2_ = "";
			String kfullname_ = "";
			String kfullname2_ = "";
			String atypeId_ = "";// 核算
			String atypeIdfullName_ = "";

			Vector<BakDlyEntity> goodsList = dlyndxEntity.getDetails();
			BakDlyEntity goods = new BakDlyEntity();
			goods.setTotal(0.0);
			goods.setPtypeId("");
			goods.setPfullname("");
			goods.setQty(1.0);
			goods.setUnit1("");
			goods.setPrice(0.0);
			EmployeeDao employeeDao = new EmployeeDao(myApplication);
			EmployeeEntity employeeEntity = employeeDao
					.GetEmployeeEntityById(myApplication.getStaticUserInfo().getEtypeId());
			if (employeeEntity != null) {
				etypeid_ = employeeEntity.getEtypeid();
				efullname = employeeEntity.getEfullname();
				deptid = employeeEntity.getDepartment();
				dfullname = employeeEntity.getdfullname();

				dlyndxEntity.setEtypeid(etypeid_);
				dlyndxEntity.setEfullname(efullname);
				dlyndxEntity.setDeptID(deptid);
				dlyndxEntity.setDfullname(dfullname);
			}

			// The blank starter row is added only when the details are empty, so rows restored
			// from saved state are kept.
			if (goodsList.size() == 0) {
				goodsList.addElement(goods);
			}

			SettingsStore settingsStore = new SettingsStore(myApplication);
			Object values = settingsStore.selectOperateSettingsEntity();
			if (values != null) {
				String[][] settings = (String[][]) values;
				if (settings.length > 0) {
					ktypeid_ = settings[0][1];
					kfullname_ = settings[0][2];
					// Both the main stock and the transfer stock take the same values from
					// settings columns 1 and 2. They are applied only when the stock name is not
					// empty.
					ktypeid2_ = settings[0][1];
					kfullname2_ = settings[0][2];

					if (kfullname_ != null
							&& !kfullname_.equals("")) {
						stockEdit.setText(kfullname_);
						dlyndxEntity.setKtypeid(ktypeid_);
						dlyndxEntity.setKfullname(kfullname_);
						dlyndxEntity.setKtypeid2(ktypeid2_);
						dlyndxEntity.setKfullname2(kfullname2_);
					}
					atypeId_ = settings[0][3];
					atypeIdfullName_ = settings[0][4];
					if (atypeIdfullName_ != null
							&& !atypeIdfullName_.equals("")) {
						dlyndxEntity.setAtypeid(atypeId_);
						dlyndxEntity.setAfullname(atypeIdfullName_);
					}
					String barCode = settings[0][10];// 保存后自动打印
					if (barCode != null && !barCode.equals("")) {
						// Column 10 must parse as an integer; 1 turns auto-print on and any other
						// number turns it off.
						autoPrint = (Integer.valueOf(barCode) == 1) ? true
								: false;
					}

					String text = settings[0][8];// 默认备注

					if (text != null && !text.equals("")) {
						// 默认备注未使用
					}

					String staffName = settings[0][13];// 默认员工
					if (staffName != null && !staffName.equals("")) {
						EmployeeDao employeeDao_ = new EmployeeDao(myApplication);
						EmployeeEntity employeeEntity_ = employeeDao_
								.GetEmployeeEntityById(staffName);

						if (employeeEntity_ != null) {
							etypeid_ = employeeEntity_.getEtypeid();
							efullname = employeeEntity_.getEfullname();
							deptid = employeeEntity_.getDepartment();
							dfullname = employeeEntity_.getdfullname();

							dlyndxEntity.setEtypeid(etypeid_);
							dlyndxEntity.setEfullname(efullname);
							dlyndxEntity.setDeptID(deptid);
							dlyndxEntity.setDfullname(dfullname);
							employeeEdit.setText(employeeEntity_
									.getEfullname());
							departmentEdit.setText(employeeEntity_
									.getdfullname());
						}
					}
				}
			}

			MobileCheckInEntity checkInEntity = (MobileCheckInEntity) this
					.getIntent().getSerializableExtra("MobileCheckInEntity");
			if (checkInEntity != null) {
				checkInEntity.getIsClient();
			}
			// A fresh number from the stored record id and a new GUID make this a distinct
			// voucher. The load task then runs with true.
			String numberId = this.getRecordId(11);
			// 自增编号
			dlyndxEntity.setNumber(numberId);
			GuidZG guidZG = new GuidZG();
			String recordId1 = guidZG.toString();
			dlyndxEntity.setGUID(recordId1);
			SamePriceLoadTask task = new SamePriceLoadTask(
					Activity_samePrice.this);
			task.execute(true);

			break;
		}
		case 1:// 修改
		case 2: {// 显示

			// The intent's copy supplies the vchcode for a fresh read from the database, and that
			// copy is kept if the read returns null.
			dlyndxEntity = (DlyndxEntity) this.getIntent()
					.getSerializableExtra("DlyndxEntity");
			DlyndxDao dlyndxDao = new DlyndxDao(myApplication);
			DlyndxEntity dlyndxEntity_ = dlyndxDao.getDlyndx(myApplication, dlyndxEntity
					.getVchcode() + "");
			if (dlyndxEntity_ != null) {
				dlyndxEntity = dlyndxEntity_;
			}
			dlyndxEntity.setListenUpdate(true);
			boolean doesPrint = true;
			SettingsStore settingsStore_ = new SettingsStore(myApplication);
			Object values_ = settingsStore_.selectOperateSettingsEntity();
			if (values_ != null) {
				String[][] settings = (String[][]) values_;
				// In these states auto-print comes from column 11 rather than column 10.
				String barCode = settings[0][11];// 保存后自动打印
				if (barCode != null && !barCode.equals("")) {
					autoPrint = (Integer.valueOf(barCode) == 1) ? true : false;
				}
			}

			// Display mode removes the edit buttons with GONE and loads with false.
			if (state == 2) {
				// 显示
				saveButton.setVisibility(View.GONE);
				addRowButton.setVisibility(View.GONE);
				searchGoodsButton.setVisibility(View.GONE);

				SamePriceLoadTask loadTask = new SamePriceLoadTask(this);
				loadTask.execute(false);
			} else {
				// 修改
				SettingsStore settingsStore = new SettingsStore(myApplication);
				String[][] serverConfig = settingsStore.selectServerConfig();
				// Print permission is read only when the server config has at least 7 rows;
				// otherwise doesPrint stays true. A printed voucher without that permission drops
				// to read-only state 2 with the buttons made INVISIBLE.
				if (serverConfig != null && serverConfig.length >= 7) {
					String pStr = serverConfig[2][1];
					if (pStr != null) {
						doesPrint = pStr.equals("1") ? true : false;// 是否能打印
					} else {
						doesPrint = false;
					}
					if (dlyndxEntity.getIsprint() == 1) {
						// 已打印且不允许再修改时只读显示
						if (!doesPrint) {
							state = 2;

							saveButton.setVisibility(View.INVISIBLE);
							addRowButton.setVisibility(View.INVISIBLE);
							searchGoodsButton.setVisibility(View.INVISIBLE);
							barcodeListButton.setVisibility(View.INVISIBLE);
						}
					} else {
						doesPrint = true;
					}
				}
				SamePriceLoadTask loadTask = new SamePriceLoadTask(this);
				loadTask.execute(doesPrint);

			}
			break;
		}
		case 3: {// 选择查看
			// Select-view uses the intent's entity without a database read and hides the row group
			// bar on page 1 along with the edit buttons.
			dlyndxEntity = (DlyndxEntity) this.getIntent()
					.getSerializableExtra("DlyndxEntity");
			View view = ((ViewPagerAdapter) pager.getAdapter()).getView(1);
			View group = view.findViewById(R.id.row_groupbar);
			group.setVisibility(View.GONE);

			saveButton.setVisibility(View.GONE);
			addRowButton.setVisibility(View.GONE);
			searchGoodsButton.setVisibility(View.GONE);

			SamePriceLoadTask loadTask = new SamePriceLoadTask(this);
			loadTask.execute(false);
			this.entityToUI_readOnly();
			break;
		}
		default:
			break;
		}

	}

	public void showExitWarn() {
		// The dialog offers save and cancel; save goes to exitListener, which saves with
		// isModified true.
		Dialog dialog = ToastUtil.creatDialog(this,
				2131165441, R.string.check_save_warn);
		int[] ids = new int[] { DialogInterface.BUTTON_POSITIVE,
				DialogInterface.BUTTON_NEUTRAL };
		int buttonResouceId[] = { R.string.save_bill, R.string.cancel };
		ToastUtil.addDialogButtons(dialog, ids, buttonResouceId, exitListener);
		dialog.show();
	}

	public void showSaveWarn() {
		// The buttons are labelled like the exit warning, but they go to finishListener, where
		// positive closes without saving.
		Dialog dialog = ToastUtil.creatDialog(this,
				2131165441, R.string.exit_warn);
		int[] ids = new int[] { DialogInterface.BUTTON_POSITIVE,
				DialogInterface.BUTTON_NEUTRAL };
		int buttonResouceId[] = { R.string.save_bill, R.string.cancel };
		ToastUtil
				.addDialogButtons(dialog, ids, buttonResouceId, finishListener);
		dialog.show();
	}

	public void toMerge(int scanType, ArrayList<PtypeEntity> goods) {
		// Pen scans are merged only when detail config slot 14 is 1. Items with the same trimmed
		// goods id and barcode fold into the first one, adding 1.0 to its qtyTemp; [A/x, B/y, A/x]
		// becomes [A/x with qtyTemp up by 1, B/y].
		if (scanType == 0) {//笔扫
			// 是否启用合并同类笔扫项
			boolean isMerge = new SettingsStore(myApplication)
					.selectGoodsDetailConfig().getConfig()[14] == 1 ? true
					: false;
			if (isMerge) {
				// 合并商品编号和条码都相同的扫描项
				for (int i = 0; i < goods.size(); i++) {

					PtypeEntity good = goods.get(i);
					String newPtypeId = good.getPtypeid();
					String newBarcode = good.getBarcode();
					for (int j = i + 1; j < goods.size(); j++) {
						PtypeEntity good2 = goods.get(j);
						String oldPtypeId = good2.getPtypeid();
						String oldBarCode = good2.getBarcode();
						if (newPtypeId.trim().equals(
								oldPtypeId.trim())
								&& newBarcode.trim().equals(
										oldBarCode.trim())) {
							// 在新扫描的商品集合中，移除相同的条码商品
							goods.remove(j);
							// j is stepped back after a removal so the item that slid into slot j
							// is compared too.
							j--;
							// 扫描的相同商品数量，需要＋1
							good.setQtyTemp(good.getQtyTemp() + 1.0);// 增加一个
						}
					}

				}
			} 
		} else if (scanType == 1) {// 序列号
			// Serial scans always merge on goods id alone. Each removed item's serial is moved
			// onto the kept one, along with 1.0 more qtyTemp.
			for (int i = 0; i < goods.size(); i++) {

				PtypeEntity good = goods.get(i);
				String newPtypeId = good.getPtypeid();
				for (int j = i + 1; j < goods.size(); j++) {
					PtypeEntity good2 = goods.get(j);
					String oldPtypeId = good2.getPtypeid();
					if (newPtypeId.trim().equals(oldPtypeId.trim())) {
						// 在新扫描的商品集合中，移除相同商品
						goods.remove(j);
						j--;
						// 扫描的相同商品数量，需要＋1
						good.setQtyTemp(good.getQtyTemp() + 1.0);// 增加一个
						good.addSerial(good2.getSerialNum());
					}
				}
			}
		}
		// Other scan types pass through unmerged. Every path ends in addOneGoods with the same
		// scan type.
		this.addOneGoods(goods, scanType);
	}
}
