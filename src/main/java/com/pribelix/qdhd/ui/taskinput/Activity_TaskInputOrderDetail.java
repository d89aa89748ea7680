/*
 * Runs the sales-order screen (voucher type 1), which creates, edits, views or checks an order
 * according to the "stateForm" extra. initView builds a two-page pager: page 0 holds the header
 * fields and page 1 the goods rows. setData then fills the order and sets which buttons show.
 * Every path edits the shared order.getDetails() vector, rebinds DlyOrderDetailAdapter with
 * setViewData and recomputes totals through entityToUI_readOnly. Search panels report back through
 * onListener and child screens through onActivityResult request codes 0–4. saveData checks the
 * fields, drops blank rows and then inserts or updates the order through DlyNdxOrderDao.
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
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.CheckUtil;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.EmployeeDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitPriceEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.panelTools.SearchPanel;
import com.pribelix.qdhd.util.LayoutCheckUtil;
import com.pribelix.qdhd.util.NumberUtil;
import com.pribelix.qdhd.util.PrintDialog;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Handles clicks on its own buttons, while selections from search panels and row widgets arrive
 * through the inherited onListener callback. It also uses the inherited myApplication,
 * getRecordId/saveRecordId and setTag/getTag.
 */
public class Activity_TaskInputOrderDetail extends BaseActivity implements
		View.OnClickListener {
	// 显示商品明细内容的ListView
	private ListView detailListView;
	// 点击选项卡滑动viewPager
	ViewPager viewPager;
	// tab button
	Button tab1Button, tab2Button;
	/**
	 * The order being edited. onCreate may restore it from saved state, but setData replaces it
	 * with the intent's order in states 1–3, so a restored order only survives in state 0.
	 */
	DlyNdxOrderEntity order;

	// 新建往来单位、新加一行商品等按钮
	private Button addRowButton, saveButton, barcodeListButton, newCompanyButton,
		searchGoodsButton, extraActionButton;
	// 正在扫描商品条码
	private Button pendingScanButton;
	// 视图的模式：0新增，1修改，2只读，3核对
	public int formState = 0;
	private TextView titleTextView, totalTextView, goodsCountTextView, infoTextView;
	// 单据的不同字段：仓库、日期、往来单位、交货日期、经手人、部门、折扣
	private MyEditText stockEdit, dateEdit, companyEdit, toDateEdit, employeeEdit,
			departmentEdit, discountEdit;
	private EditText numberEdit, summaryEdit;
	// 订单商品明细列表
	DlyOrderDetailAdapter detailAdapter;

	/**
	 * Must run after initView, because it uses the views and the pager adapter found there. It
	 * wires the search fields, then branches on formState to build or load the order.
	 */
	@Override
	public void setData() {
		viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));
		if (order == null) {
			order = new DlyNdxOrderEntity();
		}
		// Set before the branch, but states 1–3 replace the order object afterwards, and saveData
		// sets the type again before writing.
		order.setVchType(1);
		dateEdit.addTouchListener(this, this);
		toDateEdit.addTouchListener(this, this);
		employeeEdit.addTouchListener(this, this);
		employeeEdit.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
		departmentEdit.addTouchListener(this, this);
		departmentEdit.setSearchType(SEARCH_TYPE.SEARCH_DEPARTMENT);
		companyEdit.addTouchListener(this, this);
		companyEdit.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);
		stockEdit.addTouchListener(this, this);
		stockEdit.setSearchType(SEARCH_TYPE.SEARCH_STOCK);
		discountEdit.setSearchType(SEARCH_TYPE.NUMBER);
		discountEdit.addTouchListener(this, this);
		Intent intent = getIntent();
		// A missing extra gives 0, so the screen opens as a new order.
		formState = getIntent().getIntExtra("stateForm", 0);
		saveButton.setOnClickListener(this);
		switch (formState) {
		case 0:
			Vector<BakDlyOrderEntity> detail = order.getDetails();
			BakDlyOrderEntity dbNewInfo = new BakDlyOrderEntity();
			dbNewInfo.setTotal(0.0);
			dbNewInfo.setPtypeId("");
			dbNewInfo.setPfullname("");
			dbNewInfo.setQty(1.0);
			dbNewInfo.setUnit1("");
			dbNewInfo.setPrice(0.0);
			// The blank starter row is added only to an empty detail list, so an order restored
			// from saved state keeps its rows unchanged.
			if (detail.size() == 0) {
				detail.addElement(dbNewInfo);
			}

			// The defaults come from the logged-in user's employee record first. The operator
			// settings below may then override the employee, and with it the department.
			order.setUserid(myApplication.getStaticUserInfo().getUserid());
			
			EmployeeDao employeeDao = new EmployeeDao(myApplication);
			String str = myApplication.getStaticUserInfo()
					.getEtypeId();
			EmployeeEntity employee = employeeDao.GetEmployeeEntityById(str);
			if (employee != null) {
				order.setEtypeid(employee.getEtypeid());   //员工代码
				order.setEfullname(employee.getEfullname());   //员工名称
				order.setDeptID(employee.getDepartment());  //部门代码
				order.setDfullname(employee.getdfullname());  //部门名称
			}
			
			// 操作员配置信息
			SettingsStore settingsStore = new SettingsStore(myApplication);
			// From the setters below, row 0 of the operator settings holds stock id/name in
			// columns 1/2, company id/name in 5/6, the keep-open flag in 10, and employee id/name
			// in 13/14. A column is used only when its name or id column is non-empty.
			Object obj = settingsStore.selectOperateSettingsEntity();
			if (obj != null) {
				String[][] data = (String[][]) obj;
				if (data.length > 0) {
					if (data[0][2] != null && !data[0][2].equals("")) {
						// 默认仓库
						stockEdit.setText(data[0][2]);
						order.setKtypeid(data[0][1]);
						order.setKfullname(data[0][2]);
					}
					if (data[0][6] != null && !data[0][6].equals("")) {
						// 默认往来单位
						companyEdit.setText(data[0][6]);
						order.setBtypeid(data[0][5]);
						order.setBfullname(data[0][6]);
					}
					if (data[0][10] != null && !data[0][10].equals("")) {
						// Only the value 1 turns keepOpenAfterSave on. Any other integer turns it
						// off, and text that is not a number makes Integer.valueOf throw.
						keepOpenAfterSave = Integer.valueOf(data[0][10]) == 1 ? true : false;
					}
					if (data[0][13] != null && !data[0][13].equals("")) {
						employeeEdit.setText(data[0][14]);
						order.setEtypeid(data[0][13]);
						order.setEfullname(data[0][14]);
						// The department is looked up again for the configured employee, so it
						// replaces the department taken from the logged-in user above.
						EmployeeEntity em = employeeDao
								.GetEmployeeEntityById(data[0][13]);
						if (em != null) {
							order.setDeptID(em.getDepartment());
							order.setDfullname(em.getdfullname());
						}
					} 
				}
			}
	
			// 新增单据订单信息从客户签到过来的
			MobileCheckInEntity orgMobileCheckInEntity = (MobileCheckInEntity) intent
					.getSerializableExtra("MobileCheckInEntity");
			// This runs after the settings defaults, so a company passed in from a customer
			// check-in wins over the configured default company.
			if (orgMobileCheckInEntity != null) {
				companyEdit.setText(orgMobileCheckInEntity.getBfullName());
				order.setBtypeid(orgMobileCheckInEntity.getBtypeID());
				order.setBfullname(orgMobileCheckInEntity.getBfullName());
			}
			// Every new order gets a number from getRecordId(1). saveData calls saveRecordId(1)
			// only after a successful insert or update.
			String orderNumber = getRecordId(1);
			order.setNumber(orderNumber);
			// A new GUID is made each time setData runs in state 0, and this includes a
			// re-creation that restored an order from saved state.
			GuidZG guid = new GuidZG();
			order.setGUID(guid.toString());
			initUIValue(true);

			break;
		case 1:
		case 2:
			// 查看或修改订单时传过来的对象
			order = (DlyNdxOrderEntity) intent
					.getSerializableExtra("DlyNdxOrderEntity");
			order = new DlyNdxOrderDao(myApplication).getDlyNdxOrder(myApplication, order
					.getVchcode() + "");
			// goodsCount is not stored: calculate it before initUIValue binds it.
			entityToUI_readOnly();
			order.setListenUpdate(true);
			SettingsStore settingsStore1 = new SettingsStore(myApplication);
			Object obj1 = settingsStore1.selectOperateSettingsEntity();
			if (obj1 != null) {
				String[][] data = (String[][]) obj1;
				// Edit and view modes read only the keep-open flag. The default stock, company and
				// employee settings apply only to new orders.
				if (data.length > 0 && data[0][10] != null && !data[0][10].equals("")) {
					keepOpenAfterSave = Integer.valueOf(data[0][10]) == 1 ? true : false;
				} 
			}

			if (formState == 1) {
				boolean canEdit;
				SettingsStore settingsStore2 = new SettingsStore(myApplication);
				// The server config counts only when it has at least 7 rows. The flag in row 2,
				// column 1 equal to "1" allows editing an order whose isprint is 1. For example,
				// isprint 1 with the flag "0" switches to read-only (state 2), hides the edit
				// buttons and loads the order with canEdit false. An unprinted order, or a missing
				// config, always loads editable.
				String[][] data = settingsStore2.selectServerConfig();
				
				if(data != null && data.length >= 7){
					canEdit = data[2][1] != null?  (data[2][1].equals("1") ? true : false) : false;
					if(order.getIsprint()==1){
						if (!canEdit) {
							// 已提交且不可修改的订单转为只读
							formState = 2;
							saveButton.setVisibility(View.GONE);
							addRowButton.setVisibility(View.GONE);
							searchGoodsButton.setVisibility(View.GONE);
							newCompanyButton.setVisibility(View.GONE);
							barcodeListButton.setVisibility(View.GONE);
						}
					} else {
						canEdit = true;
					}
				} else {
					canEdit = true;
				}
				// The load task receives the edit permission worked out above, and the view-only
				// branch below passes false.
				new OrderDetailLoadTask(Activity_TaskInputOrderDetail.this).execute(canEdit);
			}else if (formState == 2) {
				saveButton.setVisibility(View.GONE);
				addRowButton.setVisibility(View.GONE);
				extraActionButton.setVisibility(View.GONE);
				searchGoodsButton.setVisibility(View.GONE);
				newCompanyButton.setVisibility(View.GONE);
				new OrderDetailLoadTask(Activity_TaskInputOrderDetail.this)
				.execute(false);
			} else {
				new OrderDetailLoadTask(Activity_TaskInputOrderDetail.this)
						.execute(true);
			}
			break;
		case 3:
			// Check mode shows the passed order as it is, with no database reload and no edit
			// controls.
			order = (DlyNdxOrderEntity) intent
					.getSerializableExtra("DlyNdxOrderEntity");

			// Pager index 1 is the goods-detail page, because initView adds the header page first.
			View tab1 = ((ViewPagerAdapter) viewPager.getAdapter()).getView(1);
			tab1.findViewById(R.id.goodsCount_Layout).setVisibility(View.GONE);

			newCompanyButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			addRowButton.setVisibility(View.GONE);
			extraActionButton.setVisibility(View.GONE);
			searchGoodsButton.setVisibility(View.GONE);
			newCompanyButton.setVisibility(View.GONE);
			new OrderDetailLoadTask(Activity_TaskInputOrderDetail.this).execute(false);
			entityToUI_readOnly();
			// The adapter may not exist yet when this line runs, so the rows are rebound here only
			// if it does.
			if (detailAdapter != null) {
				detailAdapter.setViewData(order.getDetails());
				detailListView.setAdapter(detailAdapter);
			}
			break;
		}
	}

	/**
	 * Set from operator setting column 10. After a successful save, true opens a PrintDialog that
	 * uses afterSaveListener, and false finishes the activity.
	 */
	private boolean keepOpenAfterSave;
	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.custom_viewPager);
		tab1Button = (Button) findViewById(R.id.custom_tab1_button);
		tab1Button.setOnClickListener(this);
		tab2Button = (Button) findViewById(R.id.custom_tab2_button);
		tab2Button.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.custom_title_textView);
		titleTextView.setText(R.string.order_add);
		findViewById(R.id.custom_return).setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.custom_save);
		saveButton.setOnClickListener(this);

		LayoutInflater inflater1 = getLayoutInflater();
		View layout1 = inflater1.inflate(R.layout.tab_goodsdetail_order, null);

		LayoutInflater inflater2 = getLayoutInflater();
		View layout2 = inflater2
				.inflate(R.layout.tab_singleinfo_order, null);

		// The page order sets the tab mapping: index 0 is the header-info page (tab 1) and index 1
		// is the goods page (tab 2).
		ArrayList<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		viewList.add(layout2);
		viewList.add(layout1);

		ViewPagerAdapter vp = new ViewPagerAdapter(viewList);
		viewPager.setAdapter(vp);

		findViewById(R.id.custom_return).setOnClickListener(this);

		newCompanyButton = (Button) layout2.findViewById(R.id.newCompany_btn);
		newCompanyButton.setOnClickListener(this);

		searchGoodsButton = (Button) layout1.findViewById(R.id.searchGoods_btn);
		searchGoodsButton.setOnClickListener(this);
		addRowButton = (Button) layout1.findViewById(R.id.addRow_btn);
		addRowButton.setOnClickListener(this);
		extraActionButton = (Button) layout2.findViewById(R.id.action_btn);
		extraActionButton.setOnClickListener(this);                       
		barcodeListButton = (Button) layout1.findViewById(R.id.barcodeList_btn);
		barcodeListButton.setOnClickListener(this);

		employeeEdit = (MyEditText) layout2.findViewById(R.id.edit_employee);
		departmentEdit = (MyEditText) layout2.findViewById(R.id.edit_department);
		
		dateEdit = (MyEditText) layout2.findViewById(R.id.edit_date);
		numberEdit = (EditText) layout2.findViewById(R.id.edit_number);
		companyEdit = (MyEditText) layout2.findViewById(R.id.edit_company);
		toDateEdit = (MyEditText) layout2.findViewById(R.id.edit_toDate);
		stockEdit = (MyEditText) layout2.findViewById(R.id.edit_store);
		discountEdit= (MyEditText) layout2.findViewById(R.id.edit_discount);
		summaryEdit = (EditText) layout2.findViewById(R.id.edit_summary);
		

		totalTextView = (TextView) layout1.findViewById(R.id.total_textView);
		goodsCountTextView = (TextView) layout1.findViewById(R.id.count_textView);
		infoTextView = (TextView) layout1.findViewById(R.id.info_textView);
		detailListView = (ListView) layout1.findViewById(R.id.goodsList);
	}

	/**
	 * 初始化各个界面控件的值
	 * 
	 * @param emptyDetail
	 *            订单详情是否为空
	 */
	public void initUIValue(boolean emptyDetail) {
		// 初始化订单数据到界面
		LayoutCheckUtil.initUi_Data2UI(LayoutCheckUtil.getAllChildViews(this,
				((ViewPagerAdapter) viewPager.getAdapter()).getView(0)), order,
				emptyDetail);
		LayoutCheckUtil.initUi_Data2UI(LayoutCheckUtil.getAllChildViews(this,
				((ViewPagerAdapter) viewPager.getAdapter()).getView(1)), order,
				emptyDetail);
		detailAdapter = new DlyOrderDetailAdapter(this, order, detailListView, emptyDetail);
		// The adapter keeps its own copy of the stock id and name, so the edit_store case in
		// onListener has to update both the order and the adapter.
		detailAdapter.setKtypeid(order.getKtypeid());
		detailAdapter.setKfullname(order.getKfullname());
		detailListView.setAdapter(detailAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:

			try {
				if (requestCode >= 0) {
					if (data == null) {
						return;
					}
					String barcode = data.getStringExtra("barcode");
					// goodIndex is the detail row that started the scan, and it defaults to row 0
					// when the extra is missing.
					int goodIndex = data.getIntExtra("goodIndex", 0);
					if (barcode.equals("")) {
						ToastUtil.showToastLong(this, R.string.msg_dateError);
					} else {
						// 根据条码加载商品信息
						new OrderBarcodeLookupTask(this).execute(barcode, goodIndex);
					}
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.msg_dateError);
			}
			break;
		case 3:
			try {
				if (data != null) {
					BtypeEntity bt = (BtypeEntity) data.getSerializableExtra("BtypeEntity");
					String id = null, name = null;
					// Only a new company whose partner type is 10 is accepted. Any other result
					// leaves the order's company unchanged.
					if (bt != null && bt.getPartnertypeid() == 10) {
						id = bt.getBtypeid();
						name = bt.getBfullname();
					} else {
						return;
					}
					order.setBtypeid(id);
					order.setBfullname(name);
					companyEdit.setText(name);
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.msg_dateError);
			}
			break;
		case 2:
		case 4:
			try {
				if (data != null) {
					// 对商品进行（同款同批次）合并
					// 下列：0批次模式，商品以及后面的批次号都相同的   才  合并
					// 下列：1序列号模式，商品相同的 都  合并
					int scanType = data.getIntExtra("scanType", 0);
					ArrayList<PtypeEntity> ptypeList = (ArrayList<PtypeEntity>) data
							.getSerializableExtra("ptypelist");

					// Duplicates are merged first, so each distinct product or batch arrives at
					// addOneGoods as a single row with a higher count.
					toMerge(scanType, ptypeList);
				}
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.msg_dateError);
			}
			break;
		case 1:
			try {
				if (data != null) {
					int position = data.getIntExtra("position", 0);
					// The row holder is taken from the tag of the adapter's view for that
					// position, and its quantity and auxiliary-count text are updated.
					View rowView = detailListView.getAdapter().getView(position, null, null);
					Object tag = rowView.getTag();
					if (tag != null) {
						DlyOrderRowHolder dlyorderHolder = (DlyOrderRowHolder) tag;
						String quantity = data.getStringExtra("num");
						String des = data.getStringExtra("des");
						dlyorderHolder.qtyView.setText(quantity);
						dlyorderHolder.assistNumView.setText(des);
						Vector<BakDlyOrderEntity> detail = order.getDetails();
						// The entity is updated only for a position inside the list and a
						// non-empty quantity. Text that is not a number makes Double.valueOf
						// throw, which the catch turns into the error toast.
						if (position < detail.size()
								&& quantity != null && !quantity.equals("")) {
							detail.elementAt(position).setQty(
									Double.valueOf(quantity));
							detail.elementAt(position).setAssistNum(des);
						}
						detailAdapter.setViewData(detail);
					}
				}
				break;
			} catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.msg_dateError);
			}
		}
	}

	// 对商品进行（同款同批次）合并
	// 下列：0批次模式，商品以及后面的批次号都相同的   才  合并
	// 下列：1序列号模式，商品相同的 都  合并
	public void toMerge(int scanType, ArrayList<PtypeEntity> ptypeList) {

		if (scanType == 0) {// 0批次模式
			// 单据商品明细扫码时同款同批次合并：0-不合并  1-合并
			if (new SettingsStore(myApplication).selectGoodsDetailConfig().getConfig()[14] == 1) {
				for (int i = 0; i < ptypeList.size(); i++) {
					PtypeEntity entity = ptypeList.get(i);
					String former_ptypeid = entity.getPtypeid();
					// In batch mode the barcode field acts as the batch key, so both the product
					// id and the barcode must match after trimming.
					String former_pbatch = entity.getBarcode();
					for (int temp = i + 1; temp < ptypeList.size(); temp++) {
						PtypeEntity entity1 = ptypeList.get(temp);
						String former_ptypeid1 = entity1.getPtypeid();
						String former_pbatch1 = entity1.getBarcode();
						if (former_ptypeid.trim()
								.equals((former_ptypeid1.trim())) && (former_pbatch).trim()
								.equals((former_pbatch1).trim())) {
							ptypeList.remove(temp);
							entity.setQtyTemp(entity.getQtyTemp() + 1);
							temp--;
						}
					}
				}
			}

		} else if (scanType == 1) {// 1序列号模式
			for (int i = 0; i < ptypeList.size(); i++) {
				PtypeEntity entity = ptypeList.get(i);
				String former_ptypeid = entity.getPtypeid();
				for (int temp = i + 1; temp < ptypeList.size(); temp++) {
					PtypeEntity entity1 = ptypeList.get(temp);
					String former_ptypeid1 = entity1.getPtypeid();
					if (former_ptypeid.trim()
							.equals((former_ptypeid1.trim()))) {
						ptypeList.remove(temp);
						entity.setQtyTemp(entity.getQtyTemp() + 1);
						// Serial mode ignores the barcode and merges by product id only,
						// collecting each merged serial number onto the kept entry.
						entity.addSerial(entity1.getSerialNum());//序列号
						temp--;
					}
				}
			}
		}
		addOneGoods(ptypeList, scanType);
	}

	// 根据商品信息生成一条订单明细并加入订单
	public void loadData(PtypeEntity ptypeEntity) {
		BakDlyOrderEntity dbobj1 = new BakDlyOrderEntity();
		dbobj1.setPusercode(ptypeEntity.getPusercode());
		dbobj1.setPfullname(ptypeEntity.getPfullname());
		dbobj1.setQty(ptypeEntity.getQtyTemp());
		dbobj1.setDiscount(order.getDefdiscount());
		dbobj1.setPtypeId(ptypeEntity.getPtypeid());
		dbobj1.setManageType(ptypeEntity.getManageType());// 序列号 or 非序列号

		PtypeDao textPtypeDao = new PtypeDao(myApplication);
		Vector<PtypeUnitEntity> vector_unit = textPtypeDao.GetPtypeUnitAndPricesList(order.getBtypeid(),
				ptypeEntity.getPtypeid(), 1);
		textPtypeDao.GetPtypeBarcodeList(ptypeEntity, vector_unit);
		if (detailAdapter != null && detailAdapter.goodsConfig != null) {
			try {
				// When goods-detail config slot 11 is non-zero, the unit list is sorted by unit
				// before being reordered by the barcode's unit id.
				if (detailAdapter.goodsConfig[11] != 0) {
					PtypeUnitEntity.orderByUnit(vector_unit);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int orderId = textPtypeDao.GetUnitOrdid(dbobj1.getPtypeId(), ptypeEntity.getBarcode());
		// Orders the unit list by the unit id that GetUnitOrdid finds for the scanned barcode.
		// setDefaultViewUnit is called after setVector, so it sees that ordering.
		PtypeUnitEntity.orderByOrderID(vector_unit, orderId);
		dbobj1.setVector(vector_unit);
		dbobj1.setDefaultViewUnit();
		dbobj1.setVector_barcode(vector_unit);

		// The style is "type,unit" when both are present, for example "Red" and "box" give
		// "Red,box". When one of them is empty, the style is just the other one.
		String type1 = ptypeEntity.getType();
		String unit = ptypeEntity.getPunitname();
		if (type1 == null || type1.equals("")) {
			type1 = unit;
		} else if (unit != null && !unit.equals("")) {
			type1 = type1 + "," + unit;
		}
		dbobj1.setStyle(type1);
		order.getDetails().addElement(dbobj1);
	}

	/**
	 * Applies the order's default discount through setFinalDiscount, then recomputes totals and
	 * rebinds the list so every row shows discounted values.
	 */
	public void discountChanged() {
		this.order.setFinalDiscount();
		entityToUI_readOnly();
		if (detailAdapter != null) {
			detailAdapter.setViewData(this.order.getDetails());
			detailListView.setAdapter(detailAdapter);
		}
	}

	/**
	 * 重新计算并显示商品数量和合计金额
	 */
	public void entityToUI_readOnly() {
		// calculate must run before the reads below, because goodsCount and TOTAL are only
		// refreshed by it.
		this.order.calculate();
		myApplication.getStaticUserInfo().isHaveLimit(0);

		goodsCountTextView.setText(this.order.getGoodsCount() + "");
		totalTextView.setText(this.order.getTOTAL() + "");
	}

	@Override
	public void onListener(Object... params) {
		super.onListener(params);
		// params[0] is the view that started the search or action, and params[1] is the chosen
		// value. A null chosen value means the search found nothing.
		if (params == null) {
			return;
		}
		if (params.length >= 2 && params[1] == null) {
			LongToast toast = LongToast.getInstance(this);
			toast.setText(R.string.msg_emptySearch);
			toast.show();
		} else {
			View v = (View) params[0];
			switch (v.getId()) {
			case R.id.edit_employee:
				EmployeeEntity employeeEntity = (EmployeeEntity) params[1];
				String id1 = employeeEntity.getEtypeid(); 					//员工id
				String name1 = employeeEntity.getEfullname(); 				//员工名字
				String depId = employeeEntity.getDepartment();				//部门id
				String depName = employeeEntity.getdfullname();				//部门名字
				employeeEdit.setText(name1);
				departmentEdit.setText(depName);
				order.setEtypeid(id1+"");
				order.setEfullname(name1);
				order.setDeptID(depId);
				order.setDfullname(depName);				
				break;
			case R.id.edit_department:
				DepartmentEntity dep = (DepartmentEntity) params[1];
				String depName1 = dep.getDfullname();
				String depId1 = dep.getDtypeid();
				departmentEdit.setText(depName1);
				order.setDeptID(depId1);
				order.setDfullname(depName1);
				break;
			case R.id.edit_discount:
				// The accepted range is (0, 1]. For example, 0.85 is stored and triggers a
				// recalculation, while 0 or 1.2 puts back the current default and shows the
				// discount error.
				double discount = NumberUtil.isValidDoubleNumber((String) params[1]);
				if(discount<=0||discount>1){
					discountEdit.setText(order.getDefdiscount()+"");
					ToastUtil.showToastLong(this,R.string.msg_discountError);
				}else{
					order.setDefdiscount(discount);
					discountEdit.setText(discount+"");
					discountChanged();
				}
				break;
				
			case R.id.edit_company:
				BtypeEntity btype_xz = (BtypeEntity) params[1];
				String id = btype_xz.getBtypeid();
				String name = btype_xz.getBfullname();
				order.setBtypeid(id);
				order.setBfullname(name);
				companyEdit.setText(name);
				break;
			case R.id.edit_store:
				StockEntity stock = (StockEntity) params[1];
				String stockId = stock.getKtypeid();
				String stockName = stock.getKfullname();
				stockEdit.setText(stockName);
				order.setKtypeid(stockId);
				order.setKfullname(stockName);
				// The adapter is updated along with the order, so rows added later use the newly
				// chosen stock. This assumes initUIValue has already created the adapter.
				detailAdapter.setKtypeid(stockId);
				detailAdapter.setKfullname(stockName);
				break;
				// 查询商品面板返回的选中商品
			case R.id.searchGoods_btn:
				previousDetailCount = order.getDetails().size();
				addOneGoods((ArrayList<PtypeEntity>) params[1], 0);
				break;
			case R.id.barcodeList_btn:
				Intent barcodeListIntent = new Intent(this, Activity_barcodeList.class);
				barcodeListIntent.putExtra("scanType", 2);
				startActivityForResult(barcodeListIntent, 4);
				break;
			case R.id.goodsList:
				entityToUI_readOnly();
				break;
			case R.id.productdetailrow_delete:
				// The delete view's tag holds the row index as text. An index outside 0..size-1 is
				// ignored without a change.
				int selection = Integer.parseInt(v.getTag().toString());
				Vector<BakDlyOrderEntity> tempdetail = order
						.getDetails();
				if (selection > tempdetail.size() - 1 || selection < 0) {
					break;
				}
				tempdetail.removeElementAt(selection);
				detailAdapter.setViewData(tempdetail);
				detailListView.setAdapter(detailAdapter);
				entityToUI_readOnly();
				break;
			// Views with small integer ids come from the detail rows. Ids 0 and 1 put the chosen
			// product into the row given by the view's tag, with params[2] as the barcode, and the
			// other listed ids are passed on to the adapter.
			case 0:
			case 1:
				chooseOneGoods(Integer.parseInt(v.getTag().toString()),
						(PtypeEntity) params[1], params[2].toString());
				break;
			case 2:
			case 3:
			case 7:
			case 8:
			case 10:
			case 15:
			case 16:
				detailAdapter.onListener(params);
				break;
			case R.id.tv_goods_serial:
				Intent intent = new Intent(this, Activity_checkNum.class);
				// The tag is cast directly to Integer here, while the other row handlers parse it
				// from text. The result returns as request code 1.
				int row = (Integer) v.getTag();
				intent.putExtra("index", row);
				Vector<BakDlyOrderEntity> data = order
						.getDetails();
				intent.putExtra("entityType", 2);
				intent.putExtra("BakDlyOrderEntity", data.elementAt(row));
				startActivityForResult(intent, 1);
				break;

			case R.id.tv_goods_scan:
				int selectedIndex = Integer.parseInt(v.getTag().toString());
				// The scan works in two passes. The first pass remembers the button and opens the
				// camera, whose result arrives at onActivityResult code 0. Once
				// scanBarcodeAddGoods has opened the barcode search panel with that button, a
				// later call here with a product list fills the row through scanGoods and clears
				// the pending button.
				if (pendingScanButton == null || params.length < 2) {
					// 保存正在扫码的按钮
					pendingScanButton = (Button) v;
					// 扫一扫
					int goodIndex = Integer.parseInt(v.getTag().toString());
					Intent intent1 = new Intent(this, CaptureActivity.class);
					intent1.putExtra("goodIndex", goodIndex);
					startActivityForResult(intent1, 0);
				} else {
					scanGoods((ArrayList<PtypeEntity>) params[1], selectedIndex);
					pendingScanButton = null;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Replaces the product in an existing row and keeps that row's quantity. An index past the end
	 * of the details does nothing. Units are reloaded for the new product and the current company,
	 * then ordered for the given barcode.
	 */
	public void chooseOneGoods(int index, PtypeEntity ptype, String barcode) {
		Vector<BakDlyOrderEntity> orderDetail = order.getDetails();
		if (orderDetail.size() > index) {
			BakDlyOrderEntity info = orderDetail.elementAt(index);
			info.setPusercode(ptype.getPusercode());
			info.setPfullname(ptype.getPfullname());
			info.setPtypeId(ptype.getPtypeid());
			info.setPusercode(ptype.getPusercode());
			info.setDiscount(order.getDefdiscount());

			info.setManageType(ptype.getManageType());// 序列号 or 非序列号

			// 颜色属性备注等
			String type = ptype.getType();
			String unit = ptype.getPunitname();
			if (type == null || type.equals("")) {
				type = unit;
			} else if (unit != null && !unit.equals("")) {
				type = type + "," + unit;
			}
			info.setStyle(type);

			// 计量单位和条码——集合
			PtypeDao textPtypeDao = new PtypeDao(myApplication);
			Vector<PtypeUnitEntity> vector_unit = textPtypeDao
					.GetPtypeUnitAndPricesList(order.getBtypeid(),
							ptype.getPtypeid(), 1);
			textPtypeDao.GetPtypeBarcodeList(ptype, vector_unit);
			if (detailAdapter != null && detailAdapter.goodsConfig != null) {
				try {
					if (detailAdapter.goodsConfig[11] != 0) {
						PtypeUnitEntity.orderByUnit(vector_unit);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			int orderId = textPtypeDao.GetUnitOrdid(info.getPtypeId(), barcode);
			PtypeUnitEntity.orderByOrderID(vector_unit, orderId);
			info.setVector(vector_unit);
			info.setDefaultViewUnit();
			info.setVector_barcode(vector_unit);
			info.setBarcode(barcode);

			detailAdapter.setViewData(orderDetail);
			detailListView.setAdapter(detailAdapter);
			detailListView.setSelection(index);
			entityToUI_readOnly();
		}
	}

	/**
	 * 移除末尾的空行后，异步添加所选商品
	 * 
	 * @param ptypeList
	 *            要添加的商品
	 */
	public void addOneGoods(ArrayList<PtypeEntity> ptypeList, int index) {
		Vector<BakDlyOrderEntity> orderDetail = order.getDetails();
		// Removes blank rows from the end only, stopping at the first row that has both a product
		// id and a product code. For example, [blank, A, blank, blank] becomes [blank, A].
		for (int k = orderDetail.size() - 1; k >= 0; k--) {
			BakDlyOrderEntity temp = orderDetail.elementAt(k);
			if (temp.getPtypeId() != null && temp.getPusercode() != null
					&& temp.getPtypeId().length() != 0
					&& temp.getPusercode().length() != 0) {
				break;
			}
			orderDetail.removeElementAt(k);
		}
		previousDetailCount = order.getDetails().size();
		OrderItemAddTask task = new OrderItemAddTask(Activity_TaskInputOrderDetail.this);
		// The task is told how many products to add, and it receives the whole list at once.
		task.total = ptypeList.size();
		task.execute(ptypeList);
	}

	/**
	 * Runs only while a scan is pending. The barcode is stored through setTag, where scanGoods
	 * later reads it with getTag, and then the barcode search panel opens on the pending button.
	 */
	public void scanBarcodeAddGoods(String tag) {
		if (pendingScanButton != null) {
			setTag(null);
			setTag(tag);

			SearchPanel.getInstance((MyApplication) getApplication()).showPanel(this, this,
					MyConst.SEARCH_TYPE.SEARCH_GOODS_BARCODE, pendingScanButton,
					order.getKtypeid(), order.getKfullname());
		}
	}

	// 扫描商品，填充商品的基本信息：名字、规格等
	public void scanGoods(ArrayList<PtypeEntity> ptypeList, int index) {
		Vector<BakDlyOrderEntity> orderDetail = order.getDetails();
		// Same trailing trim as addOneGoods, except that it also stops at the target row, so the
		// row being filled is never removed. For example, with index 1, [A, blank, blank] becomes
		// [A, blank].
		for (int k = orderDetail.size() - 1; k >= 0; k--) {
			BakDlyOrderEntity temp = orderDetail.elementAt(k);
			if (temp.getPtypeId() != null && temp.getPusercode() != null
					&& temp.getPtypeId().length() != 0
					&& temp.getPusercode().length() != 0 || k == index) {
				break;
			}
			orderDetail.removeElementAt(k);
		}
		previousDetailCount = order.getDetails().size();
		String barcode = getTag().toString();

		// A single match fills the target row in place with quantity 1, the first unit and that
		// unit's first price. Several matches replace the target row with one new row per product,
		// all with the same barcode.
		if (ptypeList.size() == 1) {
			PtypeEntity goodsInfo1 = ptypeList.get(0);

			BakDlyOrderEntity info = orderDetail.elementAt(index);
			info.setPusercode(goodsInfo1.getPusercode());
			info.setPfullname(goodsInfo1.getPfullname());
			info.setQty(1.0);
			info.setDiscount(order.getDefdiscount());

			info.setPtypeId(goodsInfo1.getPtypeid());
			info.setManageType(goodsInfo1.getManageType());// 序列号 or 非序列号

			// 计量单位和条码——集合
			PtypeDao textPtypeDao = new PtypeDao(myApplication);
			Vector<PtypeUnitEntity> vector_unit = textPtypeDao
					.GetPtypeUnitAndPricesList(order.getBtypeid(),
							goodsInfo1.getPtypeid(), 1);
			textPtypeDao.GetPtypeBarcodeList(goodsInfo1, vector_unit);
			// With an empty barcode there is no barcode unit to put first, so the units keep the
			// order the DAO returned.
			if (!"".equals(barcode)) {
				int orderId = textPtypeDao.GetUnitOrdid(goodsInfo1.getPtypeid(),
						barcode);
				PtypeUnitEntity.orderByOrderID(vector_unit, orderId);
			}
			info.setVector(vector_unit);
			if (0 < vector_unit.size()) {
				PtypeUnitEntity ptypeunit = vector_unit
						.elementAt(0);
				info.setUnitId(ptypeunit.getOrdid());
				info.setUnit1(ptypeunit.getUnit1());
				info.setUnitRate(ptypeunit.getURate());
				if (ptypeunit.getPrices().size() > 0) {
					info.setPrice(((PtypeUnitPriceEntity) ptypeunit.getPrices()
								.elementAt(0)).getPrice());
				}
			}
			info.setVector_barcode(vector_unit);
			info.setBarcode(barcode);

			String style = goodsInfo1.getType();
			String unit = goodsInfo1.getPunitname();
			if (style == null || style.equals("")) {
				style = unit;
			} else if (unit != null && !unit.equals("")) {
				style = style + "," + unit;
			}
			info.setStyle(style);

			detailAdapter.setViewData(order.getDetails());
			discountChanged();
		} else if (ptypeList.size() > 1) {
			if (index < order.getDetails().size()) {
				order.getDetails().removeElementAt(index);
			}
			for (int i = 0; i < ptypeList.size(); i++) {
				PtypeEntity goodsInfo1 = ptypeList.get(i);

				BakDlyOrderEntity info = new BakDlyOrderEntity();
				info.setPusercode(goodsInfo1.getPusercode());
				info.setPfullname(goodsInfo1.getPfullname());
				info.setQty(1.0);
				info.setDiscount(order.getDefdiscount());

				info.setPtypeId(goodsInfo1.getPtypeid());
				info.setManageType(goodsInfo1.getManageType());// 序列号 or 非序列号

				// 计量单位和条码——集合
				PtypeDao textPtypeDao = new PtypeDao(myApplication);
				Vector<PtypeUnitEntity> vector_unit = textPtypeDao
						.GetPtypeUnitAndPricesList(order.getBtypeid(),
								goodsInfo1.getPtypeid(), 1);
				textPtypeDao.GetPtypeBarcodeList(goodsInfo1, vector_unit);
				if (!"".equals(barcode)) {
					int orderId = textPtypeDao.GetUnitOrdid(
							goodsInfo1.getPtypeid(), barcode);
					PtypeUnitEntity.orderByOrderID(vector_unit, orderId);
				}
				info.setVector(vector_unit);
				if (0 < vector_unit.size()) {
					PtypeUnitEntity ptypeunit = vector_unit
							.elementAt(0);
					info.setUnitId(ptypeunit.getOrdid());
					info.setUnit1(ptypeunit.getUnit1());
					info.setUnitRate(ptypeunit.getURate());
					if (ptypeunit.getPrices().size() > 0) {
						info.setPrice(((PtypeUnitPriceEntity) ptypeunit
								.getPrices().elementAt(0)).getPrice());
					}
				}
				info.setVector_barcode(vector_unit);
				info.setBarcode(barcode);

				String style = goodsInfo1.getType();
				String unit = goodsInfo1.getPunitname();
				if (style == null || style.equals("")) {
					style = unit;
				} else if (unit != null && !unit.equals("")) {
					style = style + "," + unit;
				}
				info.setStyle(style);

				order.getDetails().addElement(info);
			}
			order.calculate();
			detailAdapter.setViewData(order.getDetails());
			discountChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_return:
			exit();
			break;
		case R.id.custom_save:
			saveData(); 
			break;
		case R.id.custom_tab1_button:
			// Each tab button marks itself pressed, resets the other tab's background and moves
			// the pager to its page.
			v.setBackgroundResource(R.drawable.btn_tab_middle_down);
			viewPager.setCurrentItem(0, true);
			tab2Button.setBackgroundResource(R.drawable.btn_tab_right);
			break;
		case R.id.custom_tab2_button:
			v.setBackgroundResource(R.drawable.btn_tab_middle_down);
			viewPager.setCurrentItem(1, true);
			tab1Button.setBackgroundResource(R.drawable.btn_tab_right);
			break;
		case R.id.searchGoods_btn:
			SearchPanel.getInstance((MyApplication) getApplication()).showPanel(this, this,
					MyConst.SEARCH_TYPE.SEARCH_GOODS_MULTI, searchGoodsButton,
					order.getKtypeid(), order.getKfullname());
			break;
		case R.id.barcodeList_btn:
			Intent intent = new Intent( this, Activity_barcodeList.class);
			intent.putExtra( "scanType", 2);
			startActivityForResult(intent, 2);
			break;
		case R.id.newCompany_btn:
			Intent intent1 = new Intent( this, Activity_newCompany.class);
			startActivityForResult(intent1, 3);
			break;
		case R.id.addRow_btn:
			previousDetailCount = order.getDetails().size();
			// A manual blank row starts with quantity 1, the order's default discount, zero money
			// fields and unit id -1 to mark no unit chosen. The list then scrolls to the end and
			// the totals are recomputed.
			BakDlyOrderEntity dbNewInfo = new BakDlyOrderEntity();
			dbNewInfo.setTotal(0.0);
			dbNewInfo.setQty(1.0);
			dbNewInfo.setDiscount(order.getDefdiscount());
			dbNewInfo.setUnit1("");
			dbNewInfo.setUnitId(-1);
			dbNewInfo.setPrice(0.0);
			dbNewInfo.setDiscountPrice(0.0);
			dbNewInfo.setBeforeDiscountTotal(0.0);
			dbNewInfo.setCommment("");
			Vector<BakDlyOrderEntity> dbData = order.getDetails();
			dbData.addElement(dbNewInfo);
			detailAdapter.setViewData(dbData);
			detailListView.setAdapter(detailAdapter);
			detailListView.setSelection(dbData.size());
			entityToUI_readOnly();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验并保存订单
	 */
	public void saveData() {
		String date = dateEdit.getText().toString();
		String number = numberEdit.getText().toString(); 
		String todate = toDateEdit.getText().toString();
		String dicount = discountEdit.getText().toString();
		String summary = summaryEdit.getText().toString();
		String total = totalTextView.getText().toString();
		int[] ids = { R.id.edit_date, R.id.edit_number, R.id.edit_employee, R.id.edit_company,
				R.id.edit_toDate, R.id.edit_store, R.id.edit_discount};
		int[] warns = { R.string.msg_date, R.string.msg_orderNumber, R.string.msg_staffName,
				R.string.msg_companyName, R.string.msg_toDate, R.string.msg_inStoreError,R.string.msg_order_discountEdit};
		int[] prefix = { R.string.msg_fillWarn, 2131165470 };
		// Checks the fields in this order: required fields, then the discount range, then that
		// rows exist, the row limit and the adapter's own goods check. The first failure shows its
		// message and stops the save.
		String msg = CheckUtil.autoCheckIsnull(this, ids, warns, R.string.msg_fillWarn);
		if (!StringUtil.toTrim(msg).equals("")) {
			ToastUtil.showToastLong(this, msg);
			return;
		}
		int[] ids2 = { R.id.edit_discount };
		int[] warns2 = { R.string.msg_order_discountEdit };
		int[] format = { R.string.msg_max1,R.string.msg_min1 };
		String msge1 = CheckUtil.autoCheckValue(this, ids2, warns2, format,
				prefix);
		if (!StringUtil.toTrim(msge1).equals("")) {
			ToastUtil.showToastLong(this, msge1);
			return;
		}

		Vector<BakDlyOrderEntity> detail = order.getDetails();
		// 从后往前删除未选商品的空行
		for (int i = detail.size() - 1; i >= 0; i--) {
			BakDlyOrderEntity info = detail.elementAt(i);
			String goodsName = info.getPfullname();
			String goodsNo = info.getPusercode();
			if (goodsName == null || goodsNo == null || goodsName.equals("")
					|| goodsNo.equals("")) {
				detail.removeElement(info);
			}
		}
		
		detailAdapter.setViewData(detail);
		
		if (detail.size() == 0) {
				ToastUtil.showToasShort(this, R.string.msg_detail);
				return;
		}
		// At most 500 rows are allowed, so for example 501 rows block the save.
		if(detailAdapter.getCount() > 500){
			ToastUtil.showToasShort(this, R.string.msg_detailMoreError);
			return;				
		}
		// A true result means the adapter found a problem with a row and has already handled the
		// message, so the save stops.
		if(detailAdapter.autoCheckGoods()){
			return;
		} 
		order.setVchType(1);
		order.setDate(date);
		order.setNumber(number); 
		order.setToDate(todate);
		// A blank discount is stored as 1.0. The total is read from the displayed text, so it is
		// the value last shown by entityToUI_readOnly.
		dicount = dicount == null || dicount.equals("") ? "1.0" : dicount;
		order.setDefdiscount(Double.valueOf(dicount));
		total = total == null || total.equals("") ? "0.0" : total;
		order.setTOTAL(Double.valueOf(total));
		order.setSummary(summary);  
		// Every save, including an edit, resets the completed and uploaded flags to 0.
		order.setOrderOver(0);
		order.setIsUpload(0);
		switch (formState) {
		case 0:
			DlyNdxOrderDao dao = new DlyNdxOrderDao(myApplication);
			boolean success = dao.insertDlyndxOrder(order, false);
			if (success) {
				ToastUtil.showToasShort(this, R.string.msg_saveSuccess);
				saveRecordId(1);
				// Only an insert sends both broadcasts, so lists listening for task input and
				// search can refresh. An update sends none.
				sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
				sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
				if (keepOpenAfterSave) { 
					new PrintDialog(this, afterSaveListener);
				} else {
					finish();
				}
			} else { 
				// On failure the DAO's check method is run again on the same order to produce the
				// message shown to the user.
				ToastUtil.showToasShort(this, "错误信息："+dao.CheckDlyndxOrder(order, false));
			}
			break;
		case 1:
			order.setDate(dateEdit.getText().toString());
			order.setToDate(toDateEdit.getText().toString());
			order.setSummary(summaryEdit.getText().toString());
			order.setNumber(numberEdit.getText().toString());
			DlyNdxOrderDao dao1 = new DlyNdxOrderDao(myApplication);
			boolean success1 = dao1.updateDlyNdxOrder(order, false);
			if (success1) {
				saveRecordId(1);
				ToastUtil.showToasShort(this, R.string.msg_modify);
				if (keepOpenAfterSave) {
					new PrintDialog(this, afterSaveListener); 
				} else { 
					finish();
				}
			} else {
				ToastUtil.showToasShort(this, "错误信息："+dao1.CheckDlyndxOrder(order, false));
			}
			break;
		}
	}

	/**
	 * Both dialog listeners are created once with this activity. afterSaveListener serves the
	 * print dialog after a save, and exitListener serves the Save/Exit buttons in showExitWarn.
	 */
	private DialogInterface.OnClickListener afterSaveListener = new OrderPrintDialogListener(
			this);

	private DialogInterface.OnClickListener exitListener = new OrderExitDialogListener(
			this);

	/**
	 * Asks before leaving when there may be unsaved changes, with a Save button (positive) and an
	 * Exit button (neutral) both going to exitListener.
	 */
	public void showExitWarn() {
		Dialog dialog = ToastUtil.creatDialog(this, R.string.tab_qx,
				R.string.msg_unsaveData);
		ToastUtil.addDialogButtons(dialog, new int[] {
				DialogInterface.BUTTON_POSITIVE,
				DialogInterface.BUTTON_NEUTRAL }, new int[] {
				R.string.msg_save, R.string.msg_exit }, exitListener);
		dialog.show();
	}

	@Override
	public void exit() {
		// Only new and edit modes can hold unsaved changes. View and check modes close straight
		// away.
		if (formState == 0
				|| formState == 1) {
			showExitWarn();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check mode (3) is still intercepted here, but exit then finishes it without asking.
		if (formState != 2) {
			switch (keyCode) {
			// In read-only state the back key is not intercepted, so it falls through to the
			// default handling.
			case KeyEvent.KEYCODE_BACK:
				exit(); 
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 添加商品前订单明细的行数
	private int previousDetailCount;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
			outState.putSerializable("DlyNdxOrderEntity", order);
		}
		 
	}
	 
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			Serializable obj = savedInstanceState.getSerializable("DlyNdxOrderEntity");
			if(obj != null) {
				order = (DlyNdxOrderEntity) obj;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The restored order is read before initView and setData run, and setData keeps it.
		if(savedInstanceState != null) {
			Object obj = savedInstanceState.getSerializable("DlyNdxOrderEntity");
			if(obj != null) {
				order = (DlyNdxOrderEntity) obj;
			}
		}
		// The layout must be set before initView looks up views, and initView must finish before
		// setData uses them.
		setContentView(R.layout.activity_taskinput_orderdetail);
		initView();
		setData();
	}
	

	
}
