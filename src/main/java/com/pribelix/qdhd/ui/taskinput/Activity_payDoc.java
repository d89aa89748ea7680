/*
 * Drives one screen for entering, editing or viewing a voucher (a DlyndxEntity whose voucher type
 * is set to 3), laid out on a two-page ViewPager: page 0 holds header fields such as date, number,
 * employee, department, company and change amount, and page 1 holds the detail row list and
 * totals. onCreate restores any saved document, then initView must run before setData, because
 * setData wires and fills the widgets that initView finds. The stateForm extra picks the mode.
 * Picks that arrive through onListener and onActivityResult write straight into the shared
 * document and its detail Vector, after which entityToUI_readOnly recalculates and redraws the
 * totals. saveData validates, prunes empty rows, copies the header values into the document and
 * inserts or updates it through DlyndxDao.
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
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.LongToast;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.common.CheckUtil;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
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
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.EmployeeDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.util.NumberUtil;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.util.UiDataBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own click listener and as the listener target passed to each MyEditText, so plain
 * button clicks come back through onClick and picker results come back through onListener.
 */
public class Activity_payDoc extends BaseActivity implements View.OnClickListener {
	ViewPager pager;
	private Button saveButton;// 保存
	/**
	 * Mode read from the stateForm extra: 0 builds a fresh document, 1 and 2 reload a stored one
	 * with or without editing, and 3 shows the document passed in without reloading it. setData
	 * can lower 1 to 2, and exit, onKeyDown and saveData all branch on this value.
	 */
	public int formState = 0;// 表单状态
	private ListView detailList;
	private TextView titleView;
	Button firstTabButton;
	Button secondTabButton;
	private EditText summaryEdit;
	/**
	 * The single document that every handler reads and writes; its getDetails() Vector is what
	 * each refresh hands to the list adapter.
	 */
	DlyndxEntity document;
	private MyEditText changeTotalEdit, employeeEdit, companyEdit,
			departmentEdit, dateEdit;
	private EditText numberEdit;
	private TextView changeLabel, goodsCountView, totalView,
			totalAfterDiscountView;
	private Button addGoodsButton, newCompanyButton, toolButton;
	CheckBox depositCheckBox;

	private TaskInputGoodsAdapter detailAdapter;

	/**
	 * Row count captured just before new rows are appended by the add button, scanGoods or
	 * addOneGoods.
	 */
	private int previousDetailCount = 0;
	/**
	 * Set from column 10 of the first operate-settings row; when true, a successful save opens the
	 * print prompt instead of closing the screen.
	 */
	private boolean printAfterSave;// 保存后打印

