/*
 * Runs a goods voucher screen with a two-page ViewPager: a header form and a goods list, both
 * bound to one DlyndxEntity whose detail rows the list adapter draws. onCreate restores any saved
 * entity, initView finds the views, and setData picks a mode from the intent's stateForm extra and
 * starts a DetailLoadTask. Picker results come back through onListener, keyed by the id of the
 * source view, and scanner, quantity, company and barcode-list replies come back through
 * onActivityResult by request code. Both paths change entity rows, then refresh the adapter and
 * the header totals through entityToUI_readOnly. saveData checks the form, drops blank rows, and
 * then inserts or updates through DlyndxDao according to formState.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.CheckUtil;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.EmployeeDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.AtypeEntity;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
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

public class Activity_TaskInputDetail extends BaseActivity implements View.OnClickListener {
	private Button searchGoodsButton;
	private Button newCompanyButton;
	// 保存按钮
	private Button saveButton;

	// 扫描
	private Button barcodeListButton;

	/**
	 * Page 0 is the header form (layout2) and page 1 is the goods list (layout1), because of the
	 * order in which initView adds them; initUIValue and setData depend on that order.
	 */
	ViewPager pager;
	/**
	 * Each tab button, when clicked, gives itself the selected background and resets the other one
	 * to the plain shape.
	 */
	Button listTabButton;
	Button detailTabButton;
	// 增加一行
	private Button addRowButton;
	// 标题
	private TextView titleView;

	/**
	 * These header fields live inside layout2, not in the activity's content view. The MyEditText
	 * fields get a touch listener and a search type in setData, and report the chosen value back
	 * through onListener.
	 */
	private MyEditText dateEdit;
	private MyEditText employeeEdit;
	private EditText numberEdit;
	private MyEditText departmentEdit;
	private MyEditText companyEdit;
	private MyEditText gatheringDateEdit;
	private MyEditText stockEdit;
	private MyEditText discountEdit;
	private MyEditText changeTotalEdit;
	private MyEditText accountEdit;

	private EditText feeTotalEdit;
	private EditText feePayEdit;
	private MyEditText feeCompanyEdit;
	private MyEditText feeAccountEdit;

	private MyEditText receivedTotalEdit;

	/**
	 * The voucher being edited. It comes from saved state or a new instance for new vouchers, or
	 * is reloaded through DlyndxDao in the edit modes. Its details Vector is the one the adapter
	 * draws, so any row added or removed here shows after setViewData.
	 */
	DlyndxEntity entity;

	private ListView goodsListView;

	// 合计金额
	private TextView totalView;
	// 货品个数
	private TextView goodsCountView;

	private TextView countView;
	private EditText summaryEdit;
	private TextView afterDiscountView;

	/**
	 * Created only in initUIValue and null before that, which is why discountChanged and the
	 * unit-sorting checks test for null first.
	 */
	DeliveryItemAdapter goodsAdapter;

	// 当前最后一行
	private int previousCount = 0;

	// 表单状态
	public int formState = 0;

	/**
	 * The row view that started a scan. It is set before CaptureActivity is launched with request
	 * code 0 or 2, and cleared once the result has been applied. In the confirm case its presence
	 * decides whether the params carry results or a new scan starts.
	 */
	private View pendingScanView;
	/**
	 * Set when column 10 of the operate settings equals 1. After a successful save it shows a
	 * PrintDialog instead of finishing.
	 */
	private boolean printOnSave;
	
	/**
	 * Both listeners are created once with this activity and reused by every dialog they are
	 * attached to.
	 */
	private DialogInterface.OnClickListener printDialogListener = new TaskInputDetailDialogListener(this);
	private DialogInterface.OnClickListener exitDialogListener = new ExitWarnDialogListener(this);

	/***
	 * 根据选定的商品 增加行到列表
	 */
	public void addOneGoods(ArrayList<PtypeEntity> goodsList, int type) {
		// 当列表中有空行的时候需要删除空行
		Vector<BakDlyEntity> ve = entity.getDetails();
		// Walks backward and removes trailing rows that lack a product id or user code, stopping
		// at the first filled row, so blanks earlier in the list stay. Example: rows [A, blank, B,
		// blank, blank] become [A, blank, B].
		for (int i = ve.size() - 1; i >= 0; i--) {
			BakDlyEntity detailTemp = ve.elementAt(i);
			if (detailTemp.getPtypeId() != null && detailTemp.getPusercode() != null && detailTemp.getPtypeId().length() != 0 && detailTemp.getPusercode().length() != 0) {
				break;
			}
			ve.removeElementAt(i);
		}

		// Records the size after trimming and before any goods are appended.
		previousCount = entity.getDetails().size();

		// The append work goes to a DetailUpdateTask, which is given the goods list, its size as
		// total and the mode before execute; mode 1 comes from serial scans in toMerge.
		DetailUpdateTask job = new DetailUpdateTask(this);
		job.total = goodsList.size();
		job.mode = type;
		job.execute(goodsList);
	}

	/***
	 * 选定一个商品 给当前明细行赋值 同时赋初始单位
	 * 
	 * @param index
	 * @param ptypeEntity
	 *            商品选择实体
	 * @param barcode
	 *            商品选择的条码
	 */
	public void chooseOneGoods(int index, PtypeEntity ptypeEntity, String barcode) {
		// Only acts when index lies inside the detail list; a larger index leaves everything
		// unchanged.
		Vector<BakDlyEntity> details = entity.getDetails();
		if (details.size() > index) {
			BakDlyEntity stkCheckDetail = details.elementAt(index);
			stkCheckDetail.setPusercode(ptypeEntity.getPusercode());
			stkCheckDetail.setPfullname(ptypeEntity.getPfullname());
			stkCheckDetail.setPtypeId(ptypeEntity.getPtypeid());
			stkCheckDetail.setManageType(ptypeEntity.getManageType());

			// Style joins type and unit name as "type,unit" when both are non-empty, uses the unit
			// name alone when the type is empty or null, and keeps the type alone when the unit is
			// empty. Example: type "500ml" and unit "box" give "500ml,box".
			String goodsStyle = ptypeEntity.getType();
			String goodsUnit = ptypeEntity.getPunitname();
			if (goodsStyle != null && !goodsStyle.equals("")) {
				if (goodsUnit != null && !goodsUnit.equals("")) {
					goodsStyle += "," + goodsUnit;
				}
			} else {
				goodsStyle = goodsUnit;
			}
			stkCheckDetail.setStyle(goodsStyle);
			PtypeDao PtypeDao = new PtypeDao(myApplication);
			// Unit and price rows are looked up for the voucher's company and this product, so a
			// company change affects prices only for rows chosen afterwards.
			Vector<PtypeUnitEntity> unitList = PtypeDao.GetPtypeUnitAndPricesList(entity.getBtypeid(), ptypeEntity.getPtypeid(), 2);

			// Barcodes are attached to the same unit list, which later serves as both the unit
			// vector and the barcode vector of the row.
			PtypeDao.GetPtypeBarcodeList(ptypeEntity, unitList);
			try {
				// A non-zero configValues[11] turns on sorting by preferred unit. Any exception,
				// such as a short config array, is printed and the unsorted list is kept.
				if (goodsAdapter != null && goodsAdapter.configValues != null && goodsAdapter.configValues[11] != 0) {// 是否开启按首选单位排序单据商品明细信息
																														// 0显示，1 隐藏
					PtypeUnitEntity.orderByUnit(unitList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The ordering by the unit bound to this barcode runs after the optional
			// preferred-unit sort, so it is applied last, and before setDefaultViewUnit, which
			// picks the row's shown unit from the list.
			int bindOrdid = PtypeDao.GetUnitOrdid(stkCheckDetail.getPtypeId(), barcode);
			PtypeUnitEntity.orderByOrderID(unitList, bindOrdid);
			stkCheckDetail.setVector(unitList);
			stkCheckDetail.setDefaultViewUnit();

			stkCheckDetail.setVector_barcode(unitList);
			stkCheckDetail.setBarcode(barcode);

			// Setting the adapter again rebuilds the list. The selection then scrolls to the
			// edited row, and the header totals are recomputed.
			goodsAdapter.setViewData(details);
			goodsListView.setAdapter(goodsAdapter);
			goodsListView.setSelection(index);
			entityToUI_readOnly();
		}

	}

	/***
	 * 折扣调整后需要重新设定
	 */
	public void discountChanged() {
		// The final discount is pushed into the entity first, so that the totals and the rebuilt
		// rows both reflect the new rate.
		entity.setFinalDiscount();
		entityToUI_readOnly();

		// Guarded because this can run before initUIValue has created the adapter.
		if (goodsAdapter != null) {
			goodsAdapter.setViewData(entity.getDetails());
			goodsListView.setAdapter(goodsAdapter);
		}
	}

	/****
	 * 设置列表头的数据
	 */
	public void entityToUI_readOnly() {
		// calculate must run before the reads below. The values are shown by string concatenation,
		// so doubles appear in Java's default form, for example 12.5 or 1.0E7.
		entity.calculate();
		myApplication.getStaticUserInfo().isHaveLimit(0);
		/*
		 * 将总金额数据更新到列表头中
		 */
		goodsCountView.setText("" + entity.getGoodsCount());
		totalView.setText("" + entity.getTotal());
		afterDiscountView.setText("" + entity.getTotalAfterDiscount());
	}

	@Override
	public void exit() {
		// New and edit forms ask for confirmation before leaving; read-only forms close straight
		// away.
		if (formState == 0 || formState == 1) {// 新增或修改的时候
			showExitWarn();
		} else {
			finish();
		}
	}

	/****
	 * 绑定界面数据
	 */
	public void initUIValue(boolean allReadOnly) {

		// Binds every child view of each page to the matching entity fields through UiDataBinder,
		// passing allReadOnly so both pages lock together.
		Vector<View> viewListFirst = UiDataBinder.getAllChildViews(this, ((ViewPagerAdapter) pager.getAdapter()).getView(0));
		UiDataBinder.initUi_Data2UI(viewListFirst, entity, allReadOnly);

		Vector<View> viewListSec = UiDataBinder.getAllChildViews(this, ((ViewPagerAdapter) pager.getAdapter()).getView(1));
		UiDataBinder.initUi_Data2UI(viewListSec, entity, allReadOnly);

		// A fresh adapter replaces any earlier one and gets the current stock id and name, which
		// its rows use for stock lookups.
		goodsAdapter = new DeliveryItemAdapter(this, entity, goodsListView, allReadOnly, myApplication);
		goodsAdapter.setKtypeid(entity.getKtypeid());
		goodsAdapter.setKfullname(entity.getKfullname());
		goodsListView.setAdapter(goodsAdapter);

	}

	@Override
	public void initView() {

		findViewById(R.id.title_left_button).setOnClickListener(this);

		// The pager must exist before any page is inflated, because the adapter built from the
		// pages is set on it below.
		pager = (ViewPager) findViewById(R.id.container);

		detailTabButton = (Button) findViewById(R.id.dialog_button1);
		detailTabButton.setOnClickListener(this);

		listTabButton = (Button) findViewById(R.id.dialog_button2);
		listTabButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.app_name_b2);

		// The pages are inflated without a parent, so each field below must be found on its own
		// layout; findViewById on the activity cannot reach them until the pager shows them.
		LayoutInflater mInflater = getLayoutInflater();
		View layout1 = mInflater.inflate(R.layout.popupwindow_list4, null);
		View layout2 = mInflater.inflate(R.layout.popupwindow_check_detail, null);
		ArrayList<View> views = new ArrayList<View>();
		views.add(layout2);
		views.add(layout1);
		ViewPagerAdapter adapter = new ViewPagerAdapter(views);
		pager.setAdapter(adapter);

		// 添加商品
		searchGoodsButton = (Button) layout1.findViewById(R.id.check_search);
		searchGoodsButton.setOnClickListener(this);

		newCompanyButton = (Button) layout2.findViewById(R.id.newcompany);
		newCompanyButton.setOnClickListener(this);
		// 添加一行
		addRowButton = (Button) layout1.findViewById(R.id.check_add);
		addRowButton.setOnClickListener(this);
		// 保存
		saveButton = (Button) findViewById(R.id.detail_save);

		dateEdit = (MyEditText) layout2.findViewById(R.id.order_et_date);
		employeeEdit = (MyEditText) layout2.findViewById(R.id.order_et_pople);
		numberEdit = (EditText) layout2.findViewById(R.id.order_et_num);
		departmentEdit = (MyEditText) layout2.findViewById(R.id.order_et_partment);
		companyEdit = (MyEditText) layout2.findViewById(R.id.order_et_customer);
		gatheringDateEdit = (MyEditText) layout2.findViewById(R.id.order_et_gatheringDate);
		stockEdit = (MyEditText) layout2.findViewById(R.id.order_et_dpt);
		discountEdit = (MyEditText) layout2.findViewById(R.id.order_et_discount);
		summaryEdit = (EditText) layout2.findViewById(R.id.order_et_remark);

		totalView = (TextView) layout1.findViewById(R.id.check_all_number);
		countView = (TextView) layout1.findViewById(R.id.check_all_order);
		goodsCountView = (TextView) layout1.findViewById(R.id.check_all_goods);

		barcodeListButton = (Button) layout1.findViewById(R.id.check_barcode_list);
		barcodeListButton.setOnClickListener(this);

		changeTotalEdit = (MyEditText) layout2.findViewById(R.id.order_et_account);
		afterDiscountView = (TextView) layout2.findViewById(R.id.order_tv_account);
		accountEdit = (MyEditText) layout2.findViewById(R.id.order_et_account2);
		receivedTotalEdit = (MyEditText) layout2.findViewById(R.id.order_et_received);
		feeCompanyEdit = (MyEditText) layout2.findViewById(R.id.order_et_arCustomer);
		feeTotalEdit = (EditText) layout2.findViewById(R.id.order_et_arTotal);

		feeAccountEdit = (MyEditText) layout2.findViewById(R.id.order_et_arAmount);
		feePayEdit = (EditText) layout2.findViewById(R.id.order_et_arPaid);

		goodsListView = (ListView) layout1.findViewById(R.id.check_listview);

	}

	/**
	 * Builds a new row from a picked product: its temporary quantity and serials, the voucher
	 * discount, and its units and barcodes ordered by the product's barcode. The row is appended
	 * to the end. The adapter and totals are not refreshed here.
	 */
	public void loadData(PtypeEntity PtypeEntity) {
		BakDlyEntity detail = new BakDlyEntity();
		detail.setPusercode(PtypeEntity.getPusercode());
		detail.setPfullname(PtypeEntity.getPfullname());
		detail.setVector_Serials(PtypeEntity.getSerials());
		detail.setQty(PtypeEntity.getQtyTemp());
		detail.setDiscount(entity.getDiscount());
		detail.setPtypeId(PtypeEntity.getPtypeid());
		detail.setManageType(PtypeEntity.getManageType());

		// The same unit lookup, optional preferred-unit sort and barcode ordering as in
		// chooseOneGoods, but setBarcode is not called, so the barcode is used only to order the
		// units.
		PtypeDao PtypeDao = new PtypeDao(myApplication);
		Vector<PtypeUnitEntity> unitList = PtypeDao.GetPtypeUnitAndPricesList(entity.getBtypeid(), PtypeEntity.getPtypeid(), 2);
		PtypeDao.GetPtypeBarcodeList(PtypeEntity, unitList);
		try {
			if (goodsAdapter != null && goodsAdapter.configValues != null && goodsAdapter.configValues[11] != 0) {// 是否开启按首选单位排序单据商品明细信息
																													// 0显示，1 隐藏
				PtypeUnitEntity.orderByUnit(unitList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int bindOrdid = PtypeDao.GetUnitOrdid(detail.getPtypeId(), PtypeEntity.getBarcode());
		PtypeUnitEntity.orderByOrderID(unitList, bindOrdid);

		detail.setVector(unitList);
		detail.setDefaultViewUnit();

		detail.setVector_barcode(unitList);
		String goodsStyle = PtypeEntity.getType();
		String goodsUnit = PtypeEntity.getPunitname();
		if (goodsStyle != null && !goodsStyle.equals("")) {
			if (goodsUnit != null && !goodsUnit.equals("")) {
				goodsStyle += "," + goodsUnit;
			}
		} else {
			goodsStyle = goodsUnit;
		}
		detail.setStyle(goodsStyle);

		entity.getDetails().addElement(detail);
	}

	/***
	 * 根据扫描的barcode添加商品
	 * 
	 * @param barcode
	 */
	public void scanBarcodeAddGoods(String barcode) {
		// Runs only when a row has started a scan. The activity tag is cleared and then set to the
		// scanned code, which scanGoods later reads back with getTag.
		if (pendingScanView != null) {
			// 当扫入的条码匹配到1个或1个以上的商品或商品首先显示商品的供选择列表
			setTag(null);
			// 添加条码
			setTag(barcode);
			// Opens the barcode search panel against the pending row, with the current stock, so
			// that the matches come back to onListener for that row.
			SearchPanel searchPanel = SearchPanel.getInstance((MyApplication) getApplication());
			searchPanel.showPanel(this, this, SEARCH_TYPE.SEARCH_GOODS_BARCODE, pendingScanView, entity.getKtypeid(), entity.getKfullname());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Scanner reply for one row: the barcode and the row index. A missing barcode extra throws
		// on equals and ends up in the same error toast as an empty code.
		case 0: /* 条码扫描请求码 */
			try {
				if (requestCode < 0 || data == null) {
					return;
				}
				String barcode = data.getStringExtra("barcode");
				int position = data.getIntExtra("goodIndex", 0);
				if (barcode.equals("")) {
					ToastUtil.showToastLong(this, R.string.notes_scanerror);
					return;
				} else {
					// 解析条码
					new BarcodeLookupTask(this).execute(barcode, position);
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.notes_scanerror);
			}
			break;
		// Reply from Activity_checkNum. The row view is rebuilt from the adapter to reach its
		// holder, and the quantity text and description are written into that holder.
		case 1:
			try {
				if (data == null) {
					return;
				}
				int position = data.getIntExtra("position", 0);
				ListAdapter adapterTemp = goodsListView.getAdapter();
				View rowView = adapterTemp.getView(position, null, null);

				Object holder = rowView.getTag();
				if (holder != null) {
					GoodsRowView forward = (GoodsRowView) holder;
					String num = data.getStringExtra("num");
					String des = data.getStringExtra("des");
					forward.qtyEdit.setText(num);
					forward.forwardView.setText(des);
					Vector<BakDlyEntity> ve = entity.getDetails();
					// The entity row is updated only when the position is in range and num is
					// non-empty. A non-numeric num throws in Double.valueOf and shows the
					// scan-error toast.
					if (position < ve.size() && num != null && !num.equals("")) {
						ve.elementAt(position).setQty(Double.valueOf(num));
						ve.elementAt(position).setAssistNum(des);
					}

					goodsAdapter.setViewData(ve);
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.notes_scanerror);
			}
			break;
		// Multi-barcode scan for a row, handed to the adapter with the pending row view. If no row
		// is pending, the barcode is dropped.
		case 2: /* 多个条码扫描请求码 */
			if (data == null) {
				return;
			}
			try {
				String barcode = data.getStringExtra("barcode");
				data.getIntExtra("goodIndex", 0);
				if (barcode.equals("")) {
					ToastUtil.showToastLong(this, R.string.notes_scanerror);
					return;
				} else {
					if (pendingScanView != null) {
						goodsAdapter.onListener(pendingScanView, barcode);
						pendingScanView = null;
					}
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.notes_scanerror);
			}
			break;
		// A company created in Activity_newCompany is applied only when its partner type id is 10;
		// other types are ignored without a message.
		case 3:
			try {
				if (data == null) {
					return;
				}
				BtypeEntity company = (BtypeEntity) data.getSerializableExtra("BtypeEntity");
				if (company != null && company.getPartnertypeid() == 10) {
					String mtypeid = company.getBtypeid();
					String fullname = company.getBfullname();
					entity.setBtypeid(mtypeid);
					entity.setBfullname(fullname);
					companyEdit.setText(fullname);
				}

			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.notes_scanerror);
			}
			break;
		// The barcode list returns scanned products and a scanType; toMerge folds duplicates
		// together before they are appended.
		case 4:
			try {
				if (data == null) {
					return;
				}
				ArrayList<PtypeEntity> goodsList = (ArrayList<PtypeEntity>) data.getSerializableExtra("ptypelist");
				int type = data.getIntExtra("scanType", 0);// 0是显示1是序列号
				toMerge(type, goodsList);

			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.notes_scanerror);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_save:
			// 保存
			saveData();

			break;
		case R.id.title_left_button:

			exit();

			break;
		case R.id.check_barcode_list:
			// 扫描条码
			Intent inBarcodeList = new Intent(Activity_TaskInputDetail.this, Activity_barcodeList.class);
			startActivityForResult(inBarcodeList, 4);

			break;
		// Tab buttons switch pages with animation and swap the highlighted background between the
		// two buttons.
		case R.id.dialog_button1:
			v.setBackgroundResource(R.drawable.bg_dialog_one);
			pager.setCurrentItem(0, true);
			listTabButton.setBackgroundResource(R.drawable.shape_btn);
			break;
		case R.id.dialog_button2:
			v.setBackgroundResource(R.drawable.bg_dialog_one);
			pager.setCurrentItem(1, true);
			detailTabButton.setBackgroundResource(R.drawable.shape_btn);
			break;
		case R.id.newcompany:// 新增客户
			// Request code 3 sends the new company to the partner-type check in onActivityResult.
			Intent inNewCompany = new Intent(this, Activity_newCompany.class);

			startActivityForResult(inNewCompany, 3);
			break;
		case R.id.check_search:// 添加商品

			// Opens the multi-select goods panel against the search button, whose id check_search
			// routes the chosen list back through onListener.
			SearchPanel.getInstance((MyApplication) this.getApplication()).showPanel(this, this, SEARCH_TYPE.SEARCH_GOODS_MULTI, searchGoodsButton, entity.getKtypeid(), entity.getKfullname());
			break;
		case R.id.check_add:

			// Appends a blank row with quantity 1, price 0, unit id -1 and the voucher discount.
			// The selection targets ve.size(), one past the new row's index.
			previousCount = entity.getDetails().size();
			BakDlyEntity stkCheckDetailTemp = new BakDlyEntity();
			stkCheckDetailTemp.setTotal(0);

			stkCheckDetailTemp.setQty(1);
			stkCheckDetailTemp.setUnit1("");
			stkCheckDetailTemp.setUnitId(-1);
			stkCheckDetailTemp.setDiscount(entity.getDiscount());
			stkCheckDetailTemp.setPrice(0);
			stkCheckDetailTemp.setDiscount(entity.getDiscount());
			stkCheckDetailTemp.setDiscountPrice(0);
			stkCheckDetailTemp.setBeforeDiscountTotal(0);
			stkCheckDetailTemp.setCommment("");
			Vector<BakDlyEntity> ve = entity.getDetails();
			ve.addElement(stkCheckDetailTemp);
			goodsAdapter.setViewData(ve);
			goodsListView.setAdapter(goodsAdapter);
			goodsListView.setSelection(ve.size());
			entityToUI_readOnly();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The restored entity is read here, and setData below keeps it.
		if (savedInstanceState != null) {
			// The restore happens before initView and setData, because setData builds a new entity
			// only when this one is still null.
			Serializable tempSer = savedInstanceState.getSerializable("DlyndxEntity");
			if (tempSer != null) {
				entity = (DlyndxEntity) tempSer;
			}
		}
		// initView must run before setData, because setData reads the fields and the pager that
		// initView fills.
		setContentView(R.layout.task_detaildelivery_main);
		initView();
		setData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In read-only edit mode back is not routed through exit() and goes to the superclass.
		if (formState != 2) {// 商品只读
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
	public void onListener(Object... params) {
		// params[0] is the view that raised the event and params[1] the chosen value. With two or
		// more params and a null value, an unmatched barcode is reported and nothing else happens.
		if (params != null) {
			if (params.length >= 2 && params[1] == null) {
				final LongToast longToast = LongToast.getInstance(this);
				longToast.setText(R.string.barcode_unmatch);
				longToast.show();
				return;
			}
			View view = (View) params[0];
			// Small integer ids come from row-level views and are passed on or handled per row;
			// R.id values come from header fields and the list controls.
			switch (view.getId()) {
			case 0:
			case 1:// 选定商品
				// The row index is read from the view tag, the product from params[1] and the
				// barcode from params[2], so this case needs three params.
				chooseOneGoods(Integer.parseInt(view.getTag().toString()), (PtypeEntity) params[1], params[2].toString());
				break;
			case 2:
			case 3:
			case 7:
			case 8:
				goodsAdapter.onListener(params);
				break;
			case 9:// 序列号
				// A serial is refused when any row already holds it or when PtypeDao reports it as
				// already present; otherwise the adapter records it.
				String barcodeString = params[1].toString();

				PtypeDao ptypeDao1 = new PtypeDao(myApplication);
				boolean haveSame = false;
				for (BakDlyEntity temp : entity.getDetails()) {
					if (temp.getSerials().contains(barcodeString)) {
						haveSame = true;
						break;
					}
				}
				boolean serialNumState = ptypeDao1.isExistSerialNum(barcodeString);
				if (serialNumState || haveSame) {
					ToastUtil.showToasShort(this, "序列号已经存在！");
				} else {
					goodsAdapter.onListener(params);
				}

				break;
			case 10:
			case 15:
			case 16:
				goodsAdapter.onListener(params);
				break;
			// Flips the row's present flag only when the index is in range. The adapter is
			// refreshed in either case.
			case 13:// 赠送
				int index3 = Integer.parseInt(view.getTag().toString());

				Vector<BakDlyEntity> ve = entity.getDetails();
				if (index3 <= ve.size() - 1 && index3 >= 0) {
					boolean b = ve.elementAt(index3).getIsAsPresent();
					if (b) {
						b = false;
					} else {
						b = true;
					}
					ve.elementAt(index3).setIsAsPresent(b);
				}

				goodsAdapter.setViewData(ve);

				break;
			case 1000:// 扫描条码
				// Remembers the row view and launches the scanner with request code 2, so the
				// reply is handed to the adapter for this row.
				int index4 = Integer.parseInt(view.getTag().toString());
				pendingScanView = view;
				Intent inScan = new Intent(this, CaptureActivity.class);
				inScan.putExtra("goodIndex", index4);
				startActivityForResult(inScan, 2);
				break;
			case R.id.order_et_date:// 日期
				String strDate = params[1].toString();
				entity.setDate(strDate);
				break;
			case R.id.order_et_num:// 单号
				String strNumber = params[1].toString();
				entity.setNumber(strNumber);
				break;
			// Choosing an employee also fills the department from that employee's department,
			// overwriting any earlier department choice.
			case R.id.order_et_pople:// 业务员
				EmployeeEntity employee = (EmployeeEntity) params[1];
				String efullName = employee.getEfullname();

				employeeEdit.setText(efullName);
				entity.setEtypeid(employee.getEtypeid() + "");
				String dFullName = employee.getdfullname();
				departmentEdit.setText(dFullName);
				String deptId = employee.getDepartment();
				entity.setDeptID(deptId);

				break;
			case R.id.order_et_partment:// 部门

				DepartmentEntity department = (DepartmentEntity) params[1];
				String dFullName2 = department.getDfullname();
				departmentEdit.setText(dFullName2);
				String deptId2 = department.getDtypeid();
				entity.setDeptID(deptId2);
				break;
			case R.id.order_et_customer:// 客户
				BtypeEntity company = (BtypeEntity) params[1];
				String mtypeid2 = company.getBtypeid();
				String fullname2 = company.getBfullname();
				entity.setBtypeid(mtypeid2);
				entity.setBfullname(fullname2);
				companyEdit.setText(fullname2);
				break;
			case R.id.order_et_gatheringDate:// 期望日
				String strDate2 = params[1].toString();
				entity.setGatheringDate(strDate2);
				break;
			case R.id.order_et_dpt:// 仓库
				// The stock id is copied into the adapter as well, so row lookups after this use
				// the new stock.
				StockEntity dpt = (StockEntity) params[1];
				String dptId2 = dpt.getKtypeid();
				String dptFName2 = dpt.getKfullname();
				stockEdit.setText(dptFName2);
				entity.setKtypeid(dptId2);
				goodsAdapter.setKtypeid(dptId2);
				goodsAdapter.setKfullname(dptFName2);
				break;
			case R.id.order_et_discount:// 单据折扣率
				// The rate must lie in (0, 1]. For example, 0.9 is accepted and triggers
				// discountChanged, while 0 or 1.2 restores the previous text and shows a toast.
				double saleDiscount = NumberUtil.isValidDoubleNumber((String) params[1]);
				if (saleDiscount <= 0 || saleDiscount > 1) {
					discountEdit.setText(entity.getDiscount() + "");
					ToastUtil.showToastLong(this, R.string.notes_scounterror);
					return;
				}
				entity.setDiscount(saleDiscount);
				discountEdit.setText(saleDiscount + "");
				discountChanged();
				break;
			case R.id.order_et_account:// 优惠
				// The discount amount must lie between 0 and the total. For example, with a total
				// of 100, 30 is accepted while 120 restores the old value and shows a toast.
				double changeTotal = NumberUtil.isValidDoubleNumber((String) params[1]);
				if (changeTotal < 0) {
					changeTotalEdit.setText(entity.getChangeTotal() + "");
					ToastUtil.showToastLong(this, R.string.notes_scounterror);
					return;
				}
				// 优惠小于原始金额
				if (changeTotal >= 0 && changeTotal <= entity.getTotal()) {

					entity.setChangeTotal(changeTotal);
					changeTotalEdit.setText(changeTotal + "");
					entityToUI_readOnly();
				} else {
					changeTotalEdit.setText(entity.getChangeTotal() + "");
					ToastUtil.showToastShort(this, R.string.notes_difference_eq, 2131165683, 2131165476);
					return;
				}
				break;
			case R.id.order_et_received:// 已收
				// The received amount must lie between 0 and the total after discount, with the
				// same restore-and-toast path when it does not.
				double aTotal = NumberUtil.isValidDoubleNumber((String) params[1]);
				if (aTotal < 0) {
					receivedTotalEdit.setText(entity.getaTotal() + "");
					ToastUtil.showToastLong(this, R.string.notes_scounterror);
					return;
				}
				// 实收小于等于实际金额
				if (aTotal >= 0 && aTotal <= entity.getTotalAfterDiscount()) {
					entity.setATotal(aTotal);
					receivedTotalEdit.setText(aTotal + "");
					entityToUI_readOnly();
				} else {
					receivedTotalEdit.setText(entity.getaTotal() + "");
					ToastUtil.showToastShort(this, R.string.notes_difference_lt, 2131165714, 2131165476);
					return;
				}

				break;
			case R.id.order_et_account2:// 确定付款账户
				// An account whose id is "231" is refused with a toast and not applied to the
				// entity.
				AtypeEntity accountAtype = (AtypeEntity) params[1];
				String strName = accountAtype.getAfullname();
				if (accountAtype != null && accountAtype.getAtypeid().equals("231")) {
					ToastUtil.showToasShort(this, "付款账户不能选择优惠!");
					return;
				}
				accountEdit.setText(strName);
				entity.setAtypeid(accountAtype.getAtypeid());
				entity.setAfullname(strName);
				break;
			case R.id.order_et_arCustomer:// 费用往来单位

				// The fee company sets only the fee company id on the entity, not a fee company
				// name.
				BtypeEntity company2 = (BtypeEntity) params[1];
				String mtypeid22 = company2.getBtypeid();
				String fullname22 = company2.getBfullname();
				entity.setFeeBtypeID(mtypeid22);
				feeCompanyEdit.setText(fullname22);
				break;
			case R.id.order_et_arAmount:// 费用账户
				AtypeEntity account = (AtypeEntity) params[1];
				String strName2 = account.getAfullname();
				feeAccountEdit.setText(strName2);
				entity.setFeeatypeid(account.getAtypeid());
				break;

			case R.id.check_search:// 添加商品 多选

				// Appends the multi-select result in mode 0, after recording the current row
				// count.
				previousCount = entity.getDetails().size();
				ArrayList<PtypeEntity> goodsList = (ArrayList<PtypeEntity>) params[1];
				addOneGoods(goodsList, 0);

				break;

			case R.id.check_listview:
				entityToUI_readOnly();

				break;

			case R.id.confirm:
				// If a scan is pending and results are present, those matches fill row index2
				// through scanGoods. Otherwise this row starts a scan with request code 0.
				int index2 = Integer.parseInt(view.getTag().toString());
				if (pendingScanView != null && params.length >= 2) {
					ArrayList<PtypeEntity> goodsList2 = (ArrayList<PtypeEntity>) params[1];
					scanGoods(goodsList2, index2);
					pendingScanView = null;
				} else { // 开始扫描

					pendingScanView = view;
					Intent in = new Intent(this, CaptureActivity.class);
					in.putExtra("goodIndex", index2);
					startActivityForResult(in, 0);
				}
				break;

			case R.id.delete:// 删除单行

				// A row is removed only for an index inside the list; afterwards the list and
				// totals are rebuilt.
				int index = -1;
				index = Integer.parseInt(view.getTag().toString());

				Vector<BakDlyEntity> ve4 = entity.getDetails();

				if (ve4.size() - 1 >= index && index >= 0) {
					ve4.removeElementAt(index);
					goodsAdapter.setViewData(ve4);
					goodsListView.setAdapter(goodsAdapter);
					entityToUI_readOnly();

				}
				break;

			case 2131493639:// 录入数量
				// Sends the row index and the row entity to Activity_checkNum. The reply arrives
				// as request code 1; the tag is cast directly to Integer here.
				Intent inCheckNum = new Intent(this, Activity_checkNum.class);
				int rowIndex = (Integer) view.getTag();
				inCheckNum.putExtra("index", rowIndex);
				Vector<BakDlyEntity> ve5 = entity.getDetails();
				inCheckNum.putExtra("entityType", 1);
				inCheckNum.putExtra("BakDlyEntity", ve5.elementAt(rowIndex));
				startActivityForResult(inCheckNum, 1);
				break;

			default:
				break;
		}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {

			// Reads the same key that onSaveInstanceState writes.
			Serializable tempSer = savedInstanceState.getSerializable("DlyndxEntity");
			if (tempSer != null) {
				entity = (DlyndxEntity) tempSer;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {

			// The entity, including its detail rows, is serialized under the key that onCreate and
			// onRestoreInstanceState read back.
			outState.putSerializable("DlyndxEntity", entity);
		}
	}

	/**
	 * 保存单据
	 */
	public void saveData() {
		// Raw texts are captured first; they are written into the entity only after every check
		// below has passed.
		String dateString = dateEdit.getText().toString();
		String numberString = numberEdit.getText().toString();
		String gatheringDateString = gatheringDateEdit.getText().toString();
		double rate = 0;
		// An empty discount field counts as a rate of 1.
		if (discountEdit.getText().toString().equals("")) {
			rate = 1;
		} else {
			rate = Double.valueOf(discountEdit.getText().toString());
		}
		String summary = summaryEdit.getText().toString();

		double total = 0;
		// The total is read back from the text that entityToUI_readOnly last wrote, and an empty
		// text counts as 0.
		if (totalView.getText().toString().equals("")) {
			total = 0;
		} else {
			total = Double.valueOf(totalView.getText().toString());
		}
		double changeTotal = 0;
		if (changeTotalEdit.getText().toString().equals("")) {
			changeTotal = 0;
		} else {
			changeTotal = Double.valueOf(changeTotalEdit.getText().toString());
		}
		afterDiscountView.getText().toString();

		// 实收
		String aTotal = receivedTotalEdit.getText().toString();

		String feeTotal = feeTotalEdit.getText().toString();

		String feePay = feePayEdit.getText().toString();
		// 检测为空的控件是否填写
		String checkIsNullStr = CheckUtil.autoCheckIsnull(this, new int[] { R.id.order_et_date, R.id.order_et_num, R.id.order_et_pople, R.id.order_et_customer, R.id.order_et_gatheringDate,
				R.id.order_et_dpt, R.id.order_et_discount, R.id.order_et_account2 }, new int[] { R.string.order_notes_date, R.string.order_notes_number, R.string.order_notes_pople,
				R.string.order_notes_customer, R.string.order_notes_gatheringDate, R.string.order_notes_dpt, R.string.order_notes_discount, R.string.order_notes_account2 }, R.string.order_null);

		if (!StringUtil.toTrim(checkIsNullStr).equals("")) {
			ToastUtil.showToastLong(this, checkIsNullStr);
		} else {
			// 检测输入的数值是否合法
			checkIsNullStr = CheckUtil.autoCheckValue(this, new int[] { R.id.order_et_discount }, new int[] { R.string.order_notes_discount }, new int[] { R.string.order_notes_discountError1 ,R.string.order_notes_discountError2},
					new int[] { R.string.order_null, R.string.order_data_error });

			if (!StringUtil.toTrim(checkIsNullStr).equals("")) {
				ToastUtil.showToastLong(this, checkIsNullStr);
			} else {

				// 检测为空的控件是否填写
				checkIsNullStr = CheckUtil.autoCheckIsnull(this, new int[] { R.id.order_et_account2 }, new int[] { R.string.order_notes_account2 }, R.string.order_null);

				double bTotal = NumberUtil.isValidDoubleNumber(aTotal);

				if (!StringUtil.toTrim(checkIsNullStr).equals("") && bTotal > 0) {
					ToastUtil.showToastLong(this, checkIsNullStr);
				} else {
					// 当列表中有空行的时候需要删除空行
					Vector<BakDlyEntity> ve = entity.getDetails();
					// Removes rows that lack a name or user code. The i-- step rechecks the
					// element that shifted into the current slot. Example: [A, blank, blank, B]
					// leaves [A, B].
					for (int i = 0; i < ve.size(); i++) {
						BakDlyEntity detail = ve.elementAt(i);

						String fullname = detail.getPfullname();
						String usercode = detail.getPusercode();
						if (fullname == null || usercode == null || fullname.equals("") || usercode.equals("")) {
							ve.removeElement(detail);
							i--;
						}
					}
					goodsAdapter.setViewData(ve);

					// 如果列表中没有货品不能保存
					if (ve.size() == 0) {
						ToastUtil.showToasShort(this, R.string.empty_goods);
					} else {
						// 判断界面单据明细的条数是否超过系统的锁单错误
						if (goodsAdapter.getCount() > 500) {
							ToastUtil.showToasShort(this, R.string.delivery_error);
						} else {
							// When both values are non-negative, row retValue[0] is a duplicate,
							// and the dialog shows it 1-based. When only the first is
							// non-negative, the list scrolls to that row without saving. Otherwise
							// the save goes ahead.
							int[] retValue = goodsAdapter.autoCheckGoods();

							// 重复
							if (retValue[0] >= 0 && retValue[1] >= 0) {
								int index = retValue[0];
								String fullname = ve.elementAt(index).getPfullname();
								Dialog dialog = ToastUtil.creatDialog(this, R.string.notes, String.format(this.getResources().getString(R.string.delivery_duplicate),
										(retValue[0] + 1) + "", fullname));
								int[] buttonTypes = new int[] { Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEUTRAL };
								int[] textIds = new int[] { R.string.yes, R.string.no };
								// The listener gets the duplicate row index, so its choice can act
								// on that row.
								DuplicateRowDialogListener listener = new DuplicateRowDialogListener(this, index);
								ToastUtil.addDialogButtons(dialog, buttonTypes, textIds, listener);
								dialog.show();
							} else if (retValue[0] >= 0) {// 数量与库存不等
								int index = retValue[0];
								goodsListView.setSelection(index);
							} else {
								// From here on the captured header texts are written to the
								// entity. An empty received amount, fee total or fee payment is
								// stored as 0.
								entity.setVchType(2);
								// 属性采用的是界面绑定的时候的对应
								entity.setDate(dateString);
								entity.setNumber(numberString);
								entity.setGatheringDate(gatheringDateString);
								entity.setDiscount(rate);

								entity.setTotal(total);
								entity.setTotal2(total + "");
								entity.setChangeTotal(changeTotal);

								entity.setComment("");
								entity.setSummary(summary);
								entity.setTotal(total);
								entity.setTotal2(total + "");

								if (aTotal == null || aTotal.equals("")) {
									aTotal = "0";
								}

								entity.setATotal(Double.parseDouble(aTotal));

								if (feeTotal == null || feeTotal.equals("")) {
									feeTotal = "0";
								}
								entity.setFeeTotal(Double.parseDouble(feeTotal));
								if (feePay == null || feePay.equals("")) {
									feePay = "0";
								}
								entity.setFeePayTotal(Double.parseDouble(feePay));
								switch (formState) {
									case 0:
										// Insert path. On success the record number is advanced,
										// two broadcasts tell the task input and search screens to
										// refresh, and then the form either prints or closes.
										DlyndxDao DlyndxDao = new DlyndxDao(myApplication);
										boolean bool = DlyndxDao.insertDlyndx(entity, false);
										if (bool) {

											saveRecordId(2);
											ToastUtil.showToasShort(this, R.string.notes_saveSuccess);
											
											this.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
											this.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
											
											if (this.printOnSave) {
												new PrintDialog(this, this.printDialogListener);
											} else {

												finish();
											}

										} else {
											// On failure CheckDlyndx supplies the reason, which is
											// shown while the form stays open.
											String strError = "";
											strError = DlyndxDao.CheckDlyndx(entity, false);
											ToastUtil.showToasShort(this, "错误信息：" + strError);
										}
										break;

									case 1: // 修改
										// Update path. It is like the insert path, except that it
										// sends no broadcasts.
										DlyndxDao = new DlyndxDao(myApplication);
										bool = DlyndxDao.updateDlyndx(myApplication, entity, false);
										if (bool) {

											saveRecordId(2);
											ToastUtil.showToasShort(this, R.string.notes_updateSuccess);
											if (this.printOnSave) {
												new PrintDialog(this, this.printDialogListener);
											} else {

												finish();
											}

										} else {
											String strError = "";
											strError = DlyndxDao.CheckDlyndx(entity, false);
											ToastUtil.showToasShort(this, "错误信息：" + strError);
										}

										break;

									// States 2 and 3 save nothing; their save button is hidden in
									// setData.
									default:
										break;
								}

							}
						}
					}

				}
			}
		}
	}

	public void scanGoods(ArrayList<PtypeEntity> goodsList, int index) {
		Vector<BakDlyEntity> ve = entity.getDetails();
		// 当列表中有空行的时候需要删除空行
		for (int i = ve.size() - 1; i >= 0; i--) {
			BakDlyEntity detailTemp = ve.elementAt(i);
			if (detailTemp.getPtypeId() != null && detailTemp.getPusercode() != null && detailTemp.getPtypeId().length() != 0 && detailTemp.getPusercode().length() != 0
					|| i == index) {
				break;
			}
			ve.removeElementAt(i);
		}
		previousCount = entity.getDetails().size();

		PtypeEntity ptypeEntity;
		BakDlyEntity detail;
		// The scanned code that scanBarcodeAddGoods stored on the activity tag.
		String strOrderCode = this.getTag().toString();
		Vector<PtypeUnitEntity> unitList;
		// A single match fills row index in place with quantity 1 and the voucher discount; index
		// must still be inside the list.
		if (goodsList.size() == 1) {
			ptypeEntity = goodsList.get(0);
			detail = entity.getDetails().elementAt(index);
			detail.setPusercode(ptypeEntity.getPusercode());
			detail.setPfullname(ptypeEntity.getPfullname());
			detail.setQty(1);
			detail.setDiscount(entity.getDiscount());
			detail.setPtypeId(ptypeEntity.getPtypeid());
			detail.setManageType(ptypeEntity.getManageType());
			PtypeDao PtypeDao = new PtypeDao(myApplication);
			unitList = PtypeDao.GetPtypeUnitAndPricesList(entity.getBtypeid(), ptypeEntity.getPtypeid(), 2);
			PtypeDao.GetPtypeBarcodeList(ptypeEntity, unitList);

			// Units are ordered by the barcode only when a code was stored.
			if (!"".equals(strOrderCode)) {

				int bindOrdid = PtypeDao.GetUnitOrdid(ptypeEntity.getPtypeid(), strOrderCode);
				PtypeUnitEntity.orderByOrderID(unitList, bindOrdid);
			}

			detail.setVector(unitList);

			String goodsStyle = ptypeEntity.getType();
			String goodsUnit = ptypeEntity.getPunitname();
			if (goodsStyle != null && !goodsStyle.equals("")) {
				if (goodsUnit != null && !goodsUnit.equals("")) {
					goodsStyle += "," + goodsUnit;
				}
			} else {
				goodsStyle = goodsUnit;
			}
			// The first unit after ordering gives the row its unit id, name, rate and, if present,
			// its first price. For example, a box unit first with price 24 sets the row to box at
			// 24.
			if (0 < unitList.size()) {
				PtypeUnitEntity unitEntity = unitList.elementAt(0);
				detail.setUnitId(Integer.valueOf(unitEntity.getOrdid()));

				detail.setUnit1(unitEntity.getUnit1());
				detail.setUnitRate(unitEntity.getURate());
				if (unitEntity.getPrices().size() > 0) {
					detail.setPrice(((PtypeUnitPriceEntity) unitEntity.getPrices().elementAt(0)).getPrice());
				}
			}

			detail.setVector_barcode(unitList);
			detail.setBarcode(strOrderCode);

			detail.setStyle(goodsStyle);
			goodsAdapter.setViewData(entity.getDetails());
			discountChanged();
		} else if (goodsList.size() > 1) {
			if (index < entity.getDetails().size()) {
				entity.getDetails().removeElementAt(index);
			}
			for (int i = 0; i < goodsList.size(); i++) {
				ptypeEntity = goodsList.get(i);
				detail = new BakDlyEntity();
				detail.setPusercode(ptypeEntity.getPusercode());
				detail.setPfullname(ptypeEntity.getPfullname());
				detail.setQty(1);
				detail.setDiscount(entity.getDiscount());
				detail.setPtypeId(ptypeEntity.getPtypeid());
				detail.setManageType(ptypeEntity.getManageType());
				PtypeDao PtypeDao = new PtypeDao(myApplication);
				unitList = PtypeDao.GetPtypeUnitAndPricesList(entity.getBtypeid(), ptypeEntity.getPtypeid(), 2);
				PtypeDao.GetPtypeBarcodeList(ptypeEntity, unitList);

				if (!"".equals(strOrderCode)) {

					int bindOrdid = PtypeDao.GetUnitOrdid(ptypeEntity.getPtypeid(), strOrderCode);
					PtypeUnitEntity.orderByOrderID(unitList, bindOrdid);

				}

				detail.setVector(unitList);

				String goodsStyle = ptypeEntity.getType();
				String goodsUnit = ptypeEntity.getPunitname();
				if (goodsStyle != null && !goodsStyle.equals("")) {
					if (goodsUnit != null && !goodsUnit.equals("")) {
						goodsStyle += "," + goodsUnit;
					}
				} else {
					goodsStyle = goodsUnit;
				}
				if (0 < unitList.size()) {
					PtypeUnitEntity unitEntity = unitList.elementAt(0);
					detail.setUnitId(Integer.valueOf(unitEntity.getOrdid()));
					detail.setUnit1(unitEntity.getUnit1());
					detail.setUnitRate(unitEntity.getURate());
					if (unitEntity.getPrices().size() > 0) {
						detail.setPrice(((PtypeUnitPriceEntity) unitEntity.getPrices().elementAt(0)).getPrice());
					}
				}
				detail.setVector_barcode(unitList);
				detail.setBarcode(strOrderCode);
				detail.setStyle(goodsStyle);
				entity.getDetails().addElement(detail);

			}
			// Totals are recomputed before the refresh; discountChanged then reapplies the final
			// discount and rebuilds the list.
			entity.calculate();
			goodsAdapter.setViewData(entity.getDetails());
			discountChanged();
		}
	}

	/***
	 * 设定界面显示数据
	 */
	@Override
	public void setData() {
		// Builds a new entity unless one was restored, and wires the header pickers. It then fills
		// the entity according to formState.
		pager.setOnPageChangeListener(new TaskDetailPageChangeListener(this));
		// An entity restored in onCreate is kept; only a missing one is created.
		if (entity == null) {
			entity = new DlyndxEntity();
		}
		entity.setVchType(2);
		// Each header field gets this activity as its touch handler and result target; the search
		// type picks which picker opens.
		dateEdit.addTouchListener(this, this);
		employeeEdit.addTouchListener(this, this);
		employeeEdit.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
		departmentEdit.addTouchListener(this, this);
		departmentEdit.setSearchType(SEARCH_TYPE.SEARCH_DEPARTMENT);
		companyEdit.addTouchListener(this, this);
		companyEdit.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);

		gatheringDateEdit.addTouchListener(this, this);

		stockEdit.addTouchListener(this, this);
		stockEdit.setSearchType(SEARCH_TYPE.SEARCH_STOCK);

		accountEdit.addTouchListener(this, this);
		accountEdit.setSearchType(SEARCH_TYPE.SEARCH_ACCOUNT);

		feeCompanyEdit.addTouchListener(this, this);
		feeCompanyEdit.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);

		feeAccountEdit.addTouchListener(this, this);
		feeAccountEdit.setSearchType(SEARCH_TYPE.SEARCH_ACCOUNT);

		// 保存按钮事件监听
		saveButton.setOnClickListener(this);

		// 获取表单状态参数
		formState = this.getIntent().getIntExtra("stateForm", 0);
		switch (formState) {
			case 0:// 新增
				// A new voucher gets one blank row only when it has none, so a restored voucher
				// keeps its rows.
				Vector<BakDlyEntity> ve = entity.getDetails();
				BakDlyEntity stkCheckDetailTemp = new BakDlyEntity();
				stkCheckDetailTemp.setTotal(0);
				stkCheckDetailTemp.setPtypeId("");
				stkCheckDetailTemp.setPfullname("");

				stkCheckDetailTemp.setQty(1);
				stkCheckDetailTemp.setUnit1("");
				stkCheckDetailTemp.setPrice(0);
				// 如果没有添加商品则默认初始化一行

				if (ve.size() == 0) {
					ve.addElement(stkCheckDetailTemp);
				}

				entity.setUserid(myApplication.getStaticUserInfo().getUserid());
				EmployeeDao empDao = new EmployeeDao(myApplication);
				// 查询用户默认业务员
				EmployeeEntity emp = empDao.GetEmployeeEntityById(myApplication.getStaticUserInfo().getEtypeId());
				if (emp != null) {
					entity.setEtypeid(emp.getEtypeid());
					entity.setEfullname(emp.getEfullname());
					entity.setDeptID(emp.getDepartment());
					entity.setDfullname(emp.getdfullname());
				}

				SettingsStore settingsStore = new SettingsStore(myApplication);
				// 查询用户默认配置信息
				Object objs = settingsStore.selectOperateSettingsEntity();
				if (objs != null) {
					String[][] str = (String[][]) objs;
					if (str.length > 0) {
						if (str[0][2] != null && !str[0][2].equals("")) {
							stockEdit.setText(str[0][2]);
							entity.setKtypeid(str[0][1]);
							entity.setKfullname(str[0][2]);
						}
						if (str[0][4] != null && !str[0][4].equals("")) {
							accountEdit.setText(str[0][4]);
							entity.setAtypeid(str[0][3]);
							entity.setAfullname(str[0][4]);
						}

						if (str[0][6] != null && !str[0][6].equals("")) {
							companyEdit.setText(str[0][6]);
							entity.setBtypeid(str[0][5]);
							entity.setBfullname(str[0][6]);
						}

						if (str[0][10] != null && !str[0][10].equals("")) {
							printOnSave = Integer.valueOf(str[0][10]) == 1;
						}
						if (str[0][13] != null && !str[0][13].equals("")) {
							employeeEdit.setText(str[0][14]);
							entity.setEtypeid(str[0][13]);
							entity.setEfullname(str[0][14]);

							EmployeeEntity defEmp = empDao.GetEmployeeEntityById(str[0][13]);
							if (defEmp != null) {
								entity.setDeptID(defEmp.getDepartment());
								entity.setDfullname(defEmp.getdfullname());
							}
						}
					}
				}
				// A check-in passed in the intent overrides the company from the settings.
				MobileCheckInEntity checkInEntity = (MobileCheckInEntity) this.getIntent().getSerializableExtra("MobileCheckInEntity");
				if (checkInEntity != null) {
					companyEdit.setText(checkInEntity.getBfullName());
					entity.setBtypeid(checkInEntity.getBtypeID());
					entity.setBfullname(checkInEntity.getBfullName());
				}

				// A new voucher takes the next record number and a fresh GUID before its details
				// load.
				String strNumber = getRecordId(2);
				entity.setNumber(strNumber);
				entity.setGUID(new GuidZG().toString());

				new DetailLoadTask(this).execute(true);
				break;
			case 1:// 修改
			case 2:
				// The intent entity supplies only the voucher code; the full voucher is reloaded
				// through DlyndxDao and replaces any restored entity.
				entity = (DlyndxEntity) this.getIntent().getSerializableExtra("DlyndxEntity");
				DlyndxDao dao = new DlyndxDao(myApplication);
				entity = dao.getDlyndx(myApplication, entity.getVchcode() + "");

				entity.setListenUpdate(true);
				settingsStore = new SettingsStore(myApplication);
				objs = settingsStore.selectOperateSettingsEntity();
				if (objs != null) {
					String[][] str = (String[][]) objs;
					if (str[0][10] != null && !str[0][10].equals("")) {
						printOnSave = Integer.valueOf(str[0][10]) == 1;
					}
				}
				// 根据数据库配置决定是否允许该单据修改
				if (formState == 1) {

					// Row 2, column 1 of the server config equal to "1" allows editing printed
					// vouchers. A printed voucher without that permission becomes state 2, and its
					// edit buttons are made invisible but keep their space. An unprinted voucher,
					// or a config with fewer than 7 rows, stays editable.
					SettingsStore st = new SettingsStore(myApplication);
					String[][] serverConfigs = st.selectServerConfig();

					boolean bool = false;
					if (serverConfigs != null && serverConfigs.length >= 7) {

						if (serverConfigs[2][1] != null) {

							if (serverConfigs[2][1].equals("1")) {
								bool = true;
							} else {
								bool = false;
							}
						} else {
							bool = false;
						}

						if (entity.getIsprint() == 1) {
							if (!bool) {
								formState = 2;
								saveButton.setVisibility(View.INVISIBLE);
								addRowButton.setVisibility(View.INVISIBLE);

								searchGoodsButton.setVisibility(View.INVISIBLE);
								newCompanyButton.setVisibility(View.INVISIBLE);
								barcodeListButton.setVisibility(View.INVISIBLE);
							}
						} else {
							bool = true;
						}

					} else {
						bool = true;
					}

					// The flag passed to the task is true only when editing is allowed.
					new DetailLoadTask(this).execute(bool);
				} else if (formState == 2) {
					// Read-only edit hides the edit controls with GONE and loads without editing.
					saveButton.setVisibility(View.GONE);
					addRowButton.setVisibility(View.GONE);
					searchGoodsButton.setVisibility(View.GONE);
					newCompanyButton.setVisibility(View.GONE);
					barcodeListButton.setVisibility(View.GONE);
					new DetailLoadTask(this).execute(false);
				}

				break;
			case 3:// 查看
				// View mode uses the intent entity as it is, without a reload, and hides the
				// receivables section on page 0.
				entity = (DlyndxEntity) this.getIntent().getSerializableExtra("DlyndxEntity");
				View gatheringView = ((ViewPagerAdapter) pager.getAdapter()).getView(0).findViewById(R.id.order_rl_ar);
				gatheringView.setVisibility(View.GONE);

				newCompanyButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				addRowButton.setVisibility(View.GONE);
				searchGoodsButton.setVisibility(View.GONE);
				barcodeListButton.setVisibility(View.GONE);

				new DetailLoadTask(this).execute(false);
				entityToUI_readOnly();
				break;
			default:
				break;
		}
		// The number fields are wired after the mode switch, in every state.
		changeTotalEdit.setSearchType(SEARCH_TYPE.NUMBER);
		changeTotalEdit.addTouchListener(this, this);

		receivedTotalEdit.setSearchType(SEARCH_TYPE.NUMBER);
		receivedTotalEdit.addTouchListener(this, this);

		discountEdit.setSearchType(SEARCH_TYPE.NUMBER);
		discountEdit.addTouchListener(this, this);

	}

	/****
	 * 提示强制退出
	 */
	public void showExitWarn() {
		// Two-button confirm; exitDialogListener decides what each button does.
		Dialog dialog = ToastUtil.creatDialog(this, R.string.notes, R.string.exit_warn);
		int[] buttonTypes = new int[] { Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEUTRAL };
		int[] textIds = new int[] { R.string.yes, R.string.no };
		ToastUtil.addDialogButtons(dialog, buttonTypes, textIds, exitDialogListener);
		dialog.show();
	}

	public void toMerge(int scanType, ArrayList<PtypeEntity> goodsList) {

		// Mode 0 merges only when goods detail config[14] is 1. Entries with the same trimmed
		// product id and barcode fold into the first one and raise its qtyTemp. The j-- step
		// rechecks the shifted slot. Example: three scans of one code leave one entry with qtyTemp
		// raised by 2.
		if (scanType == 0) { // show
			SettingsStore settingsStore = new SettingsStore(myApplication);
			if (settingsStore.selectGoodsDetailConfig().getConfig()[14] == 1) {
				for (int i = 0; i < goodsList.size(); i++) {
					PtypeEntity entity1 = goodsList.get(i);
					String ptypeid = entity1.getPtypeid();
					String barcode = entity1.getBarcode();
					for (int j = i + 1; j < goodsList.size(); j++) {
						PtypeEntity entity2 = goodsList.get(j);
						if (ptypeid.trim().equals(entity2.getPtypeid().trim()) && barcode.trim().equals(entity2.getBarcode().trim())) {
							goodsList.remove(j);
							j--;
							entity1.setQtyTemp(entity1.getQtyTemp() + 1);
						}
					}
				}
			}
		} else if (scanType == 1) { // serial
			// Mode 1 merges by product id alone and collects each removed entry's serial into the
			// first one, so one row carries all serials.
			for (int i = 0; i < goodsList.size(); i++) {
				PtypeEntity entity1 = goodsList.get(i);
				String ptypeid = entity1.getPtypeid();
				for (int j = i + 1; j < goodsList.size(); j++) {
					PtypeEntity entity2 = goodsList.get(j);
					if (ptypeid.trim().equals(entity2.getPtypeid().trim())) {
						goodsList.remove(j);
						j--;
						entity1.setQtyTemp(entity1.getQtyTemp() + 1);
						entity1.addSerial(entity2.getSerialNum());
					}
				}
			}
		}

		// The merged list is appended with the same scanType as its mode.
		addOneGoods(goodsList, scanType);
	}
}
