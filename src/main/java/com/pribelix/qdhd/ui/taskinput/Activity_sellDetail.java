/*
 * Drives the sales document entry screen: one DlyndxEntity holds the header fields and a Vector of
 * BakDlyEntity detail lines, shown on a two-page ViewPager and rendered by a DeliveryItemAdapter.
 * onCreate restores any saved entity, then runs initView and setData; setData reads the form state
 * from the intent and starts LoadGoodsPricesTask. Picks made through MyEditText fields,
 * SearchPanel and the row widgets come back through onListener, dispatched by the id of the source
 * view. Scanner, serial-check, barcode-list and new-company screens answer through
 * onActivityResult, which feeds BarcodeGoodsSearchTask, toMerge/addOneGoods and scanGoods.
 * saveData validates the form, drops lines without a product and inserts or updates the document
 * through DlyndxDao according to formState.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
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
 * 销售 详细信息界面
 */
public class Activity_sellDetail extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 窗体状态 0 -- 新增 1 -- 修改 2 -- 只读 3 -- 查看
	 */
	public int formState = 0;

	private ListView goodsListView;
	private TextView goodsCountView;
	private TextView totalAfterDiscountView;
	private TextView totalView;
	private TextView titleView;
	private EditText summaryEdit;

	private Button saveButton;

	Button detailTabButton;
	Button summaryTabButton;
	ViewPager pager;
	private EditText numberEdit;
	private MyEditText dateEdit;
	private MyEditText departmentEdit;
	private MyEditText employeeEdit;
	private MyEditText stockEdit;
	private MyEditText companyEdit;
	private MyEditText accountEdit;
	private MyEditText discountEdit;
	private MyEditText changeTotalEdit;
	private MyEditText aTotalEdit;
	private MyEditText gatheringDateEdit;
	private Button addRowButton;
	private Button searchGoodsButton;
	private Button barcodeListButton;
	private Button addCompanyButton;
	/**
	 * Stays null until initUIValue creates it, so code that can run earlier checks it for null
	 * before use.
	 */
	DeliveryItemAdapter goodsAdapter;
	/**
	 * The document being edited, shared by every handler here; onCreate can restore it from saved
	 * state, setData creates it when still null, and form states 1, 2 and 3 replace it with the
	 * entity passed in the intent.
	 */
	DlyndxEntity dlyndxEntity;
	private TableRow checkInRow;// 门店审核
	private CheckBox hangCheckBox;
	/** 是否显示门店审批，由操作设置决定 */
	private boolean showCheckInRow;
	/** 保存单据时，用于区分是否提示打印 */
	private boolean showPrintPrompt;

	/**
	 * 保存商品列表数目，在新增商品时使用
	 */
	private int lastDetailCount = 0;
	/**
	 * Set when a scan is started from a goods row and cleared once the search result for that row
	 * has been applied; while non-null, the next callback for that row is treated as the scan
	 * result rather than as a request to scan.
	 */
	private View pendingScanView;// 准备扫描的GoodsRow

	/**
	 * 条码列表，扫描界面提交的是条码列表
	 * 
	 * @param list
	 * @param mergeMode
	 */
	public void addOneGoods(ArrayList<PtypeEntity> list, int mergeMode) {
		// A null list is treated as empty, so the task is still started with a total of 0.
		if (list == null) {
			list = new ArrayList<PtypeEntity>();
		}

		// Walks back from the end and removes trailing lines that have no product id or user code,
		// stopping at the first filled line; blank lines in the middle stay. For example [A,
		// blank, blank] becomes [A], while [blank, A] is left as it is.
		Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();
		/*
		 * 删除末尾的空记录
		 */
		for (int i = vector.size() - 1; i >= 0; i--) {
			BakDlyEntity entity = vector.elementAt(i);
			if (entity.getPtypeId() == null
					|| entity.getPusercode() == null
					|| entity.getPtypeId().length() == 0
					|| entity.getPusercode().length() == 0) {
				vector.removeElementAt(i);
			} else {
				break;
			}
		}

		// Recorded after trimming, so it equals the index where the task's first new line will
		// land.
		lastDetailCount = dlyndxEntity.getDetails().size();
		// The adding itself is done by UpdateGoodsTask, which receives the merge mode and the
		// number of items to process.
		UpdateGoodsTask task = new UpdateGoodsTask(this);
		task.mergeMode = mergeMode;
		task.total = list.size();
		task.execute(list);
	}

	/**
	 * 根据序列号查询到商品后，refreshtype值为2
	 * 
	 * @param chosePosition
	 * @param ptypeEntity
	 * @param barcode
	 * @param refreshtype
	 *            0 -- 更新条码；其他值 -- 添加序列号
	 */
	public void chooseOneGoods(int chosePosition, PtypeEntity ptypeEntity,
			String barcode, int refreshtype) {
		// Replaces the product on an existing line in place; positions at or past the end of the
		// list are ignored without a message.
		Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();
		if (vector.size() > chosePosition) {
			// For a serial lookup (refreshtype 2) the serial is searched in every line, the target
			// line included, and the 1-based index of the first line holding it is shown before
			// the method returns.
			if (refreshtype == 2) {
				for (int i = 0; i < vector.size(); i++) {

					if (vector.elementAt(i).getSerials().contains(barcode)) {
						ToastUtil.showToasShort(this, "第" + (i + 1)
								+ "个商品详细包含此序列号！");
						return;
					}
				}
			}
			BakDlyEntity entity = vector.elementAt(chosePosition);
			entity.setPusercode(ptypeEntity.getPusercode());
			entity.setPfullname(ptypeEntity.getPfullname());
			/*
			 * 商品变更时，将批号、序列号、数量、折扣等信息恢复为默认值
			 */
			if (entity.getPtypeId() == null
					|| entity.getPtypeId().equals(ptypeEntity.getPtypeid())) {
			} else {
				// Reached only when the line already held a different product id; a blank line
				// (null id) or the same product keeps its batch, serials, quantity, discount and
				// gift flag.
				entity.setDatetime_produce("");
				entity.setBatchNum("");
				entity.setVector_Serials(new Vector<String>());
				entity.setQty(1.0);
				entity.setDiscount(1.0);
				entity.setIsAsPresent(false);
			}
			entity.setPtypeId(ptypeEntity.getPtypeid());
			// 型号和规格只要有一个不为空，则显示
			String style = ptypeEntity.getType();
			String punitname = ptypeEntity.getPunitname();

			// Type and unit name are joined with a comma when both are present: type "X1" and unit
			// "box" give "X1,box"; an empty type gives just the unit name, which may itself be
			// null.
			if (style == null || style.equals("")) {
				style = punitname;
			} else if (punitname != null && !punitname.equals("")) {
				style += "," + punitname;
			}

			entity.setStyle(style);
			entity.setManageType(ptypeEntity.getManageType());

			// Units and prices are fetched for the current company and the constant 6, the same
			// value saveData and setData store as the voucher type; barcodes are then attached to
			// the same unit vector.
			PtypeDao ptypeDao = new PtypeDao(myApplication);
			Vector<PtypeUnitEntity> vter = ptypeDao
					.GetPtypeUnitAndPricesList(dlyndxEntity.getBtypeid(),
							ptypeEntity.getPtypeid(), 6);

			ptypeDao.GetPtypeBarcodeList(ptypeEntity, vter);

			// GoodsDetail单位按照单位ID排序
			if (goodsAdapter != null && goodsAdapter.configValues != null) {
				// When option 11 of the adapter's goods-detail config is non-zero, units are
				// sorted by unit id; any exception, such as a short config array, is printed and
				// the line is still built.
				try {
					if (goodsAdapter.configValues[11] != 0) {
						PtypeUnitEntity.orderByUnit(vter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 按照扫描的单位重新排序单位
			int unitOrdid = ptypeDao.GetUnitOrdid(entity.getPtypeId(), barcode);
			PtypeUnitEntity.orderByOrderID(vter, unitOrdid);

			// The unit vector is stored before setDefaultViewUnit is called, and the same vector
			// is then given as the barcode list.
			entity.setVector(vter);
			entity.setDefaultViewUnit();
			entity.setVector_barcode(vter);


			// Refresh type 0 replaces the line's barcode; any other value, such as 2 for a serial
			// lookup, appends the scanned code as a serial.
			if (refreshtype == 0) {
				entity.setBarcode(barcode);
			} else {
				entity.addSerial(barcode);
			}

			// Resetting the adapter rebuilds the rows, the list scrolls to the edited line, and
			// the totals are then recomputed.
			goodsAdapter.setViewData(vector);
			goodsListView.setAdapter(goodsAdapter);
			goodsListView.setSelection(chosePosition);
			entityToUI_readOnly();
		}
	}

	public void discountChanged() {
		// Pushes the header discount into the document before the totals are redrawn, then
		// rebuilds the rows and scrolls to the end.
		dlyndxEntity.setFinalDiscount();

		entityToUI_readOnly();

		// The adapter can still be null when this runs before initUIValue; then only the totals
		// are updated.
		if (goodsAdapter != null) {
			goodsAdapter.setViewData(dlyndxEntity.getDetails());
			goodsListView.setAdapter(goodsAdapter);
			goodsListView.setSelection(goodsAdapter.getCount());
		}
	}

	public void entityToUI_readOnly() {
		// Totals are recalculated from the detail lines first, so the three read-only labels
		// always show values derived from the current lines.
		dlyndxEntity.calculate();
		myApplication.getStaticUserInfo().isHaveLimit(0);

		this.totalView.setText(dlyndxEntity.getTotal() + "");
		this.goodsCountView.setText(dlyndxEntity.getGoodsCount() + "");
		this.totalAfterDiscountView.setText(dlyndxEntity.getTotalAfterDiscount()
				+ "");
	}

	@Override
	public void exit() {
		// New and edit forms (states 0 and 1) ask for confirmation before leaving; read-only and
		// view forms close at once.
		if (formState == 0 || formState == 1) {
			showExitWarn();
		} else {
			finish();
		}
	}

	public void initUIValue(boolean notPrint) {
		// Page 0 is the summary view and page 1 the detail view (see initView); both are bound
		// from the same entity.
		View view = ((ViewPagerAdapter) pager.getAdapter()).getView(0);
		UiDataBinder.initUi_Data2UI(UiDataBinder.getAllChildViews(this, view),
				dlyndxEntity, notPrint);

		view = ((ViewPagerAdapter) pager.getAdapter()).getView(1);
		UiDataBinder.initUi_Data2UI(UiDataBinder.getAllChildViews(this, view),
				dlyndxEntity, notPrint);

		// The adapter is given the document's stock so that row lookups start from the header
		// stock.
		goodsAdapter = new DeliveryItemAdapter(this, dlyndxEntity, goodsListView, notPrint,myApplication);
		goodsAdapter.setKtypeid(dlyndxEntity.getKtypeid());
		goodsAdapter.setKfullname(dlyndxEntity.getKfullname());
		goodsListView.setAdapter(goodsAdapter);
	}

	@Override
	public void initView() {
		// Wires the tab buttons, inflates both pager pages and looks up every widget used by the
		// other methods.
		pager = (ViewPager) findViewById(R.id.viewPager);

		detailTabButton = (Button) findViewById(R.id.btn_details);
		detailTabButton.setOnClickListener(this);

		summaryTabButton = (Button) findViewById(R.id.btn_summary);
		summaryTabButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.txt_header_title);
		titleView.setText(R.string.products_business);

		LayoutInflater inflater = getLayoutInflater();
		View detailView = inflater.inflate(R.layout.panel_salesdetail_details,
				null);
		View summaryView = inflater
				.inflate(R.layout.panel_purchasedetail_summary, null);

		// Order matters: index 0 is the summary page and index 1 the detail page; setData and
		// initUIValue read pages by these indexes.
		ArrayList<View> views = new ArrayList<View>();
		views.add(summaryView);
		views.add(detailView);

		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
		pager.setAdapter(pagerAdapter);

		saveButton = (Button) findViewById(R.id.save_purchase_btn);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Widgets inside the pages are searched on the inflated page views directly rather than
		// through the activity.
		addRowButton = (Button) detailView.findViewById(R.id.add_row_btn);
		addRowButton.setOnClickListener(this);

		addCompanyButton = (Button) summaryView
				.findViewById(R.id.add_Company_btn);
		addCompanyButton.setOnClickListener(this);

		searchGoodsButton = (Button) detailView
				.findViewById(R.id.search_goods_btn);
		searchGoodsButton.setOnClickListener(this);

		totalView = (TextView) detailView.findViewById(R.id.txt_total);

		goodsCountView = (TextView) detailView
				.findViewById(R.id.tv_purchase_goods_count);

		dateEdit = (MyEditText) summaryView.findViewById(R.id.txt_date);

		employeeEdit = (MyEditText) summaryView.findViewById(R.id.txt_employee);

		numberEdit = (EditText) summaryView.findViewById(R.id.txt_number);

		departmentEdit = (MyEditText) summaryView
				.findViewById(R.id.txt_department);

		companyEdit = (MyEditText) summaryView.findViewById(R.id.txt_company);

		stockEdit = (MyEditText) summaryView.findViewById(R.id.txt_stock);

		discountEdit = (MyEditText) summaryView.findViewById(R.id.txt_discount);

		summaryEdit = (EditText) summaryView.findViewById(R.id.txt_summary);

		barcodeListButton = (Button) detailView
				.findViewById(R.id.barcode_list_btn);
		barcodeListButton.setOnClickListener(this);

		changeTotalEdit = (MyEditText) summaryView
				.findViewById(R.id.txt_changetotal);

		totalAfterDiscountView = (TextView) summaryView
				.findViewById(R.id.txt_total_after_discount);

		accountEdit = (MyEditText) summaryView.findViewById(R.id.txt_account);

		aTotalEdit = (MyEditText) summaryView.findViewById(R.id.txt_a_total);

		gatheringDateEdit = (MyEditText) summaryView
				.findViewById(R.id.txt_gathering_date);

		goodsListView = (ListView) detailView
				.findViewById(R.id.sale_details_listview);

		// 门店审核
		hangCheckBox = (CheckBox) summaryView.findViewById(R.id.hang_checkBox);
		checkInRow = (TableRow) summaryView.findViewById(R.id.checkin_tableRow);
	}

	/**
	 * 根据商品添加一条单据明细
	 * 
	 * @param entity
	 */
	public void loadData(PtypeEntity entity) {
		// Builds a new detail line from a product, taking the header discount, the product's
		// serials and its qtyTemp as quantity.
		BakDlyEntity btEntity = new BakDlyEntity();
		btEntity.setPusercode(entity.getPusercode());
		btEntity.setPfullname(entity.getPfullname());
		btEntity.setDiscount(dlyndxEntity.getDiscount());
		btEntity.setPtypeId(entity.getPtypeid());
		btEntity.setManageType(entity.getManageType());
		btEntity.setVector_Serials(entity.getSerials());
		// qtyTemp carries the count toMerge adds up for merged scans.
		btEntity.setQty(entity.getQtyTemp());

		PtypeDao ptypeDao = new PtypeDao(myApplication);
		Vector<PtypeUnitEntity> vter = ptypeDao.GetPtypeUnitAndPricesList(
				dlyndxEntity.getBtypeid(), entity.getPtypeid(), 6);
		ptypeDao.GetPtypeBarcodeList(entity, vter);

		// GoodsDetail单位按照单位ID排序
		if (goodsAdapter != null && goodsAdapter.configValues != null) {
			try {
				if (goodsAdapter.configValues[11] != 0) {
					PtypeUnitEntity.orderByUnit(vter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 按照扫描的单位重新排序单位
		int unitOrdid = ptypeDao.GetUnitOrdid(btEntity.getPtypeId(),
				entity.getBarcode());
		PtypeUnitEntity.orderByOrderID(vter, unitOrdid);

		btEntity.setVector(vter);
		btEntity.setDefaultViewUnit();
		btEntity.setVector_barcode(vter);


		// 型号和规格只要有一个不为空，则显示
		String style = entity.getType();
		String punitname = entity.getPunitname();

		if (style == null || style.equals("")) {
			style = punitname;
		} else if (punitname != null && !punitname.equals("")) {
			style += "," + punitname;
		}

		btEntity.setStyle(style);

		// The line is only appended; no row refresh or total recalculation happens here.
		dlyndxEntity.getDetails().addElement(btEntity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match the launches in this class: 0 and 2 come from the scanner started by
		// the two scan cases in onListener, 1 from Activity_checkNum, 3 from Activity_newCompany
		// and 4 from Activity_barcodeList.
		switch (requestCode) {
		// 条码列表提交的数据
		case 4:
			try {
				if (data != null) {
					@SuppressWarnings("unchecked")
					ArrayList<PtypeEntity> alist = (ArrayList<PtypeEntity>) data
							.getSerializableExtra("ptypelist");
					// scanType decides how duplicate items are merged before they are added.
					toMerge(data.getIntExtra("scanType", 0), alist);
				}

			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.scan_barcode_faliure);
			}
			break;
		// 新增往来单位返回
		case 3:
			try {
				if (data != null) {
					BtypeEntity btypeEntity = (BtypeEntity) data
							.getSerializableExtra("BtypeEntity");
					// A company with partner type 10, or a missing one, leaves the header company
					// unchanged.
					if (btypeEntity != null
							&& btypeEntity.getPartnertypeid() != 10) {
						String btypeid = btypeEntity.getBtypeid();
						String bfullname = btypeEntity.getBfullname();
						dlyndxEntity.setBtypeid(btypeid);
						dlyndxEntity.setBfullname(bfullname);
						companyEdit.setText(bfullname);
					}
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.scan_barcode_faliure);
			}
			break;

		// 扫一扫
		case 0:

			try {
				if (data != null) {
					// 获取扫描得到的条码
					String barcode = data.getStringExtra("barcode");
					int goodIndex = data.getIntExtra("goodIndex", 0);

					// An empty barcode shows the failure toast; a null barcode throws and reaches
					// the same toast through the catch below.
					if (barcode.equals("")) {
						ToastUtil.showToastLong(this,
								R.string.scan_barcode_faliure);
					} else {
						BarcodeGoodsSearchTask task = new BarcodeGoodsSearchTask(
								this);
						// The request code is passed along so the search task can tell a plain
						// scan (0) from a supplementary scan (2).
						task.execute(barcode, goodIndex, requestCode);

					}
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.scan_barcode_faliure);
			}
			break;

		// 检查序列号
		case 1:
			try {
				if (data != null) {
					String serialNums = data.getStringExtra("num");
					String assistNum = data.getStringExtra("des");
					int position = data.getIntExtra("position", 0);

					// The adapter builds a row view for the position, and its tag is expected to
					// be a GoodsRowView; a row without a tag ends handling here.
					Object tag = goodsListView.getAdapter().getView(position, null,
							null).getTag();

					if (tag == null) {
						return;
					}
					final GoodsRowView goodsView = (GoodsRowView) tag;
					goodsView.qtyEdit.setText(serialNums);
					goodsView.forwardView.setText(assistNum);

					Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();
					// The quantity is written back only for a position inside the list and a
					// non-empty count; text that is not a number makes Double.valueOf throw and
					// ends in the failure toast.
					if (position < vector.size() && serialNums != null
							&& !serialNums.equals("")) {
						BakDlyEntity pEntity = vector.elementAt(position);
						pEntity.setQty(Double.valueOf(serialNums));
						pEntity.setAssistNum(assistNum);
					}
					goodsAdapter.setViewData(vector);
					entityToUI_readOnly();
				}

			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.scan_barcode_faliure);
			}
			break;

		// 补充扫描
		case 2:
			if (data != null) {
				try {
					// 获取扫描得到的条码
					String barcode = data.getStringExtra("barcode");
					int goodIndex = data.getIntExtra("goodIndex", 0);

					if (barcode.equals("")) {
						ToastUtil.showToastLong(this,
								R.string.scan_barcode_faliure);
					} else {
						BarcodeGoodsSearchTask task = new BarcodeGoodsSearchTask(
								this);
						task.execute(barcode, goodIndex, requestCode);
					}

				} catch (Exception e) {
					ToastUtil.showToastLong(this, R.string.scan_barcode_faliure);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Handles the activity's own buttons; the tab cases swap the checked background between
		// the two tab buttons and move the pager.
		int id = view.getId();
		switch (id) {
		// 产品名搜索
		case R.id.search_goods_btn:
			SearchPanel.getInstance((MyApplication) getApplication())
					.showPanel(this, this,
							MyConst.SEARCH_TYPE.SEARCH_GOODS_MULTI, searchGoodsButton,
							dlyndxEntity.getKtypeid(),
							dlyndxEntity.getKfullname());
			break;

		case R.id.btn_back:
			exit();
			break;

		case R.id.btn_details:
			view.setBackgroundResource(R.drawable.tab_middle_bg_checked);
			pager.setCurrentItem(0, true);
			summaryTabButton.setBackgroundResource(2130837908);
			break;

		case R.id.btn_summary:
			view.setBackgroundResource(R.drawable.tab_middle_bg_checked);
			pager.setCurrentItem(1, true);
			detailTabButton.setBackgroundResource(2130837908);
			break;

		// 保存单据
		case R.id.save_purchase_btn:
			// Validation and saving run inside SetOrSaveDataTask, started with the argument 1.
			new SetOrSaveDataTask(this).execute(1);

			break;

		// 添加新的单据明细行
		case R.id.add_row_btn:
			// Taken before the new line is appended, so it equals the new line's index.
			lastDetailCount = dlyndxEntity.getDetails().size();
			BakDlyEntity entity = new BakDlyEntity();
			entity.setTotal(0d);
			entity.setQty(1d);
			entity.setUnit1("");
			// Unit id -1 marks a line whose unit has not been chosen yet; the line takes the
			// header discount.
			entity.setUnitId(-1);
			entity.setPrice(0d);
			entity.setDiscount(dlyndxEntity.getDiscount());
			entity.setDiscountPrice(0d);
			entity.setBeforeDiscountTotal(0d);
			entity.setCommment("");

			Vector<BakDlyEntity> bakDlyEntityList = dlyndxEntity.getDetails();
			bakDlyEntityList.addElement(entity);
			goodsAdapter.setViewData(bakDlyEntityList);
			goodsListView.setAdapter(goodsAdapter);
			goodsListView.setSelection(bakDlyEntityList.size());
			entityToUI_readOnly();
			break;

		case R.id.add_Company_btn:
			Intent intent = new Intent(this, Activity_newCompany.class);
			startActivityForResult(intent, 3);
			break;

		// 详细扫描
		case R.id.barcode_list_btn:
			Intent intent4 = new Intent(this, Activity_barcodeList.class);
			startActivityForResult(intent4, 4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved entity is restored before the layout is built, so setData only creates a fresh
		// document when nothing was restored.
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("DlyndxEntity") != null) {
				dlyndxEntity = (DlyndxEntity) savedInstanceState
						.getSerializable("DlyndxEntity");
			}
		}
		setContentView(R.layout.activity_purchaseinput);
		initView();
		// setData needs the widgets found by initView, so the two calls must stay in this order.
		setData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In read-only state 2 the back key gets default handling; in every other state it goes
		// through exit, which asks for confirmation in states 0 and 1.
		int currentType = formState;
		if (currentType != 2) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				exit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onListener(Object... os) {
		// Callback used by the search panel, the MyEditText fields and the goods rows; os[0] is
		// the source view and os[1] the picked value.
		if (os == null) {
			return;
		}
		// A missing value in os[1] shows a toast and stops, so the cases below can use os[1] when
		// it is present.
		if (os.length >= 2 && os[1] == null) {
			LongToast toast = LongToast.getInstance(this);
			toast.setText(2131165518);
			toast.show();
			return;
		}

		// Dispatch is by the source view's id; row widgets carry their line position as the tag,
		// which most cases parse back into an int.
		View source = (View) os[0];
		switch (source.getId()) {

		// 选择商品
		case 0:
		case 1:
			// A product picked for a row replaces that row's product, with os[2] as the barcode
			// and refresh type 0.
			chooseOneGoods(Integer.parseInt(source.getTag().toString()),
					(PtypeEntity) os[1], os[2].toString(), 0);
			break;

		case 2:
			// These ids are handled entirely by the goods adapter.
			goodsAdapter.onListener(os);
			break;

		case 3:
			goodsAdapter.onListener(os);
			break;

		case 7:
			goodsAdapter.onListener(os);
			break;

		case 8:
			goodsAdapter.onListener(os);
			break;

		// 序列号更新
		case 9: {
			// A result without a product id only appends the serial to the existing line; one with
			// a product id goes through chooseOneGoods with refresh type 2, which refuses serials
			// already used on any line.
			int pos = Integer.parseInt(source.getTag().toString());
			PtypeEntity ptypeENtity = (PtypeEntity) os[1];
			if (ptypeENtity.getPtypeid() == null
					|| ptypeENtity.getPtypeid().length() == 0) {
				int position = Integer.parseInt(source.getTag().toString());
				Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();
				BakDlyEntity bakDlyEntity = vector.elementAt(position);
				bakDlyEntity.addSerial(ptypeENtity.getSerialNum());

				goodsAdapter.setViewData(vector);
				goodsListView.setAdapter(goodsAdapter);
				goodsListView.setSelection(position);
			} else {
				String barcode = ptypeENtity.getSerialNum();
				chooseOneGoods(pos, ptypeENtity, barcode, 2);
			}
			break;
		}

		case 10:
			goodsAdapter.onListener(os);
			break;

		// 切换赠品
		case 13: {
			// Flips the line's gift flag when the position is inside the list; the rows are
			// refreshed either way.
			int position = Integer.parseInt(source.getTag().toString());
			Vector<BakDlyEntity> bakDlyEntityList = dlyndxEntity.getDetails();
			if (position <= bakDlyEntityList.size() - 1 && position >= 0) {
				BakDlyEntity entity = bakDlyEntityList.elementAt(position);
				entity.setIsAsPresent(!entity.getIsAsPresent());
			}
			goodsAdapter.setViewData(bakDlyEntityList);
			break;
		}

		// 监听批次
		case 15: {
			// Batch number and production date are copied from the picked batch, with nulls stored
			// as empty strings.
			int position = Integer.parseInt(source.getTag().toString());
			BatchNumEnity batchNumEnity = (BatchNumEnity) os[1];

			Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();

			BakDlyEntity bakDlyEntity = vector.elementAt(position);
			bakDlyEntity.setBatchNum(batchNumEnity.getBatchNum() == null ? ""
					: batchNumEnity.getBatchNum());
			bakDlyEntity
					.setDatetime_produce(batchNumEnity.getDatetime_produce() == null ? ""
							: batchNumEnity.getDatetime_produce());

			goodsAdapter.setViewData(vector);
			break;
		}
		// 监听生产日期
		case 16: {
			// Same copy as the batch case, reached from the production-date field.
			int position = Integer.parseInt(source.getTag().toString());
			BatchNumEnity batchNumEnity = (BatchNumEnity) os[1];

			Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();

			BakDlyEntity bakDlyEntity = vector.elementAt(position);
			bakDlyEntity
					.setDatetime_produce(batchNumEnity.getDatetime_produce() == null ? ""
							: batchNumEnity.getDatetime_produce());
			bakDlyEntity.setBatchNum(batchNumEnity.getBatchNum() == null ? ""
					: batchNumEnity.getBatchNum());

			goodsAdapter.setViewData(vector);
			break;
		}

		// 补充扫描添加商品
		case 1000: {
			// Two-phase flow: with no pending row, the source row is remembered and the scanner is
			// opened with request code 2; when the search result later comes back for that row,
			// the single product is wrapped in a list, applied through scanGoods, and the pending
			// row is cleared.
			int pos = Integer.parseInt(source.getTag().toString());
			if (pendingScanView != null && os.length >= 2) {
				PtypeEntity ptypeENtity = (PtypeEntity) os[1];
				ArrayList<PtypeEntity> ptList = new ArrayList<PtypeEntity>();
				ptList.add(ptypeENtity);

				scanGoods(ptList, pos);
				pendingScanView = null;
			} else {
				pendingScanView = source;
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("goodIndex", pos);
				startActivityForResult(intent, 2);
			}
			break;
		}

		// 经手人
		case R.id.txt_employee: {
			// Picking an employee also sets the header department from that employee, in both the
			// entity and the department field.
			EmployeeEntity employeeEntity = (EmployeeEntity) os[1];

			String employeeName = employeeEntity.getEfullname();

			employeeEdit.setText(employeeName);
			dlyndxEntity.setEtypeid(employeeEntity.getEtypeid() + "");

			String departmentName = employeeEntity.getdfullname();
			departmentEdit.setText(departmentName);

			String dScode = employeeEntity.getDepartment();

			dlyndxEntity.setDeptID(dScode);

			// 实体中设置经手人名字
			dlyndxEntity.setEfullname(employeeName);

			break;
		}

		// 仓库
		case R.id.txt_stock: {
			// The stock is stored in the header and handed to the adapter, so later row lookups
			// use the new stock.
			StockEntity stockEntity = (StockEntity) os[1];
			String ktypeid = stockEntity.getKtypeid();
			String kfullname = stockEntity.getKfullname();

			stockEdit.setText(kfullname);

			dlyndxEntity.setKtypeid(ktypeid);
			dlyndxEntity.setKfullname(kfullname);
			goodsAdapter.setKtypeid(ktypeid);
			goodsAdapter.setKfullname(kfullname);
			break;
		}

		// 往来单位
		case R.id.txt_company: {
			// Only the id and name are stored; existing lines keep the prices they were given.
			BtypeEntity btypeEntity = (BtypeEntity) os[1];
			String btypeid = btypeEntity.getBtypeid();
			String bfullname = btypeEntity.getBfullname();

			dlyndxEntity.setBtypeid(btypeid);
			dlyndxEntity.setBfullname(bfullname);
			companyEdit.setText(bfullname);

			break;
		}

		// 部门
		case R.id.txt_department: {
			// Picking a department overrides the one set from the employee.
			DepartmentEntity departEntity = (DepartmentEntity) os[1];
			String dFullName = departEntity.getDfullname();

			departmentEdit.setText(dFullName);

			String dtypeid = departEntity.getDtypeid();
			dlyndxEntity.setDeptID(dtypeid);

			dlyndxEntity.setDfullname(dFullName);

			break;
		}

		// 日期
		case R.id.txt_date: {
			// The picked date is stored as text; the field shows it itself.
			String date = os[1].toString();

			dlyndxEntity.setDate(date);
			break;
		}

		// 收款日期
		case R.id.txt_gathering_date: {
			String gatheringDate = os[1].toString();

			dlyndxEntity.setGatheringDate(gatheringDate);

			break;
		}

		// 单据编号
		case R.id.txt_number: {
			String number = os[1].toString();

			dlyndxEntity.setNumber(number);
			break;
		}

		// 商品搜索结果
		case R.id.search_goods_btn:
			// Results of a multi-product search are added at the end through addOneGoods with
			// merge mode 0.
			addOneGoods((ArrayList<PtypeEntity>) os[1], 0);
			break;

		case R.id.sale_details_listview:
			// Row edits in the list report here so the header totals follow them.
			entityToUI_readOnly();
			break;

		// 扫描添加商品
		case 2131493634: {
			// Same two-phase scan as case 1000, except the scanner uses request code 0 and the
			// result is already a list of products.
			int pos = Integer.parseInt(source.getTag().toString());
			if (pendingScanView != null && os.length >= 2) {
				ArrayList<PtypeEntity> ptList = (ArrayList<PtypeEntity>) os[1];

				scanGoods(ptList, pos);
				pendingScanView = null;
			} else {
				pendingScanView = source;
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("goodIndex", pos);
				startActivityForResult(intent, 0);
			}
			break;
		}

		// 合計
		case R.id.txt_a_total: {
			// Accepted only between 0 and the total after discount: with 100 after discount, 80 is
			// stored and shown, while 120 or a negative value restores the previous amount in the
			// field and shows a toast.
			String aTotal = (String) os[1];
			double doubleValue = NumberUtil.isValidDoubleNumber(aTotal);

			if (doubleValue < 0d) {
				aTotalEdit.setText(dlyndxEntity.getaTotal() + "");
				ToastUtil.showToastLong(this,
						R.string.ptype_unit_number_tip);

			} else if (!(doubleValue >= 0d
					&& doubleValue <= dlyndxEntity.getTotalAfterDiscount())) {
				aTotalEdit.setText(dlyndxEntity.getaTotal() + "");
				ToastUtil.showToastShort(this, 2131165729, 2131165714,
						2131165476);

			} else {
				dlyndxEntity.setATotal(doubleValue);
				aTotalEdit.setText(doubleValue + "");

				entityToUI_readOnly();
			}
			break;
		}

		// 找零金额
		case R.id.txt_changetotal: {
			// Limited to the range 0 to the document total; a rejected value puts the previous
			// change amount back in the field.
			String discountTotal = (String) os[1];
			double doubleValue = NumberUtil.isValidDoubleNumber(discountTotal);

			if (doubleValue < 0d) {
				changeTotalEdit.setText(dlyndxEntity.getChangeTotal() + "");
				ToastUtil.showToastLong(this,
						R.string.ptype_unit_number_tip);

			} else if (!(doubleValue >= 0d
					&& doubleValue <= dlyndxEntity.getTotal())) {
				changeTotalEdit
						.setText(dlyndxEntity.getChangeTotal() + "");
				ToastUtil.showToastShort(this, 2131165712, 2131165683,
						2131165476);

			} else {
				// 实体赋值
				dlyndxEntity.setChangeTotal(doubleValue);
				changeTotalEdit.setText(doubleValue + "");

				entityToUI_readOnly();
			}
			break;
		}

		// 优惠
		case R.id.txt_discount: {
			// The discount must lie in (0, 1]: 0.9 is accepted and spread to the lines through
			// discountChanged, while 0 or 1.5 restores the previous value.
			String discount = (String) os[1];
			double doubleValue = NumberUtil.isValidDoubleNumber(discount);

			if (doubleValue <= 0d || doubleValue > 1.00d) {
				discountEdit.setText(dlyndxEntity.getDiscount() + "");
				ToastUtil.showToastLong(this,
						R.string.ptype_unit_number_tip);

			} else {
				// 实体赋值
				dlyndxEntity.setDiscount(doubleValue);
				discountEdit.setText(doubleValue + "");

				discountChanged();
			}
			break;
		}

		// 收款账户
		case R.id.txt_account: {
			// An account whose id is "231" is refused with a toast and the header account is left
			// as it was.
			AtypeEntity atypeEntity = (AtypeEntity) os[1];
			String afullname = atypeEntity.getAfullname();
			if (atypeEntity != null && atypeEntity.getAtypeid().equals("231")) {
				ToastUtil.showToasShort(this,
						"收款账户不能选择优惠!");
			} else {
				accountEdit.setText(afullname);

				dlyndxEntity.setAtypeid(atypeEntity.getAtypeid());
				dlyndxEntity.setAfullname(afullname);
			}
			break;
		}

		// 删除商品行
		case R.id.delete: {
			// Removes the line when the position is inside the list, then rebuilds the rows and
			// totals.
			int position = Integer.parseInt(source.getTag().toString());

			Vector<BakDlyEntity> bakDlyEntityList = dlyndxEntity.getDetails();
			if (position <= bakDlyEntityList.size() - 1 && position >= 0) {
				bakDlyEntityList.removeElementAt(position);
				goodsAdapter.setViewData(bakDlyEntityList);
				goodsListView.setAdapter(goodsAdapter);
				entityToUI_readOnly();
			}
			break;
		}

		// 检查序列号
		case 2131493639: {
			// Opens the serial-check screen for the tapped line; its answer returns through
			// onActivityResult with request code 1.
			Intent intent = new Intent(this, Activity_checkNum.class);
			int position = (Integer) source.getTag();

			intent.putExtra("index", position);

			Vector<BakDlyEntity> bakDlyEntityList = dlyndxEntity.getDetails();
			intent.putExtra("entityType", 1);
			intent.putExtra("BakDlyEntity", bakDlyEntityList.elementAt(position));

			startActivityForResult(intent, 1);
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so a saved entity replaces the one setData prepared.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			Serializable se = savedInstanceState
					.getSerializable("DlyndxEntity");
			if (se != null) {
				dlyndxEntity = (DlyndxEntity) se;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The whole document, lines included, is saved under the key "DlyndxEntity", which
		// onCreate and onRestoreInstanceState read back.
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putSerializable("DlyndxEntity", dlyndxEntity);
		}
	}

	/**
	 * 保存订单到表中
	 */
	public void saveData() {
		// Reads the form fields first; the entity is only changed after all checks pass.
		String date = dateEdit.getText().toString();
		String number = numberEdit.getText().toString();
		String gatheringDate = gatheringDateEdit.getText().toString();
		String discountString = discountEdit.getText().toString();
		String summary = summaryEdit.getText().toString();

		double total = 0d;
		// The total is parsed from the label that entityToUI_readOnly fills, with empty text
		// counted as 0.
		String totalstr = totalView.getText().toString();

		if (totalstr.equals("")) {
			total = 0d;
		} else {
			total = Double.valueOf(totalView.getText().toString());
		}

		double changetotal = 0d;
		String changetotalstr = changeTotalEdit.getText().toString();
		if (changetotalstr.equals("")) {
			changetotal = 0d;
		} else {
			changetotal = Double.valueOf(changeTotalEdit.getText().toString()); // 找零金额
		}

		String totalAfterDiscountString = totalAfterDiscountView.getText()
				.toString();
		String aTotalString = aTotalEdit.getText().toString();

		// 非空检查
		int[] ids = new int[] { R.id.txt_date, R.id.txt_number,
				R.id.txt_employee, R.id.txt_company, R.id.txt_gathering_date,
				R.id.txt_stock, R.id.txt_discount };
		int[] labels = new int[] { R.string.date, R.string.number,
				R.string.employe, R.string.company, R.string.gather_date,
				R.string.stock, R.string.discount };

		// Builds one message for the seven required fields; an empty result means all are filled.
		// A checked hang box skips this check and the discount checks below.
		String autoCheckIsnull = CheckUtil.autoCheckIsnull(this, ids, labels,
				R.string.cannot_be_empty_format);

		// 检查空
		if (StringUtil.toTrim(autoCheckIsnull).equals("")
				|| hangCheckBox.isChecked()) {

			// 检查取值范围
			ids = new int[] { R.id.txt_discount };
			labels = new int[] { R.string.discount };

			// Second pass on the discount alone: the emptiness message is tested first, then the
			// range message.
			String autoCheckValue = CheckUtil.autoCheckValue(this, ids, labels,
					new int[] { R.string.discount_large_min,
							R.string.discount_small_max }, new int[] {
							R.string.cannot_be_empty_format,
							R.string.number_range_format });

			// 检查是否为空
			autoCheckIsnull = CheckUtil.autoCheckIsnull(this, ids, labels,
					R.string.cannot_be_empty_format);

			// 检查空
			if (StringUtil.toTrim(autoCheckIsnull).equals("")
					|| hangCheckBox.isChecked()) {

				// 检查取值范围
				if (StringUtil.toTrim(autoCheckValue).equals("")
						|| hangCheckBox.isChecked()) {
				} else {
					ToastUtil.showToastLong(this, autoCheckValue);
					return;
				}
			} else {
				ToastUtil.showToastLong(this, autoCheckIsnull);
				return;
			}

		} else {
			ToastUtil.showToastLong(this, autoCheckIsnull);
			return;
		}

		// 检查商品数量
		Vector<BakDlyEntity> details = dlyndxEntity.getDetails();
		// Lines with no product name or user code are removed; i-- re-examines the element that
		// shifted into the removed slot. [A, blank, B] ends as [A, B].
		for (int i = 0; i < details.size(); i++) {
			BakDlyEntity bakDlyEntity = details.elementAt(i);
			String pfullname = bakDlyEntity.getPfullname();
			String pusercode = bakDlyEntity.getPusercode();

			if (pfullname == null || pusercode == null || pfullname.equals("")
					|| pusercode.equals("")) {
				details.removeElement(bakDlyEntity);
				i--;
			}
		}

		goodsAdapter.setViewData(details);
		// A document without lines is refused unless it is being hung.
		if (details.size() == 0 && !hangCheckBox.isChecked()) {
			ToastUtil.showToasShort(this, R.string.goodsCount_empty);
			return;
		}

		// More than 500 lines are refused.
		if (goodsAdapter.getCount() > 500) {
			ToastUtil.showToasShort(this, R.string.over_goodscount);
			return;
		}
		// Two indexes from the adapter: when both are non-negative, a confirmation dialog names
		// the first row (shown 1-based) and SellDetailClearListener gets that index; when only the
		// first is non-negative, the list scrolls to that row and saving stops.
		int[] goodsCheckResoult = goodsAdapter.autoCheckGoods();
		if (goodsCheckResoult[0] >= 0 && goodsCheckResoult[1] >= 0) {
			int i1 = goodsCheckResoult[0];
			if (i1 >= 0) {
				String stcPfullname = details.elementAt(i1).getPfullname();
				Dialog dialog = ToastUtil.creatDialog(
						this,
						R.string.notification,
						String.format(
								getResources().getString(
										R.string.warn0_format),
								(goodsCheckResoult[0] + 1) + "", stcPfullname));
				ToastUtil.addDialogButtons(dialog,
						new int[] { DialogInterface.BUTTON_POSITIVE,
								DialogInterface.BUTTON_NEUTRAL }, new int[] {
								R.string.sure, R.string.cancel },
						new SellDetailClearListener(this, i1));
				dialog.show();
				return;
			}
		} else if (goodsCheckResoult[0] >= 0) {
			goodsListView.setSelection(goodsCheckResoult[0]);
			return;
		}
		// Form values are copied into the entity only after every check has passed.
		dlyndxEntity.setVchType(6);
		dlyndxEntity.setDate(date);
		dlyndxEntity.setSummary(summary);
		dlyndxEntity.setNumber(number);
		dlyndxEntity.setGatheringDate(gatheringDate);
		// An empty discount defaults to 1.0 and an empty received amount to 0.0 before parsing.
		if (discountString == null || discountString.equals("")) {
			discountString = "1.0";
		}
		dlyndxEntity.setDiscount(Double.parseDouble(discountString));
		dlyndxEntity.setTotal(total);
		dlyndxEntity.setTotal2(total + "");
		dlyndxEntity.setChangeTotal(changetotal);
		dlyndxEntity.setComment("");
		dlyndxEntity.setSummary(summary);
		dlyndxEntity.setChangeTotal(changetotal);
		if (aTotalString == null || aTotalString.equals("")) {
			aTotalString = "0.0";
		}
		dlyndxEntity.setATotal(Double.parseDouble(aTotalString));

		
		// Saved documents start as not uploaded, and the hang box decides whether the document is
		// stored as hung.
		dlyndxEntity.setIsUpload(0);
		dlyndxEntity.setIsHang(hangCheckBox.isChecked() ? 1 : 0);// 是否挂起单据

		// State 0 inserts and state 1 updates; other states save nothing.
		switch (formState) {
		// 新增
		case 0:
			DlyndxDao dlyndxDao = new DlyndxDao(myApplication);
			// On insert, each line's serials are passed to the product DAO with the code 97 after
			// the document is stored.
			if (dlyndxDao.insertDlyndx(dlyndxEntity, hangCheckBox.isChecked())) {
				PtypeDao ptypeDao = new PtypeDao(myApplication);
				Vector<BakDlyEntity> allLines = dlyndxEntity.getDetails();
				for (int i = 0; i < allLines.size(); i++) {
					BakDlyEntity entity = allLines.elementAt(i);
					ptypeDao.UpdatePtypeEntityBySerial(entity.getPtypeId(),
							entity.getSerials_Str(), 97);
				}
				// Record kind 4 is the same one setData reads through getRecordId to prefill the
				// next number.
				saveRecordId(4);
				ToastUtil.showToasShort(this, R.string.sell_save_success);
				// Both broadcasts go out after a successful save so that listening input and
				// search screens can refresh.
				sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
				sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
				// 未挂起且需要提示打印
				if (!hangCheckBox.isChecked() && showPrintPrompt) {
					// The print dialog is offered only for documents that are not hung when the
					// print prompt setting is on; otherwise the screen closes.
					new PrintDialog(this, printListener);
				} else {
					finish();
				}
			} else {
				// On failure the DAO's check message for the same document is shown and the screen
				// stays open.
				ToastUtil.showToasShort(
						this,
						"错误信息：" + dlyndxDao.CheckDlyndx(dlyndxEntity, hangCheckBox.isChecked()));
			}

			break;
		// 修改
		case 1:

			dlyndxDao = new DlyndxDao(myApplication);
			// The edit path does not pass serials to the product DAO.
			if (dlyndxDao.updateDlyndx(myApplication, dlyndxEntity, hangCheckBox.isChecked())) {

				saveRecordId(4);
				ToastUtil.showToasShort(this,
						R.string.sell_update_success);
				sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
				sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
				// 未挂起且需要提示打印
				if (!hangCheckBox.isChecked() && showPrintPrompt) {
					new PrintDialog(this, printListener);
				} else {
					finish();
				}
			} else {
				ToastUtil.showToasShort(
						this,
						"错误信息：" + dlyndxDao.CheckDlyndx(dlyndxEntity, hangCheckBox.isChecked()));
			}
			break;
		default:
			break;
		}
	}

	public void scanBarcodeAddGoods(String barcode) {
		// Does nothing unless a row is waiting for a scan; the barcode is kept as the activity tag
		// so scanGoods can read it back.
		if (pendingScanView != null) {
			// Clearing the tag first drops any value left by an earlier scan.
			setTag(null);// 清除状态
			setTag(barcode);
			// 调用搜索接口，由搜索（异步）更新界面
			SearchPanel.getInstance((MyApplication) getApplication())
					.showPanel(this, this,
							MyConst.SEARCH_TYPE.SEARCH_GOODS_BARCODE,
							pendingScanView, dlyndxEntity.getKtypeid(),
							dlyndxEntity.getKfullname());
		}

	}

	public void scanBarcodeAddGoods_serial(String barcode, int pos) {
		// Same as scanBarcodeAddGoods, but the search is a serial-number search, and the line's
		// product id is passed where the stock id normally goes.
		if (pendingScanView != null) {
			setTag(null);// 清除状态
			setTag(barcode);
			// 调用搜索接口，由搜索（异步）更新界面
			SearchPanel.getInstance((MyApplication) getApplication())
					.showPanel(
							this,
							this,
							MyConst.SEARCH_TYPE.SEARCH_GOODS_SERIALNUM_BARCODE,
							pendingScanView, dlyndxEntity.getDetails()
									.elementAt(pos).getPtypeId(),
							dlyndxEntity.getKfullname());
		}

	}

	/**
	 * 添加条码扫描的商品
	 * 
	 * @param barcodeQtyList
	 * @param position
	 */
	public void scanGoods(ArrayList<PtypeEntity> barcodeQtyList, int position) {
		Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();
		// Trailing blank lines are removed as in addOneGoods, but the loop also stops at the
		// target position so the row being filled stays.
		for (int i = vector.size() - 1; i >= 0; i--) {
			BakDlyEntity entity = vector.elementAt(i);
			if (entity.getPtypeId() != null && entity.getPusercode() != null
					&& entity.getPtypeId().length() != 0
					&& entity.getPusercode().length() != 0 || i == position) {
				break;
			} else {
				vector.removeElementAt(i);
			}
		}

		// The barcode comes from the activity tag set by scanBarcodeAddGoods; a null tag would
		// throw here.
		lastDetailCount = dlyndxEntity.getDetails().size();

		// 获取barcode
		String barcode = getTag().toString();
		// One result fills the target row in place: quantity 1, header discount, and the first
		// unit's id, name, rate and first price.
		if (barcodeQtyList.size() == 1) {
			PtypeEntity entity = barcodeQtyList.get(0);
			// 更新
			BakDlyEntity bakDlyEntity = dlyndxEntity.getDetails().elementAt(
					position);
			bakDlyEntity.setPusercode(entity.getPusercode());
			bakDlyEntity.setPfullname(entity.getPfullname());

			bakDlyEntity.setQty(1d);
			bakDlyEntity.setDiscount(dlyndxEntity.getDiscount());

			bakDlyEntity.setPtypeId(entity.getPtypeid());

			// 更新 单位
			PtypeDao ptypeDao = new PtypeDao(myApplication);
			Vector<PtypeUnitEntity> vter = ptypeDao
					.GetPtypeUnitAndPricesList(dlyndxEntity.getBtypeid(),
							entity.getPtypeid(), 6);
			ptypeDao.GetPtypeBarcodeList(entity, vter);

			// With an empty barcode the unit order from the DAO is kept.
			if (!"".equals(barcode)) {
				int unitOrdid = ptypeDao.GetUnitOrdid(entity.getPtypeid(),
						barcode);
				PtypeUnitEntity.orderByOrderID(vter, unitOrdid);
			}
			bakDlyEntity.setVector(vter);
			bakDlyEntity.setManageType(entity.getManageType());

			// A product without units keeps its earlier unit fields and price.
			if (0 < vter.size()) {
				PtypeUnitEntity ptypeUnitEntity = vter.elementAt(0);

				bakDlyEntity.setUnitId(Integer.valueOf(ptypeUnitEntity.getOrdid()));
				bakDlyEntity.setUnit1(ptypeUnitEntity.getUnit1());
				bakDlyEntity.setUnitRate(ptypeUnitEntity.getURate());

				if (ptypeUnitEntity.getPrices().size() > 0) {
					PtypeUnitPriceEntity unitPriceEntity = (PtypeUnitPriceEntity) ptypeUnitEntity
							.getPrices().elementAt(0);

					bakDlyEntity.setPrice(unitPriceEntity.getPrice());
				}
			}

			bakDlyEntity.setVector_barcode(vter);
			bakDlyEntity.setBarcode(barcode);

			// 更新 型号规格
			String style = entity.getType();
			String punitname = entity.getPunitname();

			if (style == null || style.equals("")) {
				style = punitname;
			} else if (punitname != null && !punitname.equals("")) {
				style += "," + punitname;
			}
			bakDlyEntity.setStyle(style);
			// 更新视图
			goodsAdapter.setViewData(dlyndxEntity.getDetails());
			discountChanged();

		} else if (barcodeQtyList.size() > 1) {
			// 如果当前行存在，则替换
			if (position < dlyndxEntity.getDetails().size()) {
				// Several results replace the target row: it is removed, and the new lines are
				// appended at the end of the list, not inserted at the old position.
				dlyndxEntity.getDetails().removeElementAt(position);
			}

			// Each product becomes its own line with quantity 1 and the same scanned barcode.
			for (int i = 0; i < barcodeQtyList.size(); i++) {
				PtypeEntity entity = barcodeQtyList.get(i);
				// 更新
				BakDlyEntity bakDlyEntity = new BakDlyEntity();

				bakDlyEntity.setPusercode(entity.getPusercode());
				bakDlyEntity.setPfullname(entity.getPfullname());

				bakDlyEntity.setQty(1d);
				bakDlyEntity.setDiscount(dlyndxEntity.getDiscount());

				bakDlyEntity.setPtypeId(entity.getPtypeid());
				bakDlyEntity.setManageType(entity.getManageType());

				// 更新 单位
				PtypeDao ptypeDao = new PtypeDao(myApplication);
				Vector<PtypeUnitEntity> vter = ptypeDao
						.GetPtypeUnitAndPricesList(dlyndxEntity.getBtypeid(),
								entity.getPtypeid(), 6);
				ptypeDao.GetPtypeBarcodeList(entity, vter);

				if (!"".equals(barcode)) {
					int unitOrdid = ptypeDao.GetUnitOrdid(entity.getPtypeid(),
							barcode);
					PtypeUnitEntity.orderByOrderID(vter, unitOrdid);
				}
				bakDlyEntity.setVector(vter);

				if (0 < vter.size()) {
					PtypeUnitEntity ptypeUnitEntity = vter.elementAt(0);

					bakDlyEntity.setUnitId(Integer.valueOf(ptypeUnitEntity.getOrdid()));
					bakDlyEntity.setUnit1(ptypeUnitEntity.getUnit1());
					bakDlyEntity.setUnitRate(ptypeUnitEntity.getURate());
					if (ptypeUnitEntity.getPrices().size() > 0) {
						PtypeUnitPriceEntity unitPriceEntity = (PtypeUnitPriceEntity) ptypeUnitEntity
								.getPrices().elementAt(0);
						bakDlyEntity.setPrice(unitPriceEntity.getPrice());
					}
				}

				bakDlyEntity.setVector_barcode(vter);
				bakDlyEntity.setBarcode(barcode);

				// 更新 型号规格
				String style = entity.getType();
				String punitname = entity.getPunitname();

				if (style == null || style.equals("")) {
					style = punitname;
				} else if (punitname != null && !punitname.equals("")) {
					style += "," + punitname;
				}
				bakDlyEntity.setStyle(style);
				dlyndxEntity.getDetails().addElement(bakDlyEntity);
			}
			// Totals are recalculated before the view update, and discountChanged then spreads the
			// header discount and redraws.
			dlyndxEntity.calculate();
			// 更新视图
			goodsAdapter.setViewData(dlyndxEntity.getDetails());
			discountChanged();
		}
	}

	@Override
	public void setData() {
		// Prepares the document and the form for the state given in the intent.
		pager.setOnPageChangeListener(new SellDetailPageListener(this));
		if (dlyndxEntity == null) {
			dlyndxEntity = new DlyndxEntity();
		}
		// Voucher type 6 is set on every path before the state-specific branches.
		dlyndxEntity.setVchType(6);
		// Touch listeners route each field's picker back to onListener, keyed by the field's id;
		// the search type picks which list the panel shows.
		dateEdit.addTouchListener(this, this);
		employeeEdit.addTouchListener(this, this);
		employeeEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_EMPLOYEE);
		departmentEdit.addTouchListener(this, this);
		departmentEdit
				.setSearchType(MyConst.SEARCH_TYPE.SEARCH_DEPARTMENT);
		companyEdit.addTouchListener(this, this);
		companyEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
		stockEdit.addTouchListener(this, this);
		stockEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_STOCK);

		discountEdit
				.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		discountEdit.addTouchListener(this, this);

		changeTotalEdit
				.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		changeTotalEdit.addTouchListener(this, this);

		accountEdit.addTouchListener(this, this);
		accountEdit
				.setSearchType(MyConst.SEARCH_TYPE.SEARCH_ACCOUNT);

		aTotalEdit.addTouchListener(this, this);
		aTotalEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);

		gatheringDateEdit.addTouchListener(this, this);

		saveButton.setOnClickListener(this);

		// 获取窗体状态
		Intent intent = getIntent();
		// "stateForm" chooses the branch below; a missing extra means a new document.
		formState = intent.getIntExtra("stateForm", 0);

		switch (formState) {
		// 新建状态
		case 0:
			// A new document gets one blank line, but only when it has no lines yet, so a restored
			// document keeps its own.
			Vector<BakDlyEntity> vector = dlyndxEntity.getDetails();
			BakDlyEntity bakDlyEntity = new BakDlyEntity();
			bakDlyEntity.setTotal(0d);
			bakDlyEntity.setPtypeId("");
			// 商品名称
			bakDlyEntity.setPfullname("");
			bakDlyEntity.setQty(1d);
			bakDlyEntity.setUnit1("");
			bakDlyEntity.setPrice(0d);

			// baseInfo
			if (vector.size() == 0) {
				vector.addElement(bakDlyEntity);
			}

			dlyndxEntity.setUserid(myApplication.getStaticUserInfo().getUserid());

			// 自动填充经办人 和所属部门

			EmployeeDao employeeDao = new EmployeeDao(myApplication);

			// The current user's employee and department are filled in first; the operation
			// settings below can override them.
			EmployeeEntity entity = employeeDao
					.GetEmployeeEntityById(myApplication.getStaticUserInfo()
							.getEtypeId());
			if (entity != null) {
				dlyndxEntity.setEtypeid(entity.getEtypeid());
				dlyndxEntity.setEfullname(entity.getEfullname());
				dlyndxEntity.setDeptID(entity.getDepartment());
				dlyndxEntity.setDfullname(entity.getdfullname());
			}

			// 自动填充 仓库 收款账户 往来单位 经手人
			SettingsStore settingsStore = new SettingsStore(myApplication);
			// The operation settings come back as a string table; only row 0 is read.
			Object obj = settingsStore.selectOperateSettingsEntity();
			if (obj != null) {
				// Row 0 holds pairs of id and name: columns 1 and 2 for the stock, 3 and 4 for the
				// account, 7 and 8 for the company, and 13 and 14 for the employee; empty names
				// leave the defaults.
				String[][] ret = (String[][]) obj;
				if (ret.length > 0) {
					if (ret[0][2] != null && !ret[0][2].equals("")) {
						stockEdit.setText(ret[0][2]);
						dlyndxEntity.setKtypeid(ret[0][1]);
						dlyndxEntity.setKfullname(ret[0][2]);
					}
					if (ret[0][4] != null && !ret[0][4].equals("")) {
						accountEdit.setText(ret[0][4]);
						dlyndxEntity.setAtypeid(ret[0][3]);
						dlyndxEntity.setAfullname(ret[0][4]);
					}

					if (ret[0][8] != null && !ret[0][8].equals("")) {
						companyEdit.setText(ret[0][8]);
						dlyndxEntity.setBtypeid(ret[0][7]);
						dlyndxEntity.setBfullname(ret[0][8]);
					}

					if (ret[0][9] != null && !ret[0][9].equals("")) {
						// Columns 9 and 10 are flags that are true only for the value 1; text that
						// is not a number makes Integer.valueOf throw.
						showCheckInRow = Integer.valueOf(ret[0][9]) == 1 ? true
								: false;
					}

					if (ret[0][10] != null && !ret[0][10].equals("")) {
						showPrintPrompt = Integer.valueOf(ret[0][10]) == 1 ? true
								: false;
					}
					// A configured employee replaces the one from the user, and the department is
					// reloaded from that employee when found.
					if (ret[0][13] != null && !ret[0][13].equals("")) {
						employeeEdit.setText(ret[0][14]);
						dlyndxEntity.setEtypeid(ret[0][13]);
						dlyndxEntity.setEfullname(ret[0][14]);

						EmployeeEntity eEntity = employeeDao.GetEmployeeEntityById(ret[0][13]);
						if (eEntity != null) {
							dlyndxEntity.setDeptID(eEntity.getDepartment());
							dlyndxEntity.setDfullname(eEntity.getdfullname());
						}
					}
				}
			}
			// The store check-in row is hidden unless the settings turned it on.
			checkInRow.setVisibility(showCheckInRow ? View.VISIBLE : View.GONE);

			// 接受客流点过来的数据
			MobileCheckInEntity mobileCheckInEntity = (MobileCheckInEntity) getIntent()
					.getSerializableExtra("MobileCheckInEntity");
			// A check-in entity passed in the intent sets the company, overriding the settings
			// default.
			if (mobileCheckInEntity != null) {
				companyEdit.setText(mobileCheckInEntity.getBfullName());
				dlyndxEntity.setBtypeid(mobileCheckInEntity.getBtypeID());
				dlyndxEntity.setBfullname(mobileCheckInEntity.getBfullName());
			}
			// 自动填充单号
			String maxNumber = getRecordId(4);
			// Number and GUID are assigned only for new documents; edits keep the stored ones.
			dlyndxEntity.setNumber(maxNumber);
			dlyndxEntity.setGUID(new GuidZG().toString());

			// New documents load goods prices with editing allowed.
			new LoadGoodsPricesTask(this).execute(true);

			break;

		// 修改状态 --数据库相应位置修改 -- 界面填写
		// 只读状态 当前界面设置成为只读即可
		case 1:
		case 2:

			// Edit and read-only start from the intent's entity and switch to the stored copy
			// found by voucher code, keeping the intent's copy when none is found.
			dlyndxEntity = (DlyndxEntity) getIntent().getSerializableExtra(
					"DlyndxEntity");

			DlyndxDao dlyndxDao = new DlyndxDao(myApplication);
			DlyndxEntity entity2 = dlyndxDao.getDlyndx(myApplication,
					dlyndxEntity.getVchcode() + "");
			if (entity2 != null) {
				dlyndxEntity = entity2;
			}

			// Turned on for documents loaded for edit or read-only.
			dlyndxEntity.setListenUpdate(true);

			SettingsStore settingsStore2 = new SettingsStore(myApplication);
			Object obj2 = settingsStore2.selectOperateSettingsEntity();
			if (obj2 != null) {
				String[][] ret = (String[][]) obj2;
				if (ret[0][9] != null && !ret[0][9].equals("")) {
					showCheckInRow = Integer.valueOf(ret[0][9]) == 1 ? true
							: false;
				}

				if (ret[0][10] != null && !ret[0][10].equals("")) {
					showPrintPrompt = Integer.valueOf(ret[0][10]) == 1 ? true
							: false;
				}
			}
			checkInRow.setVisibility(showCheckInRow ? View.VISIBLE : View.GONE);

			if (formState == 1) {
				boolean canUpdate = true;// 默认可以修改
				// 打印后是否可以修改
				SettingsStore settingsStore3 = new SettingsStore(myApplication);
				String[][] config = settingsStore3.selectServerConfig();
				// With at least 7 config rows, row 2 column 1 decides whether printed documents
				// may be edited: "1" allows it, any other value or null forbids it; fewer rows
				// leave editing allowed.
				if (config != null && config.length >= 7) {
					if (config[2][1] != null) {
						canUpdate = config[2][1].equals("1");
					} else {
						canUpdate = false;
					}

					// A printed document that may not be edited drops to read-only state 2 and
					// hides the editing buttons; an unprinted one can always be edited.
					if (dlyndxEntity.getIsprint() == 1) {
						if (!canUpdate) {// 已经打印且权限为不可修改
							formState = 2;
							saveButton.setVisibility(View.GONE);
							addRowButton.setVisibility(View.GONE);
							searchGoodsButton.setVisibility(View.GONE);
							addCompanyButton.setVisibility(View.GONE);
							barcodeListButton.setVisibility(View.GONE);
						}
					} else {
						canUpdate = true;
					}
				}
				// The edit permission worked out above is passed to the price loader.
				new LoadGoodsPricesTask(this).execute(canUpdate);
			} else if (formState == 2) {
				// Read-only hides all editing buttons and loads prices without editing.
				addCompanyButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				addRowButton.setVisibility(View.GONE);
				searchGoodsButton.setVisibility(View.GONE);
				barcodeListButton.setVisibility(View.GONE);
				new LoadGoodsPricesTask(this).execute(false);

			}

			break;

		case 3:
			// View mode uses the intent's entity without a database reload and also hides the
			// detail page's title bar.
			dlyndxEntity = (DlyndxEntity) getIntent().getSerializableExtra(
					"DlyndxEntity");
			((ViewPagerAdapter) pager.getAdapter()).getView(1)
					.findViewById(R.id.purchase_details_title_bar)
					.setVisibility(View.GONE);

			addCompanyButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			addRowButton.setVisibility(View.GONE);
			searchGoodsButton.setVisibility(View.GONE);

			barcodeListButton.setVisibility(View.GONE);
			new LoadGoodsPricesTask(this).execute(false);
			// Totals are computed at once, as nothing else in this branch recalculates them.
			entityToUI_readOnly();
			break;
		}
	}

	/**
	 * 销售窗口的退出提示
	 */
	public void showExitWarn() {
		// Confirmation shown by exit for new and edited documents; exitWarnListener handles the
		// buttons.
		Dialog dialog = ToastUtil.creatDialog(this,
				R.string.notification, R.string.sell_abandon_Operate_warm);

		ToastUtil.addDialogButtons(dialog, new int[] {
				DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL },
				new int[] { R.string.sure, R.string.cancel }, exitWarnListener);

		dialog.show();
	}

	/**
	 * 销售窗口的保存提示
	 */
	public void showSaveWarn() {
		// Same dialog pattern, with saveWarnListener handling the buttons.
		Dialog dialog = ToastUtil.creatDialog(this, R.string.notification,
				R.string.sell_save_Operate_warm);
		ToastUtil.addDialogButtons(dialog, new int[] {
				DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL },
				new int[] { R.string.sure, R.string.cancel },
				saveWarnListener);

		dialog.show();
	}

	/**
	 * 保存后打印提示的监听
	 */
	private DialogInterface.OnClickListener printListener = new SellDetailPrintListener(this);

	/**
	 * 保存提示的监听
	 */
	private DialogInterface.OnClickListener saveWarnListener = new SellDetailExitListener(this);

	/**
	 * 退出提示的监听
	 */
	private DialogInterface.OnClickListener exitWarnListener = new SellDetailFinishListener(this);

	public void toMerge(int scanType, ArrayList<PtypeEntity> alist) {
		// Merges duplicate scans in place before adding them, then passes scanType on as the merge
		// mode.
		if (scanType == 0) {
			SettingsStore settingsStore = new SettingsStore(myApplication);
			int[] configValues = settingsStore.selectGoodsDetailConfig()
					.getConfig();
			// Barcode-list scans are merged only when option 14 of the goods-detail config is 1.
			int isMultiPtypeDifBarcode = configValues[14];

			// 配置为1时合并相同商品且相同条码的记录
			if (isMultiPtypeDifBarcode == 1) {

				// Items with the same trimmed product id and barcode fold into the first one,
				// whose qtyTemp grows by one per merged item: [A/b1, A/b1, A/b2] becomes [A/b1
				// with qtyTemp +1, A/b2].
				for (int i = 0; i < alist.size(); i++) {
					PtypeEntity a1 = alist.get(i);
					String ptypeid_a1 = a1.getPtypeid();
					String barcode_a1 = a1.getBarcode();
					// 后续所有数据比对前面元素
					for (int k = i + 1; k < alist.size(); k++) {
						PtypeEntity a2 = alist.get(k);
						// 合并
						if (ptypeid_a1.trim().equals(a2.getPtypeid().trim())
								&& barcode_a1.trim().equals(
										a2.getBarcode().trim())) {
							// k-- keeps the inner loop on the element that shifted into the
							// removed slot.
							alist.remove(k);
							k--;
							a1.setQtyTemp(a1.getQtyTemp() + 1);
						}
					}
				}
			}
		} else if (scanType == 1) {

			// Serial scans merge by product id alone, and each merged item's serial is added to
			// the kept item, so three scans of one product become one item holding three serials.
			for (int i = 0; i < alist.size(); i++) {
				PtypeEntity a1 = alist.get(i);
				String ptypeid_a1 = a1.getPtypeid();
				// 后续所有数据比对前面元素
				for (int k = i + 1; k < alist.size(); k++) {
					PtypeEntity a2 = alist.get(k);
					// 合并
					if (ptypeid_a1.trim().equals(a2.getPtypeid().trim())) {
						alist.remove(k);
						k--;
						a1.setQtyTemp(a1.getQtyTemp() + 1);
						a1.addSerial(a2.getSerialNum());
					}
				}
			}

		}
		// Runs for every scan type, including those that merge nothing.
		addOneGoods(alist, scanType);
	}

}