	/**
	 * Wires the listeners, reads stateForm and prepares the document for that mode. Cases 1 to 3
	 * replace any document restored in onCreate with the one from the intent, while case 0 keeps a
	 * restored document and creates a new entity only when none exists.
	 */
	@Override
	public void setData() {

		pager.setOnPageChangeListener(new PayDocPageChangeListener(this));
		depositCheckBox
				.setOnCheckedChangeListener(new PayDocDiscountCheckListener(
						this));
		if (document == null) {
			document = new DlyndxEntity();
		}
		document.setVchType(3);
		dateEdit.addTouchListener(this, this);
		employeeEdit.addTouchListener(this, this);
		employeeEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_EMPLOYEE);
		departmentEdit.addTouchListener(this, this);
		departmentEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_DEPARTMENT);
		companyEdit.addTouchListener(this, this);
		companyEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
		changeTotalEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		changeTotalEdit.addTouchListener(this, this);
		saveButton.setOnClickListener(this);
		Intent i = getIntent();
		formState = i.getIntExtra("stateForm", 0);

		Vector<BakDlyEntity> vectorGoods = null;
		switch (formState) {
		case 0:

			vectorGoods = document.getDetails();
			BakDlyEntity entity = new BakDlyEntity();
			entity.setTotal(0);
			entity.setPtypeId("");
			entity.setPfullname("");
			entity.setQty(1);
			entity.setUnit1("");
			entity.setPrice(0);
			// The blank starter row is added only when the document has no rows, so a restored
			// document keeps the rows it already has.
			if (vectorGoods.size() == 0) {
				vectorGoods.addElement(entity);
			}
			// Defaults are applied in layers: first the logged-in user's employee and department,
			// then the operate settings override account, company and employee, and last a
			// check-in entity from the intent overrides the company. Changing this order changes
			// which value wins.
			EmployeeDao employeeDao = new EmployeeDao(myApplication);
			EmployeeEntity ee = employeeDao
					.GetEmployeeEntityById(myApplication.getStaticUserInfo()
							.getEtypeId());
			if (ee != null) {
				document.setEtypeid(ee.getEtypeid());
				document.setEfullname(ee.getEfullname());
				document.setDeptID(ee.getDepartment());
				document.setDfullname(ee.getdfullname());
			}
			Object setting = new SettingsStore(myApplication)
					.selectOperateSettingsEntity();
			if (setting != null) {
				// Only row 0 is read, and its columns are used as id and name pairs. The name
				// column (4, 6) or id column (13) decides whether a pair is applied; for example,
				// a non-empty column 6 sets the company id from column 5 and the name from column
				// 6.
				String[][] operateSettings = (String[][]) setting;
				if (operateSettings.length > 0) {
					if (operateSettings[0][2] != null) {
						operateSettings[0][2].equals("");
					}
					if (operateSettings[0][4] != null
							&& !operateSettings[0][4].equals("")) {
						document.setAtypeid(operateSettings[0][3]);
						document.setAfullname(operateSettings[0][4]);
					}
					if (operateSettings[0][10] != null
							&& !operateSettings[0][10].equals("")) {
						// Integer.valueOf parses the text and the result is unboxed and compared
						// to 1: "1" gives true, "0" or "2" give false, and non-numeric text throws
						// NumberFormatException.
						printAfterSave = (Integer
								.valueOf(operateSettings[0][10]) == 1);
					}
					if (operateSettings[0][6] != null
							&& !operateSettings[0][6].equals("")) { // 单位
						companyEdit.setText(operateSettings[0][6]);
						document.setBtypeid(operateSettings[0][5]);
						document.setBfullname(operateSettings[0][6]);
					}
					if (operateSettings[0][13] != null
							&& !operateSettings[0][13].equals("")) { // 经办人
						employeeEdit.setText(operateSettings[0][14]);
						document.setEtypeid(operateSettings[0][13]);
						document.setEfullname(operateSettings[0][14]);
						// The employee is looked up again so the department fields follow the
						// employee from the settings rather than the logged-in user.
						EmployeeEntity empeEntity = employeeDao
								.GetEmployeeEntityById(operateSettings[0][13]);
						if (empeEntity != null) {
							document.setDeptID(empeEntity.getDepartment());
							document.setDfullname(empeEntity.getdfullname());
						}
					}
				}
			}
			MobileCheckInEntity mCheckInEntity = (MobileCheckInEntity) getIntent()
					.getSerializableExtra("MobileCheckInEntity");
			if (mCheckInEntity != null) {
				companyEdit.setText(mCheckInEntity.getBfullName());
				document.setBtypeid(mCheckInEntity.getBtypeID());
				document.setBfullname(mCheckInEntity.getBfullName());
			}
			// A fresh number and GUID are assigned even when the document came from saved state.
			// The number is read with record key 9, and saveRecordId(9) is called after a
			// successful save.
			String number = getRecordId(9);
			document.setNumber(number);
			document.setGUID(new GuidZG().toString());
			// Binds both pages to the document and builds an editable detail adapter.
			initUIValue(true);

			break;
		case 1:
		case 2:
			// The intent's copy only supplies the voucher code; when the database holds that
			// record, the stored version replaces the copy.
			document = (DlyndxEntity) getIntent().getSerializableExtra(
					"DlyndxEntity");
			DlyndxDao DM = new DlyndxDao(myApplication);
			DlyndxEntity dlyndx = DM.getDlyndx(myApplication,
					document.getVchcode() + "");
			if (dlyndx != null) {
				document = dlyndx;
			}
			document.setListenUpdate(true);

			Object settings = new SettingsStore(myApplication)
					.selectOperateSettingsEntity();
			if (settings != null) {
				String[][] operateSettings = (String[][]) settings;
				if (operateSettings.length > 0 && operateSettings[0][10] != null
						&& !operateSettings[0][10].equals("")) {
					printAfterSave = (Integer
							.valueOf(operateSettings[0][10]) == 1);
				}
			}
			// Binds every child view of the activity at once; initUIValue below binds each page
			// again and builds a new adapter that replaces the one created here.
			UiDataBinder.initUi_Data2UI(
					UiDataBinder.getAllChildViews(this), document, true);
			vectorGoods = document.getDetails();
			detailAdapter = new TaskInputGoodsAdapter(this, document,
					detailList, true);
			detailAdapter.setViewData(vectorGoods);
			detailList.setAdapter(detailAdapter);
			boolean enableEdit = true;
			if (formState == 1) {
				// Whether an already printed document may be edited comes from server config row
				// 2, column 1, which is read only when the config has at least 7 rows; "1" allows
				// editing. For example, a value of "0" with isprint 1 switches to read-only mode 2
				// and hides the action buttons. An isprint other than 1, or a short or missing
				// config, leaves editing on.
				String[][] ServerConfigStore = new SettingsStore(myApplication)
						.selectServerConfig();
				if (ServerConfigStore != null && ServerConfigStore.length >= 7) {
					String[] pDatas = ServerConfigStore[2];
					if (pDatas[1] != null && pDatas[1].equals("1")) {
						enableEdit = true;
					} else {
						enableEdit = false;
					}
					if (document.getIsprint() == 1) {
						if (!enableEdit) {
							formState = 2;
							// INVISIBLE keeps the buttons' space in the layout, unlike the GONE
							// used when a document is opened directly in mode 2.
							saveButton.setVisibility(View.INVISIBLE);
							addGoodsButton.setVisibility(View.INVISIBLE);
							toolButton.setVisibility(View.INVISIBLE);
							newCompanyButton.setVisibility(View.INVISIBLE);
						}
					} else {
						enableEdit = true;
					}
				} else {
					enableEdit = true;
				}
				initUIValue(enableEdit);
			} else if (formState == 2) {
				saveButton.setVisibility(View.GONE);
				addGoodsButton.setVisibility(View.GONE);
				toolButton.setVisibility(View.GONE);
				newCompanyButton.setVisibility(View.GONE);
				initUIValue(false);
			}
			break;
		case 3:
			// Uses the intent's document as it is, without a database reload. It hides page 1's
			// bottom bar along with the action buttons, and discountChanged then recalculates the
			// totals for display.
			document = (DlyndxEntity) getIntent().getSerializableExtra(
					"DlyndxEntity");
			/** 查看 **/
			View view2 = ((ViewPagerAdapter) pager.getAdapter()).getView(1);
			View addGoods = view2.findViewById(R.id.bottom);
			addGoods.setVisibility(View.GONE);
			newCompanyButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			addGoodsButton.setVisibility(View.GONE);
			toolButton.setVisibility(View.GONE);
			initUIValue(false);
			discountChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 普通按钮触发的事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			exit();
			break;
		// The tab buttons swap backgrounds so the pressed one shows double_one and the other shows
		// double_two_focus, and the pager moves to page 0 (header) or page 1 (details).
		case R.id.btn_first_tab:
			v.setBackgroundResource(R.drawable.double_one);
			pager.setCurrentItem(0, true);
			secondTabButton.setBackgroundResource(R.drawable.double_two_focus);
			break;
		case R.id.bottom_second_btn:
			v.setBackgroundResource(R.drawable.double_one);
			pager.setCurrentItem(1, true);
			firstTabButton.setBackgroundResource(R.drawable.double_two_focus);
			break;
		case R.id.save_btn:
			saveData();
			break;
		// The new-company screen is started with request code 3; onActivityResult handles that
		// code by copying the returned BtypeEntity into the document and the company field.
		case R.id.col_input_newCompBtn:
			Intent intent = new Intent(Activity_payDoc.this,
					Activity_newCompany.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.goods_addBtn:
			// Appends a blank row that inherits the document discount and has unit id -1, then
			// resets the adapter so the list rebuilds, scrolls toward the end and redraws the
			// totals.
			previousDetailCount = document.getDetails().size();
			BakDlyEntity goods = new BakDlyEntity();
			goods.setTotal(0);
			goods.setQty(1);
			goods.setUnit1("");
			goods.setUnitId(-1);
			goods.setPrice(0);
			goods.setDiscount(document.getDiscount());
			goods.setDiscountPrice(0);
			goods.setBeforeDiscountTotal(0);
			goods.setCommment("");
			Vector<BakDlyEntity> vectorGoods = document.getDetails();
			vectorGoods.addElement(goods);
			detailAdapter.setViewData(vectorGoods);
			detailList.setAdapter(detailAdapter);
			detailList.setSelection(vectorGoods.size());

			entityToUI_readOnly();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化所有控件
	 */
	@Override
	public void initView() {
		pager = (ViewPager) findViewById(R.id.view_pager);
		firstTabButton = (Button) findViewById(R.id.btn_first_tab);
		firstTabButton.setOnClickListener(this);
		secondTabButton = (Button) findViewById(R.id.bottom_second_btn);
		secondTabButton.setText(R.string.payDoc);
		secondTabButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_text);
		titleView.setText(R.string.TaskInputModule_title_pay);

		LayoutInflater mLayoutInflater = getLayoutInflater();
		View view2 = mLayoutInflater.inflate(R.layout.pager_item2, null);
		View view1 = mLayoutInflater.inflate(R.layout.pager_item, null);

		// Page order comes from this list rather than from the inflate order: view1 becomes page 0
		// and view2 page 1, which is what the later getView(0) and getView(1) calls rely on.
		List<View> viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
		pager.setAdapter(adapter);
		saveButton = (Button) findViewById(R.id.save_btn);
		findViewById(R.id.title_back_btn).setOnClickListener(this);

		addGoodsButton = (Button) view2.findViewById(R.id.goods_addBtn);
		addGoodsButton.setOnClickListener(this);
		addGoodsButton.setText(R.string.GoodsList_addGoods_text);

		numberEdit = (EditText) view1.findViewById(R.id.col_input_number);
		toolButton = (Button) view2.findViewById(R.id.tasktool_addBtn);
		toolButton.setOnClickListener(this);
		newCompanyButton = (Button) view1
				.findViewById(R.id.col_input_newCompBtn);
		newCompanyButton.setOnClickListener(this);
		depositCheckBox = (CheckBox) view1.findViewById(R.id.ischeckbox);

		totalView = (TextView) view2.findViewById(R.id.bottom_count_val);
		totalAfterDiscountView = (TextView) view1
				.findViewById(R.id.col_input_discount_totalPrice);
		dateEdit = (MyEditText) view1.findViewById(R.id.col_input_date);

		employeeEdit = (MyEditText) view1
				.findViewById(R.id.col_input_employee_edit);
		departmentEdit = (MyEditText) view1
				.findViewById(R.id.col_input_department_edit);
		companyEdit = (MyEditText) view1
				.findViewById(R.id.col_input_company_edit);
		summaryEdit = (EditText) view1
				.findViewById(R.id.col_input_summary_edit);
		changeTotalEdit = (MyEditText) view1
				.findViewById(R.id.col_input_change_edit);
		changeLabel = (TextView) view1.findViewById(R.id.col_input_change);
		detailList = (ListView) view2.findViewById(R.id.goods_list);
		goodsCountView = (TextView) view2
				.findViewById(R.id.bottom_forward_val);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved document is put back before setData runs, so new-document mode keeps its rows;
		// the other modes reload from the intent anyway.
		if (savedInstanceState != null
				&& savedInstanceState
						.getSerializable("DlyndxEntity") != null) {
			document = (DlyndxEntity) savedInstanceState
					.getSerializable("DlyndxEntity");
		}
		// setContentView must come before initView, and initView before setData, because each step
		// needs the views produced by the step before it.
		setContentView(R.layout.activity_pay);
		this.initView();
		setData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns a row position together with a quantity text (num) and a description
		// (des); request 3 returns a company. Any exception, such as a quantity that
		// Double.valueOf cannot parse or a failed cast, is caught and shown as a data-error toast.
		try {
			switch (requestCode) {
			case 1:
				if (data != null) {
					int position = data.getIntExtra("position", 0);
					// The row view is fetched by asking the adapter for it with no convertView,
					// and its GoodsRowView tag receives the returned text. The model row gets the
					// values only when the position is in range and the quantity is not empty.
					View v = detailList.getAdapter().getView(position, null,
							null);
					Object tag = v.getTag();
					if (tag != null) {
						GoodsRowView rowView = (GoodsRowView) tag;
						String backDiscount = data.getStringExtra("num");
						String backDes = data.getStringExtra("des");
						rowView.qtyEdit.setText(backDiscount);
						rowView.forwardView.setText(backDes);
						String fnum = backDiscount;
						Vector<BakDlyEntity> bdlys = document.getDetails();
						if (position < bdlys.size() && fnum != null
								&& !fnum.equals("")) {
							bdlys.elementAt(position).setQty(
									Double.valueOf(fnum));
							bdlys.elementAt(position).setAssistNum(backDes);
						}
						// Refreshing the adapter from the document makes the list show the model
						// values.
						detailAdapter.setViewData(bdlys);
					}
				}
				break;

			case 3:
				if (data != null) {
					BtypeEntity btypeEntity = (BtypeEntity) data
							.getSerializableExtra("BtypeEntity");
					if (btypeEntity != null) {
						String newBtypeId = btypeEntity.getBtypeid();
						String newBfullName = btypeEntity.getBfullname();
						document.setBtypeid(newBtypeId);
						document.setBfullname(newBfullName);
						companyEdit.setText(newBfullName);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ToastUtil.showToastLong(this, R.string.data_error);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In read-only mode 2 the back key keeps its default behaviour; in every other mode it
		// goes through exit, which may ask for confirmation.
		if (formState == 2) {
			return super.onKeyDown(keyCode, event);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void exit() {
		// Modes 0 and 1 ask first through the exit dialog; modes 2 and 3 close at once.
		if (formState == 1
				|| formState == 0) {
			showExitWarn();
		} else {
			finish();
		}

	}

	/**
	 * 数据保存
	 * 
	 */
	public void saveData() {
		// The total is read back from the text of totalView, which entityToUI_readOnly writes. An
		// empty label counts as 0, and any other text must parse as a double.
		String date = dateEdit.getText().toString();
		String number = numberEdit.getText().toString();
		String summary = summaryEdit.getText().toString();
		double total = (totalView.getText().toString()).equals("") ? 0
				: Double.valueOf(totalView.getText().toString());
		double changeTotal = (changeTotalEdit.getText().toString())
				.equals("") ? 0 : Double.valueOf(changeTotalEdit.getText()
				.toString());
		String changeLable = changeLabel.getText().toString();
		// Each field id is paired by index with a label string id. A result that trims to empty
		// means the check passed; anything else is shown as a long toast and nothing is saved.
		int checkId[] = { R.id.col_input_date, R.id.col_input_number,
				R.id.col_input_employee_edit, R.id.col_input_company_edit };
		int stringArry[] = { R.string.col_date_text, R.string.col_no_text,
				R.string.col_employee_text, R.string.col_company_text };
		String regularExp = CheckUtil.autoCheckIsnull(this, checkId, stringArry,
				R.string.Store_dialog_title_save);
		if (StringUtil.toTrim(regularExp).equals("")) {
			Vector<BakDlyEntity> vectorGoods = document.getDetails();
			// Rows missing any of the account user code, full name or id are dropped, and i--
			// offsets the shift caused by each removal. Example: with rows [blank, X], i 0 removes
			// the blank row, i goes to -1 and then back to 0, and X is checked. Rows dropped
			// before a later return stay dropped.
			for (int i = 0; i < vectorGoods.size(); i++) {
				BakDlyEntity bakDlyEntity = vectorGoods.elementAt(i);
				String afullName = bakDlyEntity.getAfullName();
				String ausercode = bakDlyEntity.getAusercode();
				String atypeid = bakDlyEntity.getAtypeId();
				if (ausercode == null || ausercode.equals("") || afullName == null
						|| atypeid == null || afullName.equals("") || atypeid.equals("")) {
					vectorGoods.removeElement(bakDlyEntity);
					i--;
				} else if (atypeid.equals("231")) {
					if (depositCheckBox.isChecked()) {
						ToastUtil.showToasShort(Activity_payDoc.this,
								"定金单不能包含优惠科目!");
						return;
					}
				}
			}
			detailAdapter.setViewData(vectorGoods);
			if (vectorGoods.size() == 0) {
				ToastUtil.showToasShort(this, R.string.noanyGoods);
				return;
			}
			// A detail list of more than 500 rows is refused.
			if (detailAdapter.getCount() > 500) {
				ToastUtil.showToasShort(this, R.string.GoodsMaxCount);
				return;
			}
			// A non-negative index from autoCheckGoods stops the save and scrolls the list to that
			// row.
			int position = detailAdapter.autoCheckGoods();

			if (position >= 0) {
				detailList.setSelection(position);
				return;
			}
			// Header values are copied into the document only after every check has passed; the
			// upload and hang flags are reset to 0 on every save.
			document.setVchType(3);
			document.setNumber(number);
			document.setSummary(summary);
			document.setDate(date);
			document.setTotal(total);
			document.setChangeTotal(changeTotal);
			document.setComment("");
			document.setChangeTotal(changeTotal);
			document.setIsUpload(0);
			document.setIsHang(0);
			document.setUserid(myApplication.getStaticUserInfo().getUserid());
			document.setIsDeposit(depositCheckBox.isChecked() ? 1 : 0);
			// 保存后打印
			switch (formState) {
			// Only mode 0 (insert) and mode 1 (update) write anything here.
			case 0: {
				DlyndxDao dlyndxDao = new DlyndxDao(myApplication);
				boolean success = dlyndxDao.insertDlyndx_IOMoney(document, false,
						false);
				if (success) {
					// After a successful write, record key 9 is stored, two broadcasts tell
					// listening screens to refresh, and the screen either offers printing or
					// closes. On failure, CheckDlyndx supplies the message that is shown.
					saveRecordId(9);
					ToastUtil.showToasShort(this, R.string.dataSaveSuccess);
					Intent intent = new Intent(ReceiverManager.ACTION_TASK_INPUT);
					sendBroadcast(intent);
					Intent intent2 = new Intent(
							ReceiverManager.ACTION_TASK_SEARCH);
					sendBroadcast(intent2);
					if (printAfterSave) {
						showPrintWarn();
					} else {
						finish();
					}
				} else {
					String error = dlyndxDao.CheckDlyndx(document, false);
					ToastUtil.showToasShort(this, "错误信息：" + error);
				}

				break;
			}
			case 1: {
				DlyndxDao dlyndxDao1 = new DlyndxDao(myApplication);
				boolean success1 = dlyndxDao1
						.updateDlyndx_IOMoney(myApplication, document, false, false);
				if (success1) {
					// Follows the same sequence as the insert path, but writes through
					// updateDlyndx_IOMoney and shows the modify-success text.
					saveRecordId(9);
					ToastUtil.showToasShort(this, R.string.dataModifySuccess);
					Intent intent1 = new Intent(
							ReceiverManager.ACTION_TASK_INPUT);
					sendBroadcast(intent1);
					Intent intent2 = new Intent(
							ReceiverManager.ACTION_TASK_SEARCH);
					sendBroadcast(intent2);
					if (printAfterSave) {
						showPrintWarn();
					} else {
						finish();
					}
				} else {
					String error = dlyndxDao1.CheckDlyndx(document,
							false);
					ToastUtil.showToasShort(this, "错误信息：" + error);
				}
				break;
			}
			}
		} else {
			ToastUtil.showToastLong(this, regularExp);
		}
	}

	/**
	 * The positive and neutral buttons carry the yes and no labels, and the choice is handled by
	 * exitWarnListener.
	 */
	public void showExitWarn() {
		Dialog dialog = ToastUtil.creatDialog(this,
				R.string.Group_GoodsTypeSetting_dialog_title_warn,
				R.string.Store_dialog_action_exit);
		ToastUtil
				.addDialogButtons(dialog, new int[] {
						DialogInterface.BUTTON_POSITIVE,
						DialogInterface.BUTTON_NEUTRAL }, new int[] {
						R.string.Store_dialog_action_yes,
						R.string.Store_dialog_action_no }, exitWarnListener);
		dialog.show();
	}

	public void showSaveWarn() {
		Dialog dialog = ToastUtil.creatDialog(this,
				R.string.Group_GoodsTypeSetting_dialog_title_warn,
				R.string.Store_dialog_action_save);
		ToastUtil
				.addDialogButtons(dialog, new int[] {
						DialogInterface.BUTTON_POSITIVE,
						DialogInterface.BUTTON_NEUTRAL }, new int[] {
						R.string.Store_dialog_action_yes,
						R.string.Store_dialog_action_no }, saveWarnListener);
		dialog.show();
	}

	public void showPrintWarn() {
		Dialog dialog = ToastUtil.creatDialog(this,
				R.string.Group_GoodsTypeSetting_dialog_title_warn,
				R.string.Store_dialog_action_print);
		ToastUtil
				.addDialogButtons(dialog, new int[] {
						DialogInterface.BUTTON_POSITIVE,
						DialogInterface.BUTTON_NEUTRAL }, new int[] {
						R.string.Store_dialog_action_yes,
						R.string.Store_dialog_action_no }, printWarnListener);
		dialog.show();
	}

	/**
	 * These dialog handlers are built with this activity as the object is constructed; field
	 * initializers run before onCreate, so they already exist when any dialog opens.
	 */
	private DialogInterface.OnClickListener defaultDialogListener = new PayDocSaveDialogListener(
			this);
	private DialogInterface.OnClickListener printWarnListener = new PayDocPrintDialogListener(
			this);
	private DialogInterface.OnClickListener saveWarnListener = new PayDocExitDialogListener(
			this);
	private DialogInterface.OnClickListener exitWarnListener = new PayDocFinishDialogListener(
			this);

	/**
	 * UI控件的属性初始化
	 * 
	 * @param isEditAble
	 *            UI控件是否可编辑
	 */
	public void initUIValue(boolean isEditAble) {
		// Binds each pager page to the document separately, then replaces detailAdapter with a new
		// one in the given edit mode; any code that uses detailAdapter afterwards gets this new
		// instance.
		UiDataBinder
				.initUi_Data2UI(UiDataBinder
						.getAllChildViews(this, ((ViewPagerAdapter) pager
								.getAdapter()).getView(0)), document, isEditAble);
		UiDataBinder
				.initUi_Data2UI(UiDataBinder
						.getAllChildViews(this, ((ViewPagerAdapter) pager
								.getAdapter()).getView(1)), document, isEditAble);
		detailAdapter = new TaskInputGoodsAdapter(this, document, detailList,
				isEditAble);
		detailList.setAdapter(detailAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The whole document, rows included, is stored under DlyndxEntity, the same key that
		// onCreate and onRestoreInstanceState read.
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putSerializable("DlyndxEntity",
					document);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onStart, when setData has already filled the screen, and only replaces the
		// document reference.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			Serializable serializable = savedInstanceState
					.getSerializable("DlyndxEntity");
			if (serializable != null) {
				document = (DlyndxEntity) serializable;
			}
		}
	}

	// 控件触发的事件会有多个，需要区分不同的控件的触发事件
	@Override
	public void onListener(Object... obj)

	{

		// obj[0] is the source view and obj[1] the chosen value. A null value shows a notice and
		// leaves every field unchanged.
		if (obj != null) {
			if (obj.length >= 2 && obj[1] == null) {
				LongToast toast = LongToast.getInstance(this);
				toast.setText(R.string.DO_NOTHING);
				toast.show();
				return;
			}
			View v = (View) obj[0];
			switch (v.getId()) {
			// Events from goods_list only need the totals redrawn.
			case R.id.goods_list:
				entityToUI_readOnly();
				break;
			case R.id.col_input_date:
				String tempDate = obj[1].toString();
				document.setDate(tempDate);
				break;
			case R.id.col_input_employee_edit:
				// Picking an employee also sets the department from that employee, overwriting any
				// earlier department pick.
				EmployeeEntity employ = (EmployeeEntity) obj[1];
				String fullname = employ.getEfullname();
				employeeEdit.setText(fullname);
				document.setEtypeid(employ.getEtypeid() + "");
				String department = employ.getdfullname();
				departmentEdit.setText(department);
				String departmentId = (employ.getDepartment());
				document.setDeptID(departmentId);
				document.setDfullname(department);
				document.setEfullname(fullname);
				break;
			case R.id.col_input_department_edit:
				DepartmentEntity dpt = (DepartmentEntity) obj[1];
				String dbfullname = dpt.getDfullname();
				departmentEdit.setText(dbfullname);
				String dtypeid = dpt.getDtypeid();
				document.setDeptID(dtypeid);
				document.setDfullname(dbfullname);
				break;
			case R.id.col_input_company_edit:
				BtypeEntity company = (BtypeEntity) obj[1];
				String btypeId = company.getBtypeid();
				String bfullname = company.getBfullname();
				document.setBtypeid(btypeId);
				document.setBfullname(bfullname);
				companyEdit.setText(bfullname);
				break;
			case R.id.col_input_change_edit:

				// The change amount must lie between 0 and the document total. For example, with a
				// total of 100, an input of 30 is stored and the totals are redrawn, while 120 or
				// -5 puts the previous change value back in the field and shows a toast.
				String s = (String) obj[1];
				double InputChangeTotal = NumberUtil.isValidDoubleNumber(s);

				if (InputChangeTotal < 0) {
					changeTotalEdit.setText(document.getChangeTotal() + "");
					ToastUtil.showToastLong(this,
							R.string.toast_Change_not_lessThan_0);
				} else if (!(InputChangeTotal >= 0
						&& InputChangeTotal <= document.getTotal())) {
					changeTotalEdit.setText(document.getChangeTotal() + "");
					ToastUtil.showToastShort(this,
							R.string.toast_Change_large_Total,
							R.string.toast_Change_large,
							R.string.toast_Change_Total);
				} else {
					document.setChangeTotal(InputChangeTotal);
					changeTotalEdit.setText(InputChangeTotal + "");
					entityToUI_readOnly();
				}
				break;

			case R.id.etThUsercode:
			case R.id.etThFullName:
				AtypeEntity tempA = (AtypeEntity) obj[1];
				// The row position comes from the tag on the row's edit view, stored as text.
				int position = Integer.parseInt(v.getTag().toString());

				if (tempA != null && tempA.getAtypeid().equals("231")
						&& depositCheckBox.isChecked()) {
					// 如果选择的科目为优惠科目,不能作为定金单
					ToastUtil.showToasShort(Activity_payDoc.this,
							"定金单不能包含优惠科目!");
					return;
				}
				chooseOneGoods(position, tempA);
				break;
			case R.id.etThMoney:
				// Money edits are handed on to the adapter unchanged.
				detailAdapter.onListener(obj);
				break;
			case R.id.bDelete:
				// An index out of range is ignored; a valid delete rebuilds the list and
				// recalculates the totals.
				int index = Integer.parseInt(v.getTag().toString());
				Vector<BakDlyEntity> vectorGoods = document.getDetails();
				if (index > vectorGoods.size() - 1 || index < 0) {
					break;
				}
				vectorGoods.removeElementAt(index);
				detailAdapter.setViewData(vectorGoods);
				detailList.setAdapter(detailAdapter);
				entityToUI_readOnly();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Copies the account code, id and name into the row at position, rebuilds the list, keeps it
	 * scrolled to that row and redraws the totals.
	 */
	public void chooseOneGoods(int position, AtypeEntity atype) {
		Vector<BakDlyEntity> vectorGoods = document.getDetails();
		BakDlyEntity tempDly = vectorGoods.elementAt(position);
		tempDly.setAusercode(atype.getAusercode());
		tempDly.setAtypeId(atype.getAtypeid());
		tempDly.setAfullName(atype.getAfullname());
		detailAdapter.setViewData(vectorGoods);
		detailList.setAdapter(detailAdapter);
		detailList.setSelection(position);
		entityToUI_readOnly();
	}

	public void scanGoods(ArrayList<PtypeEntity> resultList, int position) {
		// Blank rows, meaning those lacking a product id or user code, are trimmed from the end,
		// stopping at the first filled row or at position, which is kept. Example: with four rows
		// where rows 2 and 3 are blank and position is 2, row 3 is removed and row 2 stays as the
		// scan target.
		Vector<BakDlyEntity> vectorGoods = document.getDetails();
		for (int i = vectorGoods.size() - 1; i >= 0; i--) {
			BakDlyEntity bakDlyEntity = vectorGoods.elementAt(i);
			if ((bakDlyEntity.getPtypeId() == null
					|| bakDlyEntity.getPusercode() == null
					|| bakDlyEntity.getPtypeId().length() == 0 || bakDlyEntity
					.getPusercode().length() == 0) && i != position) {
				vectorGoods.removeElementAt(i);
			} else {
				break;
			}
		}

		previousDetailCount = document.getDetails().size();
		// One result fills the row at position in place. Several results remove that row and
		// append one new row for each result at the end. An empty result list changes nothing
		// beyond the trim.
		if (resultList.size() == 1) {
			PtypeEntity entity = resultList.get(0);
			BakDlyEntity tempDly = document.getDetails().elementAt(position);
			tempDly.setPusercode(entity.getPusercode());
			tempDly.setPfullname(entity.getPfullname());
			tempDly.setQty(1);
			tempDly.setDiscount(document.getDiscount());
			tempDly.setPtypeId(entity.getPtypeid());
			// Units and prices come from PtypeDao for the document's company and the product, with
			// argument 3. The first unit with isBase 1 sets the unit id, name and rate, and that
			// unit's first price, if there is one, sets the row price. With no base unit these
			// fields are not touched.
			Vector<PtypeUnitEntity> mvector = new PtypeDao(myApplication)
					.GetPtypeUnitAndPricesList(document.getBtypeid(),
							entity.getPtypeid(), 3);
			tempDly.setVector(mvector);
			for (int j = 0; j < mvector.size(); j++) {
				PtypeUnitEntity ptypeUnitEntity = mvector.elementAt(j);
				if (ptypeUnitEntity.getIsBase() == 1) {
					tempDly.setUnitId(Integer.valueOf(ptypeUnitEntity.getOrdid()));
					tempDly.setUnit1(ptypeUnitEntity.getUnit1());
					tempDly.setUnitRate(ptypeUnitEntity.getURate());
					if (ptypeUnitEntity.getPrices().size() > 0) {
						double price = ((PtypeUnitPriceEntity) ptypeUnitEntity
								.getPrices().elementAt(0)).getPrice();
						tempDly.setPrice(price);
					}
					break;
				}
			}

			// Style joins type and unit name with a comma when both are non-empty. For example,
			// type A with unit B gives A,B and type A alone gives A, while an empty or null type
			// leaves the unit name as it is.
			String type = entity.getType();
			String punitName = entity.getPunitname();// 单位
			String style = punitName;// 款色
			if (type != null && !type.equals("")) {
				if (punitName != null && !punitName.equals("")) {
					style = type + "," + punitName;
				} else {
					style = type;
				}
			}
			tempDly.setStyle(style);
			detailAdapter.setViewData(document.getDetails());
			// discountChanged applies the document's final discount, recalculates the totals and
			// rebuilds the list.
			discountChanged();
		} else if (resultList.size() > 1) {
			if (position < document.getDetails().size()) {
				document.getDetails().removeElementAt(position);
			}

			for (int i = 0; i < resultList.size(); i++) {
				PtypeEntity entity = resultList.get(i);
				BakDlyEntity goods = new BakDlyEntity();
				goods.setPusercode(entity.getPusercode());
				goods.setPfullname(entity.getPfullname());
				goods.setQty(1);
				goods.setDiscount(document.getDiscount());
				goods.setPtypeId(entity.getPtypeid());
				Vector<PtypeUnitEntity> mvector = new PtypeDao(myApplication)
						.GetPtypeUnitAndPricesList(document.getBtypeid(),
								entity.getPtypeid(), 3);
				goods.setVector(mvector);
				for (int j = 0; j < mvector.size(); j++) {
					PtypeUnitEntity ptypeUnitEntity = mvector.elementAt(j);
					if (ptypeUnitEntity.getIsBase() == 1) {
						goods.setUnitId(Integer.valueOf(ptypeUnitEntity.getOrdid()));
						goods.setUnit1(ptypeUnitEntity.getUnit1());
						goods.setUnitRate(ptypeUnitEntity.getURate());
						if (ptypeUnitEntity.getPrices().size() > 0) {
							double price = ((PtypeUnitPriceEntity) ptypeUnitEntity
									.getPrices().elementAt(0)).getPrice();
							goods.setPrice(price);
						}
						break;
					}
				}

				String type = entity.getType();
				String punitName = entity.getPunitname();// 单位
				String style = punitName;// 款色
				if (type != null && !type.equals("")) {
					if (punitName != null && !punitName.equals("")) {
						style = type + "," + punitName;
					} else {
						style = type;
					}
				}
				goods.setStyle(style);
				document.getDetails().addElement(goods);
			}
			document.calculate();
			detailAdapter.setViewData(document.getDetails());
			discountChanged();
		}
	}

	/**
	 * Unlike scanGoods, every trailing blank row is trimmed with no position spared, and each
	 * result is appended as a new row filled the same way.
	 */
	public void addOneGoods(ArrayList<PtypeEntity> resultList) {
		Vector<BakDlyEntity> vectorGoods = document.getDetails();
		for (int i = vectorGoods.size() - 1; i >= 0; i--) {
			BakDlyEntity bakDlyEntity = vectorGoods.elementAt(i);
			if (bakDlyEntity.getPtypeId() == null
					|| bakDlyEntity.getPusercode() == null
					|| bakDlyEntity.getPtypeId().length() == 0
					|| bakDlyEntity.getPusercode().length() == 0) {
				vectorGoods.removeElementAt(i);
			} else {
				break;
			}
		}
		previousDetailCount = document.getDetails().size();
		for (int i = 0; i < resultList.size(); i++) {
			PtypeEntity entity = resultList.get(i);

			BakDlyEntity goods = new BakDlyEntity();
			goods.setPusercode(entity.getPusercode());
			goods.setPfullname(entity.getPfullname());
			goods.setQty(1);
			goods.setDiscount(document.getDiscount());
			goods.setPtypeId(entity.getPtypeid());
			Vector<PtypeUnitEntity> mvector = new PtypeDao(myApplication)
					.GetPtypeUnitAndPricesList(document.getBtypeid(),
							entity.getPtypeid(), 3);
			goods.setVector(mvector);
			for (int j = 0; j < mvector.size(); j++) {
				PtypeUnitEntity ptypeUnitEntity = mvector.elementAt(j);
				if (ptypeUnitEntity.getIsBase() == 1) {
					goods.setUnitId(Integer.valueOf(ptypeUnitEntity.getOrdid()));
					goods.setUnit1(ptypeUnitEntity.getUnit1());
					goods.setUnitRate(ptypeUnitEntity.getURate());
					if (ptypeUnitEntity.getPrices().size() > 0) {
						double price = ((PtypeUnitPriceEntity) ptypeUnitEntity
								.getPrices().elementAt(0)).getPrice();
						goods.setPrice(price);
					}
					break;
				}
			}

			String type = entity.getType();
			String punitName = entity.getPunitname();// 单位
			String style = punitName;// 款色
			if (type != null && !type.equals("")) {
				if (punitName != null && !punitName.equals("")) {
					style = type + "," + punitName;
				} else {
					style = type;
				}
			}
			goods.setStyle(style);
			document.getDetails().addElement(goods);
		}
		document.calculate();
		detailAdapter.setViewData(document.getDetails());
		discountChanged();
	}

	/**
	 * detailAdapter can be null before initUIValue first runs, in which case the list refresh is
	 * skipped, but the totals are still recalculated.
	 */
	public void discountChanged()

	{

		document.setFinalDiscount();
		entityToUI_readOnly();
		if (detailAdapter != null) {
			detailAdapter.setViewData(document.getDetails());
			detailList.setAdapter(detailAdapter);
			detailList.setSelection(detailAdapter.getCount());
		}
	}

	/**
	 * 订单实体转化为UI显示（仅填充不可编辑的TextView）
	 * */
	public void entityToUI_readOnly() {
		// calculate must run first because the three labels show values derived from it; the total
		// text written here is what saveData later parses.
		document.calculate();
		totalView.setText(document.getTotal() + "");
		goodsCountView.setText(document.getGoodsCount() + "");
		totalAfterDiscountView
				.setText(document.getTotalAfterDiscount() + "");
	}
}
