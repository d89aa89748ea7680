/*
 * An Android screen for entering, editing or viewing a voucher that is always saved with voucher
 * type 7. It has a header form and a goods-detail list, both shown on a two-page ViewPager and
 * backed by one shared DlyndxEntity whose details vector feeds the list adapter. onCreate restores
 * the entity, initView binds the widgets, and setData reads the "stateForm" extra to choose the
 * mode before starting a load task. Picker and scanner results come back through onListener and
 * onActivityResult; each writes into the entity and calls entityToUI_readOnly to recompute totals.
 * saveData validates the form and then inserts or updates the voucher through DlyndxDao.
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

/**
 * The activity is its own click listener and also receives callbacks from the search panel and the
 * field widgets through onListener. Every handler edits the same dlyndxEntity, so it must already
 * exist; setData creates or loads it before any listener can fire.
 */
public class Activity_rejectgoods_sell extends BaseActivity implements View.OnClickListener
{
	/**
	 * Screen mode from the "stateForm" extra. Values 0 and 1 allow editing and ask for
	 * confirmation before leaving. Values 2 and 3 hide the editing buttons. State 1 is lowered to
	 * 2 in setData when the voucher is already printed and the server config forbids changing
	 * printed vouchers.
	 */
	public int formState = 0;

	private TextView titleView;
	ViewPager pager;
	Button tab1Button;
	Button tab2Button;

	// 数据实体
	DlyndxEntity dlyndxEntity;
	/**
	 * Created in initUIValue, so it is null until then. loadData and chooseOneGoods check for null
	 * before they read its configValues.
	 */
	DeliveryItemAdapter goodsAdapter;

	// 日期控件
	private MyEditText dateField;
	// 编号控件
	private EditText numberField;
	// 经手人控件
	private MyEditText employeeField;

	private MyEditText departmentField;
	// 往来单位控件
	private MyEditText companyField;
	// 备注
	private EditText summaryField;
	// 仓库
	private MyEditText stockField;
	// 整单优惠
	private MyEditText discountField;
	// 优惠后金额
	private TextView totalAfterDiscountView;
	private MyEditText changeTotalField;
	private MyEditText accountField;
	private MyEditText aTotalField;
	// 收货日期控件
	private MyEditText gatheringDateField;
	// 商品数量
	private TextView goodsCountView;

	private TextView totalView;

	private Button addRowButton;
	private Button searchGoodsButton;
	private Button newCompanyButton;
	private Button barcodeListButton;

	private ListView goodsList;
	private Button saveButton;

	// 扫码按钮
	private View pendingScanView;

	// 以前存在的单据明细列数
	private int previousDetailCount = 0;

	/**
	 * When checked, the voucher is saved as hung (isHang 1). saveData then skips the
	 * required-field and discount checks, allows an empty goods list, and never offers printing.
	 */
	private CheckBox hangCheckBox;
	/**
	 * Shown or hidden in setData from settings column 9.
	 */
	private TableRow checkInRow;

	/**
	 * Both flags come from the operate-settings row in setData and default to false when the
	 * column is empty.
	 */
	private boolean showCheckInRow;
	/**
	 * Read after a successful save: if true and the voucher is not hung, a PrintDialog is shown
	 * instead of finishing.
	 */
	private boolean showPrintAfterSave;

	/**
	 * Used by showExitWarn for the yes/no buttons of the leave-screen dialog.
	 */
	private DialogInterface.OnClickListener exitWarnListener = new RejectGoodsSellFinishDialogListener(this);

	/**
	 * Passed to PrintDialog after a successful save in either the insert or the update branch.
	 */
	private DialogInterface.OnClickListener printDialogListener = new RejectGoodsSellPrintDialogListener(this);

	/**
	 * Collapses duplicate entries in a scanned list before they become detail rows. Each removed
	 * duplicate adds exactly 1 to the qtyTemp of the first matching entry, whatever the
	 * duplicate's own quantity. Example: with the setting on, [A/x, B/y, A/x] becomes [A/x
	 * (qtyTemp+1), B/y]. Any scanType other than 0 or 1 skips merging, and the list is always
	 * handed on to addOneGoods.
	 */
	public void toMerge(int scanType, ArrayList<PtypeEntity> list) {
		if (scanType == 0){
			SettingsStore sStore = new SettingsStore(myApplication);
			// In mode 0 merging depends on the goods-detail config flag at index 14 being 1.
			// Otherwise duplicates stay as separate entries.
			if (sStore.selectGoodsDetailConfig().getConfig()[14] == 1) {
				for (int i = 0; i < list.size(); i++) {
					PtypeEntity goods_after_scan_i = list.get(i);
					String ptype_scan_i = goods_after_scan_i.getPtypeid();
					String barcode_scan_i = goods_after_scan_i.getBarcode();

					for (int j = i + 1; j < list.size(); j++) {
						PtypeEntity goods_after_scan_j = list.get(j);
						String ptype_scan_j = goods_after_scan_j.getPtypeid();
						String barcode_scan_j = goods_after_scan_j.getBarcode();

						// Product id and barcode are compared after trim, so values that differ
						// only by surrounding spaces are treated as the same.
						if (ptype_scan_i.trim().equals(ptype_scan_j.trim())
								&& barcode_scan_i.trim().equals(barcode_scan_j.trim())) {
							list.remove(j);
							goods_after_scan_i.setQtyTemp(goods_after_scan_i.getQtyTemp() + 1);
							// After remove(j) the next element has shifted into slot j. Stepping
							// back keeps it from being skipped when three or more copies sit next
							// to each other.
							j--;
						}
					}
				}
			}
		} else if (scanType == 1){
			// Mode 1 merges on product id alone, with no setting check, and keeps every serial
			// number of the merged entries.
			for (int i = 0; i < list.size(); i++) {
				PtypeEntity goods_after_scan_i = list.get(i);
				String ptype_scan_i = goods_after_scan_i.getPtypeid();
				for (int j = i + 1; j < list.size(); j++) {
					PtypeEntity goods_after_scan_j = list.get(j);
					String ptype_scan_j = goods_after_scan_j.getPtypeid();
					if (ptype_scan_i.trim().equals(ptype_scan_j.trim())) {
						list.remove(j);
						goods_after_scan_i.setQtyTemp(goods_after_scan_i.getQtyTemp() + 1);
						// The serial of the removed entry is appended to the kept entry, so two
						// scans of the same product give one entry with qty +1 and two serials.
						goods_after_scan_i.addSerial(goods_after_scan_j.getSerialNum());
						j--;
					}
				}
			}
		}
		addOneGoods(list, scanType);
	}

	/**
	 * Prepares the details vector and then hands the goods list to the update task, which adds the
	 * rows. The merge mode is passed through as the task's mergeMode field.
	 */
	public void addOneGoods(ArrayList<PtypeEntity> list, int scanType) {
		Vector<BakDlyEntity> details = dlyndxEntity.getDetails();
		// Walks backwards and removes only trailing rows that lack a product id or user code. It
		// stops at the first complete row. This drops, for example, the blank starter row that
		// setData adds, so the new goods are not placed after an empty line.
		for (int i = details.size() - 1; i >= 0; i--) {
			BakDlyEntity details_i = details.elementAt(i);
			if ((details_i.getPtypeId() == null || details_i.getPusercode() == null
					|| details_i.getPtypeId().length() == 0 || details_i.getPusercode().length() == 0)) {
				details.removeElementAt(i);
			} else {
				break;
			}
		}
		// Count taken after trimming, so it marks where the newly added rows will start.
		previousDetailCount = dlyndxEntity.getDetails().size();

		// The task is given the list size as its total before execute, because the fields must be
		// set before it starts.
		RejectGoodsUpdateTask2 task = new RejectGoodsUpdateTask2(this);
		task.total = list.size();
		task.mergeMode = scanType;
		task.execute(list);
	}

	/**
	 * Only states 0 and 1 show the confirmation dialog; the read-only states close at once.
	 */
	@Override
	public void exit()
	{
		switch (formState)
		{
		case 0:
		case 1:
			showExitWarn();
			break;
		default:
			finish();
			break;
		}
	}

	// 初始化表格控件的值
	/**
	 * 根据object或者后台数据进行初始化
	 */
	public void initUIValue(boolean is_UploadBill)
	{
		// Binds every child view of the form page (index 0) and the list page (index 1) from the
		// entity. The indexes depend on the page order built in initView.
		@SuppressWarnings("rawtypes")
		Vector listChild1 = UiDataBinder
				.getAllChildViews(this, ((ViewPagerAdapter) pager.getAdapter()).getView(0));
		// The same upload flag is passed to the binder for both pages and to the adapter.
		UiDataBinder.initUi_Data2UI(listChild1, dlyndxEntity, is_UploadBill);

		// 第二页
		@SuppressWarnings("rawtypes")
		Vector listChild2 = UiDataBinder
				.getAllChildViews(this, ((ViewPagerAdapter) pager.getAdapter()).getView(1));
		UiDataBinder.initUi_Data2UI(listChild2, dlyndxEntity, is_UploadBill);
		// 设置Item适配器
		goodsAdapter = new DeliveryItemAdapter(this, dlyndxEntity, goodsList, is_UploadBill, myApplication);
		// The adapter receives the voucher's current stock so that per-row searches use it. The
		// stock branch of onListener keeps this in step later.
		goodsAdapter.setKtypeid(dlyndxEntity.getKtypeid());
		goodsAdapter.setKfullname(dlyndxEntity.getKfullname());
		goodsList.setAdapter(goodsAdapter);
	}

	/**
	 * 初始化界面控件。
	 */
	@Override
	public void initView()
	{
		// Looks up widgets only; listeners on the picker fields and on the save button are
		// attached later in setData.
		pager = (ViewPager) findViewById(R.id.orderedit_pager);

		tab1Button = (Button) findViewById(R.id.activity_tab1Button);
		tab1Button.setOnClickListener(this);

		tab2Button = (Button) findViewById(R.id.activity_tab2Button);
		tab2Button.setOnClickListener(this);
		// -----------------------------
		titleView = (TextView) findViewById(R.id.activity_rukuInPutTitle);
		titleView.setText(R.string.word_title_rejectgoods_sell_new);

		View listPageView = getLayoutInflater().inflate(R.layout.fragment_goods_list, null);

		final View formPageView = getLayoutInflater().inflate(R.layout.fragment_goods_form, null);

		// Page order matters: index 0 is the header form and index 1 is the goods list.
		// initUIValue and setData case 3 fetch pages by these indexes.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(formPageView);
		views.add(listPageView);
		final ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
		pager.setAdapter(pagerAdapter);

		// The company, date, employee and money fields live inside the inflated form page, so they
		// must be found through formPageView and not through the activity.
		newCompanyButton = (Button) formPageView.findViewById(R.id.btn_newCompany);
		newCompanyButton.setOnClickListener(this);

		// ------------------------------
		// 保存按钮
		saveButton = (Button) findViewById(R.id.activity_rukuInPut_saveButton);
		// 返回按钮
		Button backButton = (Button) findViewById(R.id.activity_rukuInPut_backButton);
		backButton.setOnClickListener(this);

		// 添加按钮
		addRowButton = (Button) listPageView.findViewById(R.id.button_addrow);
		addRowButton.setOnClickListener(this);

		searchGoodsButton = (Button) listPageView.findViewById(R.id.button_searchgoods);
		searchGoodsButton.setOnClickListener(this);

		// Total and count views are on the list page; entityToUI_readOnly refreshes them together
		// with the after-discount total on the form page.
		totalView = (TextView) listPageView.findViewById(R.id.textView_total);
		goodsCountView = (TextView) listPageView.findViewById(R.id.textView_goodsCount);

		dateField = (MyEditText) formPageView.findViewById(R.id.field_date);

		employeeField = (MyEditText) formPageView.findViewById(R.id.field_employee);

		numberField = (EditText) formPageView.findViewById(R.id.field_number);

		departmentField = (MyEditText) formPageView.findViewById(R.id.field_department);

		companyField = (MyEditText) formPageView.findViewById(R.id.field_company);
		stockField = (MyEditText) formPageView.findViewById(R.id.field_stock);
		discountField = (MyEditText) formPageView.findViewById(R.id.field_discount);

		summaryField = (EditText) formPageView.findViewById(R.id.field_summary);

		// -----------------------------
		barcodeListButton = (Button) listPageView.findViewById(R.id.btn_barcodeList);
		barcodeListButton.setOnClickListener(this);
		
		// The three MyEditText money fields below get the NUMBER search type in setData; their
		// edits come back through onListener.
		changeTotalField = (MyEditText) formPageView.findViewById(R.id.field_changeTotal);

		totalAfterDiscountView = (TextView) formPageView
				.findViewById(R.id.field_afterdiscountTotal);

		accountField = (MyEditText) formPageView.findViewById(R.id.field_Account);

		aTotalField = (MyEditText) formPageView.findViewById(R.id.field_aTotal);
		gatheringDateField = (MyEditText) formPageView.findViewById(R.id.field_gatheringdate);

		goodsList = (ListView) listPageView.findViewById(R.id.listView_Goods);
		
		hangCheckBox = (CheckBox) formPageView.findViewById(R.id.checkbox_hang);
		
		// Its visibility is set in setData from the showCheckInRow setting.
		checkInRow = (TableRow) formPageView.findViewById(R.id.row_signon_id);
	}

	public void loadData(PtypeEntity ptypeEntity)
	{
		// Builds one detail row from a goods entity and appends it to the details vector without
		// refreshing the list. Quantity comes from qtyTemp, which toMerge may have raised above 1,
		// and the discount comes from the voucher.
		BakDlyEntity currentBakDly = new BakDlyEntity();
		//
		currentBakDly.setPusercode(ptypeEntity.getPusercode());
		currentBakDly.setPfullname(ptypeEntity.getPfullname());
		currentBakDly.setDiscount(dlyndxEntity.getDiscount());
		currentBakDly.setPtypeId(ptypeEntity.getPtypeid());
		currentBakDly.setManageType(ptypeEntity.getManageType());
		currentBakDly.setVector_Serials(ptypeEntity.getSerials());
		currentBakDly.setQty(ptypeEntity.getQtyTemp());
		PtypeDao ptypedao = new PtypeDao(myApplication);
		// Units and prices are loaded for the voucher's company with voucher type 7, then the
		// product's barcodes are added to the same vector.
		Vector<PtypeUnitEntity> vector = ptypedao.GetPtypeUnitAndPricesList(
				dlyndxEntity.getBtypeid(), ptypeEntity.getPtypeid(), 7);
		ptypedao.GetPtypeBarcodeList(ptypeEntity, vector);
		if(goodsAdapter != null && goodsAdapter.configValues != null){
			try{
				// Config index 11 nonzero means units are sorted first. Any exception from a short
				// config array is printed and ignored, so the row is still built.
				if (goodsAdapter.configValues[11] != 0) {
					PtypeUnitEntity.orderByUnit(vector);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Then units are ordered by the unit ord id that matches the goods' own barcode, before
		// the default unit is picked.
		PtypeUnitEntity.orderByOrderID(vector,
				ptypedao.GetUnitOrdid(currentBakDly.getPtypeId(), ptypeEntity.getBarcode()));
		currentBakDly.setVector(vector);
		currentBakDly.setDefaultViewUnit();
		currentBakDly.setVector_barcode(vector);
		String style = ptypeEntity.getType();
		String unit = ptypeEntity.getPunitname();
		// Style joins type and unit name. "A" with "pcs" gives "A,pcs", "A" with an empty unit
		// stays "A", and an empty type gives just the unit, which may itself be null.
		if (style != null && !style.equals(""))
		{
			if (unit != null && !unit.equals(""))
			{
				style = style + "," + unit;
			}
		} else
		{
			style = unit;
		}
		currentBakDly.setStyle(style);
		//
		Vector<BakDlyEntity> bLstPtypes = dlyndxEntity.getDetails();
		bLstPtypes.addElement(currentBakDly);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes: 0 = row scan started from the barcode button, 1 = quantity editor, 2 =
		// scan for a list view held by the adapter, 3 = new company, 4 = barcode list.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 0:
			try
			{
				if (requestCode < 0 || data == null)
				{
					return;
				}
				// A missing "barcode" extra makes equals throw; the catch then shows the not-found
				// toast.
				String barcode = data.getStringExtra("barcode");
				int goodsIndex = data.getIntExtra("goodIndex", 0);
				if (barcode.equals(""))
				{
					ToastUtil.showToastLong(this, R.string.messageBarcodeNotFound);
					return;
				}
				// 异步查询
				RejectGoodsSearchTask searchTask = new RejectGoodsSearchTask(this);
				// The search task gets the barcode, the target row index (default 0) and the
				// request code, and runs separately from the UI thread call.
				searchTask.execute(barcode, goodsIndex, requestCode);

			} catch (Exception ex)
			{
				ToastUtil.showToastLong(this, R.string.messageBarcodeNotFound);
			}
			break;
		case 1:
			try
			{
				if (data == null)
				{
					return;
				}
				int index = data.getIntExtra("position", 0);
				// Builds a fresh row view for the position only to reach its GoodsRowView holder.
				// The holder's fields are written, and then the adapter redraws from the entity.
				Object tag = goodsList.getAdapter().getView(index, null, null).getTag();
				if (tag != null)
				{
					GoodsRowView viewHolder = (GoodsRowView) tag;
					//
					String newnum = data.getStringExtra("num");
					String rate = data.getStringExtra("des");
					viewHolder.qtyEdit.setText(newnum);
					viewHolder.forwardView.setText(rate);
					//
					Vector<BakDlyEntity> details = dlyndxEntity.getDetails();
					// The entity is changed only for an index inside the list and a non-empty
					// number. Text that Double.valueOf cannot parse throws, and the catch shows a
					// toast.
					if (index < details.size() && newnum != null && !newnum.equals(""))
					{
						details.elementAt(index).setQty(Double.valueOf(newnum));
						details.elementAt(index).setAssistNum(rate);
					}
					// 显示数据
					goodsAdapter.setViewData(details);
					entityToUI_readOnly();
				}
			} catch (Exception ex)
			{
				ToastUtil.showToastLong(this, R.string.messageBarcodeNotFound);
			}
			break;
		case 2:
			if (data == null)
			{
				return;
			}
			try
			{
				String barcode = data.getStringExtra("barcode");
				data.getIntExtra("goodIndex", 0);
				if (barcode.equals(""))
				{
					ToastUtil.showToastLong(this, R.string.messageBarcodeNotFound);
					return;
				}
				// The scanned barcode is forwarded to the adapter together with the view that
				// started the scan. Clearing the field afterwards stops a later result from
				// reusing that view.
				if (pendingScanView != null)
				{
					goodsAdapter.onListener(pendingScanView, barcode);
					pendingScanView = null;
				}
			} catch (Exception ex)
			{
				ToastUtil.showToastLong(this, R.string.messageBarcodeNotFound);
			}
			break;
		case 3:
			if (data == null)
			{
				return;
			}
			try
			{
				BtypeEntity bTypeEntity = (BtypeEntity) data.getSerializableExtra("BtypeEntity");
				// A company whose partner type id is 10 is ignored without a message; any other
				// choice sets the voucher company and the field text.
				if (bTypeEntity != null && bTypeEntity.getPartnertypeid() != 10)
				{
					String btype = bTypeEntity.getBtypeid();
					String bname = bTypeEntity.getBfullname();

					dlyndxEntity.setBtypeid(btype);
					dlyndxEntity.setBfullname(bname);
					// 设置table
					companyField.setText(bname);
				}
			} catch (Exception ex)
			{
				ToastUtil.showToastLong(this, R.string.messageBarcodeNotFound);
			}
			break;
		case 4:
			/*
			 * 处理barcodeList传回的数据 --> mergeType判断合并 -->如果后台设置为相同品牌合并数量则判断品牌
			 * -->如果后台设置为相同品牌且相同序列号合并则判断品牌与序列号 -->如果不合并则直接加到列表中
			 */
			if (data == null)
			{
				return;
			}
			try
			{
				ArrayList<PtypeEntity> list2;
				// Unchecked cast of the serialized list. A missing or wrongly typed extra ends in
				// the catch and shows the toast.
				list2 = (ArrayList<PtypeEntity>) data.getSerializableExtra("ptypelist");
				int scanType = data.getIntExtra("scanType", 0);// 扫描的是品牌(0 =
																// 品牌，1 = 品牌+序列号)

				toMerge(scanType, list2);
				
			} catch (Exception ex)
			{
				ToastUtil.showToastLong(this, R.string.messageBarcodeNotFound);
			}

			break;

		}
	}

	@Override
	public void onClick(View v)
	{
		// Tabs highlight the tapped button and grey the other, then move the pager. The search and
		// list buttons start flows that return through onListener or onActivityResult.
		switch (v.getId())
		{
		case R.id.activity_rukuInPut_saveButton:
			saveData();
			break;
		case R.id.activity_rukuInPut_backButton:
			exit();
			break;

		// ------------------------
		case R.id.activity_tab1Button:
		{
			v.setBackgroundResource(R.drawable.button_yello);
			pager.setCurrentItem(0, true);
			tab2Button.setBackgroundResource(R.drawable.button_gray);

		}
			break;
		case R.id.activity_tab2Button:
		{
			v.setBackgroundResource(R.drawable.button_yello);
			pager.setCurrentItem(1, true);
			tab1Button.setBackgroundResource(R.drawable.button_gray);
		}
			break;
		case R.id.button_addrow:
		{
			// A manual row is appended with qty 1, unit id -1, zero price and total, and the
			// voucher discount. The adapter is set again and the list scrolls to the new last row.
			previousDetailCount = dlyndxEntity.getDetails().size();

			BakDlyEntity detail = new BakDlyEntity();
			detail.setTotal(0);
			detail.setQty(1.0);
			detail.setUnit1("");
			detail.setUnitId(-1);
			detail.setPrice(0);
			detail.setDiscountPrice(0);
			detail.setDiscount(dlyndxEntity.getDiscount());
			detail.setBeforeDiscountTotal(0);
			detail.setCommment("");
			//
			Vector<BakDlyEntity> lst = dlyndxEntity.getDetails();
			lst.addElement(detail);
			//
			goodsAdapter.setViewData(lst);
			goodsList.setAdapter(goodsAdapter);
			//
			goodsList.setSelection(lst.size() - 1);
			entityToUI_readOnly();

		}
			break;
		case R.id.button_searchgoods:
			// The multi-goods search is limited to the voucher's current stock. Its result comes
			// back to onListener under the button_searchgoods id.
			SearchPanel.getInstance(myApplication).showPanel(this, this, SEARCH_TYPE.SEARCH_GOODS_MULTI, v,
					dlyndxEntity.getKtypeid(), dlyndxEntity.getKfullname());
			break;
		case R.id.btn_barcodeList:
			Intent intent2 = new Intent(this, Activity_barcodeList.class);
			// The request codes 4 and 3 must match the cases in onActivityResult.
			startActivityForResult(intent2, 4);
			break;
		case R.id.btn_newCompany:
			Intent intent = new Intent(this, Activity_newCompany.class);
			startActivityForResult(intent, 3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The restored entity is read before initView and setData. setData keeps it in state 0
		// because it only creates a new one when the field is null; states 1 to 3 replace it from
		// the intent.
		super.onCreate(savedInstanceState);
		//
		if (savedInstanceState != null)
		{
			if (savedInstanceState.getSerializable("DlyndxEntity") != null)
			{
				dlyndxEntity = (DlyndxEntity) savedInstanceState.getSerializable("DlyndxEntity");
			}
		}
		setContentView(R.layout.activity_rukuinput);
		//
		initView();
		setData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// In state 2 the back key goes to the default handling without a warning. In every other
		// state it is consumed and routed through exit().
		switch (formState)
		{
		case 2:
			break;
		default:
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				exit();
				return true;
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListener(Object... objects)
	{
		// Central callback. objects[0] is the source view, whose id picks the branch, and
		// objects[1] is the picked value. A null value with at least two arguments only shows the
		// barcode-null toast and returns.
		if (objects != null)
		{
			if (objects.length >= 2 && objects[1] == null)
			{
				LongToast toast = LongToast.getInstance(this);
				toast.setText(R.string.messageBarcodeNull);
				toast.show();
				return;
			}

			View v = (View) objects[0];
			switch (v.getId())
			{
			case R.id.field_date:
			{
				String date = objects[1].toString();
				dlyndxEntity.setDate(date);
			}
				break;
			// Choosing an employee also copies that employee's department name and id into the
			// voucher.
			case R.id.field_employee:
				EmployeeEntity e = (EmployeeEntity) objects[1];
				String employee = e.getEfullname();
				employeeField.setText(employee);
				// The employee id is turned into a String by concatenation before it is stored.
				dlyndxEntity.setEtypeid(e.getEtypeid() + "");

				String dTypeId = e.getdfullname();
				departmentField.setText(dTypeId);

				String deptID = e.getDepartment();
				dlyndxEntity.setDeptID(deptID);

				break;
			case R.id.field_department:
				DepartmentEntity dTypeEntity = (DepartmentEntity) objects[1];
				String dTypeId2 = dTypeEntity.getDfullname();
				departmentField.setText(dTypeId2);
				String deptID2 = dTypeEntity.getDtypeid();
				dlyndxEntity.setDeptID(deptID2);

				break;
			case R.id.field_gatheringdate:
			{
				String gatheringDate = objects[1].toString();
				dlyndxEntity.setGatheringDate(gatheringDate);
			}
				break;
			// The adapter receives the new stock as well, so searches started from rows use the
			// same stock as the header.
			case R.id.field_stock:
				StockEntity s = (StockEntity) objects[1];
				String ktypeId = s.getKtypeid();
				String ktypeName = s.getKfullname();
				stockField.setText(ktypeName);
				dlyndxEntity.setKtypeid(ktypeId);
				goodsAdapter.setKtypeid(ktypeId);
				goodsAdapter.setKfullname(ktypeName);
				break;
			case R.id.field_Account:
			{
				AtypeEntity a = (AtypeEntity) objects[1];
				String account = a.getAfullname();
				if (a != null)
				{
					// An account whose id is "231" is refused with a toast and the field and
					// entity stay unchanged.
					if (a.getAtypeid().equals("231"))
					{
						ToastUtil.showToasShort(this, "付款账户不能选择优惠!");
					} else
					{
						accountField.setText(account);
						dlyndxEntity.setAtypeid(a.getAtypeid());
						dlyndxEntity.setAfullname(account);
					}
				}
			}
				break;
			case R.id.field_company:
			{
				BtypeEntity b = (BtypeEntity) objects[1];
				String btype = b.getBtypeid();
				String bname = b.getBfullname();
				dlyndxEntity.setBtypeid(btype);
				dlyndxEntity.setBfullname(bname);
				// 设置table
				companyField.setText(bname);
			}
				break;

			// Goods picked in the multi-search go through addOneGoods with merge mode 0. No
			// duplicate merging happens on this path because toMerge is not called.
			case R.id.button_searchgoods:
			{
				// 合并已经填写的商品
				previousDetailCount = dlyndxEntity.getDetails().size();
				//
				ArrayList<PtypeEntity> list = (ArrayList<PtypeEntity>) objects[1];

				addOneGoods(list, 0);
			}
				break;
			case R.id.delete:
			{
				// The delete button's tag holds the row index as text. Out-of-range indexes are
				// ignored, and a valid delete rebinds the list and recomputes totals.
				int index = Integer.parseInt(v.getTag().toString());
				//
				Vector<BakDlyEntity> details = dlyndxEntity.getDetails();
				if (index <= details.size() - 1 && index >= 0) {
					details.removeElementAt(index);
					goodsAdapter.setViewData(details);
					//
					goodsList.setAdapter(goodsAdapter);
					//
					entityToUI_readOnly();
				}
			}
				break;
			// 条码
			case 2131493634:
			{
				int index = Integer.parseInt(v.getTag().toString());

				// This branch is reached twice. With no pending view it stores the button and
				// opens the scanner with request 0. When the barcode search later calls back with
				// the goods list, scanGoods fills the row and the pending view is cleared.
				if (pendingScanView != null && objects.length >= 2)
				{
					@SuppressWarnings("unchecked")
					ArrayList<PtypeEntity> goods1 = (ArrayList<PtypeEntity>) objects[1];
					//
					scanGoods(goods1, index);
					//
					pendingScanView = null;
				} else
				{
					pendingScanView = (Button) v;
					//
					Intent intent = new Intent(this, CaptureActivity.class);
					intent.putExtra("goodIndex", index);
					startActivityForResult(intent, 0);
				}
			}
				break;
			case 1000:
			{
				int index = Integer.parseInt(v.getTag().toString());
				// The scanner result for request 2 is handed to the adapter in onActivityResult,
				// together with this stored view.
				pendingScanView = v;
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtra("goodIndex", index);
				startActivityForResult(intent, 2);
			}
				break;
			// 辅助数量
			case 2131493639:
			{
				Intent intent = new Intent(this, Activity_checkNum.class);
				// Here the tag is cast straight to Integer, while the other branches parse it from
				// its string form.
				int index = (Integer) v.getTag();
				// The editor gets the row index and the row entity. Request 1 brings back
				// "position", "num" and "des".
				intent.putExtra("index", index);
				Vector<BakDlyEntity> details = dlyndxEntity.getDetails();
				intent.putExtra("entityType", 1);
				intent.putExtra("BakDlyEntity", details.elementAt(index));
				startActivityForResult(intent, 1);
			}
				break;
			case R.id.field_discount:
			{
				String discountStr = (String) objects[1];
				double discountValue = NumberUtil.isValidDoubleNumber(discountStr);

				// Only values in (0, 1] are accepted. "0.9" is stored and discountChanged
				// reapplies it to the rows; "0" or "1.5" puts the previous discount back in the
				// field.
				if (discountValue <= 0 || discountValue > 1)
				{
					discountField.setText(dlyndxEntity.getDiscount() + "");
					ToastUtil.showToastLong(this, R.string.messageDiscountError);
				} else
				{
					dlyndxEntity.setDiscount(discountValue);
					discountField.setText(discountValue + "");
					discountChanged();
				}
			}
				break;

			case R.id.field_changeTotal:
			{
				String changeTotal = (String) objects[1];
				double dchangeTotal = NumberUtil.isValidDoubleNumber(changeTotal);

				if (dchangeTotal < 0)
				{
					changeTotalField.setText(dlyndxEntity.getChangeTotal() + "");
					ToastUtil.showToastLong(this, R.string.messageDiscountError);
				} else if ((dchangeTotal >= 0) && (dchangeTotal <= dlyndxEntity.getTotal()))
				{
					dlyndxEntity.setChangeTotal(dchangeTotal);
					changeTotalField.setText(dchangeTotal + "");
					entityToUI_readOnly();
				} else
				{
					changeTotalField.setText(dlyndxEntity.getChangeTotal() + "");
					ToastUtil.showToastShort(this, R.string.messageChangeTotalError,
							R.string.changeTotal, 2131165476);
				}
			}
				break;
			case R.id.field_aTotal:
			{
				String changeTotal = (String) objects[1];
				double dchangeTotal = NumberUtil.isValidDoubleNumber(changeTotal);

				if (dchangeTotal < 0)
				{
					aTotalField.setText(dlyndxEntity.getaTotal() + "");
					ToastUtil.showToastLong(this, R.string.messageDiscountError);
				} else if ((dchangeTotal >= 0)
						&& (dchangeTotal <= dlyndxEntity.getTotalAfterDiscount()))
				{
					dlyndxEntity.setATotal(dchangeTotal);
					aTotalField.setText(dchangeTotal + "");
					entityToUI_readOnly();
				} else
				{
					aTotalField.setText(dlyndxEntity.getaTotal() + "");
					ToastUtil.showToastShort(this, R.string.messageATotalNull, 2131165714,
							2131165476);
				}
			}
				break;
			case R.id.field_number:
			{
				String number = objects[1].toString();
				dlyndxEntity.setNumber(number);
			}
				break;

			// Toggles the present flag of the tagged row and redraws it; totals are not recomputed
			// here.
			case 13:
			{
				int index = Integer.parseInt(v.getTag().toString());
				//
				Vector<BakDlyEntity> lst = dlyndxEntity.getDetails();
				if (index <= lst.size() - 1 && index >= 0)
				{
					lst.elementAt(index).setIsAsPresent(!lst.elementAt(index).getIsAsPresent());
				}
				// 显示数据
				goodsAdapter.setViewData(lst);
			}
				break;
			case 0:
			case 1:
			{
				int index = Integer.parseInt(v.getTag().toString());
				// objects[2] carries the barcode text, and rows filled this way store it in the
				// barcode field (scanType 0).
				chooseOneGoods(index, (PtypeEntity) objects[1], objects[2].toString(), 0);
			}
				break;
			// The following ids are handled by the adapter, which gets the full callback
			// arguments; id 9 passes only the view and the text value.
			case 7:
				goodsAdapter.onListener(objects);
				break;
			case 8:
				goodsAdapter.onListener(objects);
				break;
			case 9:
				String en_goodsnum = objects[1].toString();
				goodsAdapter.onListener(v, en_goodsnum);
				break;
			case 10:
				goodsAdapter.onListener(objects);
				break;
			case 2:
			case 3:
			case 15:
			case 16:
				goodsAdapter.onListener(objects);
				break;
			// A change reported by the list itself only triggers recomputing totals.
			case R.id.listView_Goods:
				entityToUI_readOnly();
				break;
			}
		}
	}

	// 选择商品
	public void chooseOneGoods(int index, PtypeEntity ptypeEntity, final String barcode, int scanType)
	{
		// Fills an existing row in place. An index at or past the end does nothing.
		Vector<BakDlyEntity> details = dlyndxEntity.getDetails();
		if (details.size() > index)
		{
			// 循环判断是否存在
			if (scanType == 2)
			{
				// Mode 2 refuses a barcode that is already a serial in any row and names the row
				// with a 1-based position. The calls in this class pass 0, so the check runs only
				// for other callers.
				for (int i = 0; i < details.size(); i++)
				{
					BakDlyEntity bakDlyEntity = details.elementAt(i);
					Vector<String> serialNums = bakDlyEntity.getSerials();

					if (serialNums.contains(barcode))
					{
						// 弹框
						ToastUtil.showToasShort(this, "第" + (i + 1) + "个商品详细包含此序列号！");
						return;
					}
				}
			}

			BakDlyEntity details_index = details.elementAt(index);
			details_index.setPusercode(ptypeEntity.getPusercode());
			details_index.setPfullname(ptypeEntity.getPfullname());
			String detailsPtypeid = details_index.getPtypeId();
			String temp_ptypeid = ptypeEntity.getPtypeid();
			// Switching a row to a different product resets production date, batch, serials,
			// quantity 1, discount 1.0 and the present flag. Picking the same product keeps them,
			// and a null product id also keeps them.
			if (detailsPtypeid != null && !detailsPtypeid.equals(temp_ptypeid))
			{
				details_index.setDatetime_produce("");
				details_index.setBatchNum("");
				details_index.setVector_Serials(new Vector<String>());
				details_index.setQty(1.0);
				details_index.setDiscount(1.0);
				details_index.setIsAsPresent(false);
				//
			}
			details_index.setPtypeId(temp_ptypeid);
			details_index.setManageType(ptypeEntity.getManageType());
			//
			String style = ptypeEntity.getType();
			String unit = ptypeEntity.getPunitname();
			if (style != null && !style.equals(""))
			{
				if (unit != null && !unit.equals(""))
				{
					style = style + "," + unit;
				}
			} else
			{
				style = unit;
			}
			details_index.setStyle(style);
			PtypeDao ptypedao = new PtypeDao(myApplication);
			Vector<PtypeUnitEntity> vector = ptypedao.GetPtypeUnitAndPricesList(
					dlyndxEntity.getBtypeid(), ptypeEntity.getPtypeid(), 7);
			ptypedao.GetPtypeBarcodeList(ptypeEntity, vector);
			
			if (goodsAdapter != null && goodsAdapter.configValues != null) {
				try{
					if (goodsAdapter.configValues[11] != 0) {
						PtypeUnitEntity.orderByUnit(vector);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// Units are ordered using the ord id that belongs to the given barcode, so the row can
			// default to the unit of the scanned code.
			PtypeUnitEntity.orderByOrderID(vector,
					ptypedao.GetUnitOrdid(details_index.getPtypeId(), barcode));

			details_index.setVector(vector);
			details_index.setDefaultViewUnit();
			details_index.setVector_barcode(vector);

			// Mode 0 stores the code as the row barcode; any other mode appends it as a serial
			// number.
			if (scanType == 0)
			{
				details_index.setBarcode(barcode);
				// 条码不合并到序列号中
			} else
			{
				details_index.addSerial(barcode);
			}

			// 显示数据
			goodsAdapter.setViewData(details);
			// The adapter is set again before scrolling to the edited row and refreshing totals.
			goodsList.setAdapter(goodsAdapter);
			goodsList.setSelection(index);
			//
			entityToUI_readOnly();
		}
	}

	public void scanBarcodeAddGoods(String barcode)
	{
		// Only runs while a scan is pending. The barcode is kept as the activity tag, which
		// scanGoods reads back, and the panel is anchored on the pending view so its result
		// returns through onListener with that view.
		if (pendingScanView != null)
		{
			setTag(null);
			setTag(barcode);

			SearchPanel.getInstance(myApplication).showPanel(this, this, SEARCH_TYPE.SEARCH_GOODS_BARCODE,
					pendingScanView, dlyndxEntity.getKtypeid(), dlyndxEntity.getKfullname());
		}
	}

	public void scanBarcodeAddGoods_serial(String barcode, int index)
	{
		// Like scanBarcodeAddGoods, but it passes the row's product id where the other search
		// calls pass the stock id.
		if (pendingScanView != null)
		{
			setTag(null);
			setTag(barcode);
			//
			SearchPanel
					.getInstance((MyApplication) getApplication())
					.showPanel(
							this,
							this,
							SEARCH_TYPE.SEARCH_GOODS_SERIALNUM_BARCODE,
							pendingScanView,
							((BakDlyEntity) dlyndxEntity.getDetails().elementAt(index))
									.getPtypeId(), dlyndxEntity.getKfullname());
		}
	}

	public void discountChanged() {
		// The entity's final discount is applied before recomputing totals. The adapter is then
		// set again so each row shows its discounted values.
		dlyndxEntity.setFinalDiscount();
		entityToUI_readOnly();
		//
		if (goodsAdapter != null) {
			goodsAdapter.setViewData(dlyndxEntity.getDetails());
			goodsList.setAdapter(goodsAdapter);
		}
	}
	
	public void entityToUI_readOnly(){
		// Recomputes the entity first; the three views only show its results, so they must not be
		// read before calculate.
		dlyndxEntity.calculate();
		
		myApplication.getStaticUserInfo().isHaveLimit(0);
		totalView.setText(dlyndxEntity.getTotal() + "");
		goodsCountView.setText(dlyndxEntity.getGoodsCount() + "");
		totalAfterDiscountView.setText(dlyndxEntity.getTotalAfterDiscount() + "");
	}
	// 条码获取数据控件
	public void scanGoods(ArrayList<PtypeEntity> goods, int index)
	{
		// Fills the row at index from a barcode search result; the barcode itself is read from the
		// activity tag set in scanBarcodeAddGoods.
		Vector<BakDlyEntity> details = dlyndxEntity.getDetails();
		// 删除末尾的空行（当前行除外）
		for (int i = details.size() - 1; i >= 0; i--)
		{
			// Trailing incomplete rows are removed from the end, but the loop stops at the target
			// index so the row being filled survives. Example: [A, blank, blank] with index 1
			// removes only the last row.
			BakDlyEntity details_i = details.elementAt(i);
			if (details_i.getPtypeId() != null && details_i.getPusercode() != null
					&& details_i.getPtypeId().length() != 0 && details_i.getPusercode().length() != 0
					|| i == index)
			{
				break;
			}
			details.removeElementAt(i);
		}
		//
		previousDetailCount = dlyndxEntity.getDetails().size();
		//
		String barcode = getTag().toString();
		// 匹配到一个商品，刷新当前行
		if (goods.size() == 1)
		{
			PtypeEntity g0 = goods.get(0);
			BakDlyEntity detail = dlyndxEntity.getDetails().elementAt(index);
			detail.setPusercode(g0.getPusercode());
			detail.setPfullname(g0.getPfullname());
			detail.setQty(1.0);
			detail.setDiscount(dlyndxEntity.getDiscount());
			detail.setPtypeId(g0.getPtypeid());
			detail.setManageType(g0.getManageType());
			//
			PtypeDao ptypeDao = new PtypeDao(myApplication);
			// 商品价格
			Vector<PtypeUnitEntity> vector = ptypeDao.GetPtypeUnitAndPricesList(
					dlyndxEntity.getBtypeid(), g0.getPtypeid(), 7);
			ptypeDao.GetPtypeBarcodeList(g0, vector);
			// An empty barcode skips unit ordering, so the price list order stays as loaded.
			if (!"".equals(barcode))
			{
				PtypeUnitEntity.orderByOrderID(vector,
						ptypeDao.GetUnitOrdid(g0.getPtypeid(), barcode));
			}
			detail.setVector(vector);
			// 设置单位和价格的默认值
			int defaultIndex = 0;
			if (defaultIndex < vector.size())
			{
				PtypeUnitEntity ptypeUnitEntity = vector.elementAt(defaultIndex);
				detail.setUnitId(Integer.valueOf(ptypeUnitEntity.getOrdid()));
				detail.setUnit1(ptypeUnitEntity.getUnit1());
				detail.setUnitRate(ptypeUnitEntity.getURate());
				if (ptypeUnitEntity.getPrices().size() > 0)
				{
					PtypeUnitPriceEntity ptypePriceEntity = ptypeUnitEntity.getPrices().elementAt(0);
					detail.setPrice(ptypePriceEntity.getPrice());
				}
			}
			detail.setVector_barcode(vector);
			//
			detail.setBarcode(barcode);
			//
			String style = g0.getType();
			String unit = g0.getPunitname();
			if (style != null && !style.equals(""))
			{
				if (unit != null && !unit.equals(""))
				{
					style = style + "," + unit;
				}
			} else
			{
				style = unit;
			}
			detail.setStyle(style);
			// 显示数据
			goodsAdapter.setViewData(details);
			//
			discountChanged();
		}// 匹配到多个项，删除当前列表项，增加多个新项
		else if (goods.size() > 1)
		{
			// When several products match, the target row is removed and one new row per match is
			// appended at the end. The rows are therefore not placed back at the original
			// position.
			if (index < dlyndxEntity.getDetails().size())
			{
				dlyndxEntity.getDetails().removeElementAt(index);
			}

			for (int i = 0; i < goods.size(); i++)
			{
				PtypeEntity g0 = goods.get(i);
				BakDlyEntity detail = new BakDlyEntity();
				detail.setPusercode(g0.getPusercode());
				detail.setPfullname(g0.getPfullname());
				detail.setQty(1.0);
				detail.setDiscount(dlyndxEntity.getDiscount());
				detail.setPtypeId(g0.getPtypeid());
				detail.setManageType(g0.getManageType());
				//
				PtypeDao ptypeDao = new PtypeDao(myApplication);
				// 商品价格
				Vector<PtypeUnitEntity> vector = ptypeDao.GetPtypeUnitAndPricesList(
						dlyndxEntity.getBtypeid(), g0.getPtypeid(), 7);
				ptypeDao.GetPtypeBarcodeList(g0, vector);
				if (!"".equals(barcode))
				{
					PtypeUnitEntity.orderByOrderID(vector,
							ptypeDao.GetUnitOrdid(g0.getPtypeid(), barcode));
				}
				detail.setVector(vector);
				// 设置单位和价格的默认值
				int defaultIndex = 0;
				if (defaultIndex < vector.size())
				{
					PtypeUnitEntity ptypeUnitEntity = vector.elementAt(defaultIndex);
					detail.setUnitId(Integer.valueOf(ptypeUnitEntity.getOrdid()));
					detail.setUnit1(ptypeUnitEntity.getUnit1());
					detail.setUnitRate(ptypeUnitEntity.getURate());
					if (ptypeUnitEntity.getPrices().size() > 0)
					{
						PtypeUnitPriceEntity ptypePriceEntity = ptypeUnitEntity.getPrices()
								.elementAt(0);
						detail.setPrice(ptypePriceEntity.getPrice());
					}
				}
				detail.setVector_barcode(vector);
				//
				detail.setBarcode(barcode);
				//
				String style = g0.getType();
				String unit = g0.getPunitname();
				if (style != null && !style.equals(""))
				{
					if (unit != null && !unit.equals(""))
					{
						style = style + "," + unit;
					}
				} else
				{
					style = unit;
				}
				detail.setStyle(style);
				//
				dlyndxEntity.getDetails().addElement(detail);
			}
			// 显示数据
			dlyndxEntity.calculate();
			goodsAdapter.setViewData(dlyndxEntity.getDetails());
			//
			discountChanged();
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// The framework calls this after onCreate, so it replaces the entity that setData may
		// already have built or loaded.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null)
		{
			Serializable serializable = savedInstanceState.getSerializable("DlyndxEntity");
			if (serializable != null)
			{
				dlyndxEntity = (DlyndxEntity) serializable;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Stored under the same "DlyndxEntity" key that onCreate and onRestoreInstanceState
			// read.
			outState.putSerializable("DlyndxEntity", dlyndxEntity);
		}
	}

	/**
	 * 保存数据
	 * 
	 */
	public void saveData()
	{
		// The header values are read from the widgets before validation and copied into the entity
		// only after every check passes.
		String date = dateField.getText().toString();
		String number = numberField.getText().toString();
		String gatheringDate = gatheringDateField.getText().toString();
		String discount = discountField.getText().toString();
		String otherNumber = summaryField.getText().toString();
		
		// Empty text counts as 0; any other text must parse as a double or Double.valueOf throws.
		double total = totalView.getText().toString().equals("")?0:Double.valueOf(totalView.getText().toString());
		double changeTotal = changeTotalField.getText().toString().equals("")?0:
			Double.valueOf(changeTotalField.getText().toString());
		totalAfterDiscountView.getText().toString();
		String aTotal = aTotalField.getText().toString();
		
		// The id and message arrays are parallel, so entry i of componentTip is the warning for
		// field i.
		int[] component = new int[] 
				{ R.id.field_date, R.id.field_number, R.id.field_employee, R.id.field_company,
				R.id.field_gatheringdate, R.id.field_stock, R.id.field_discount };
		int[] componentTip = new int[] { R.string.dateNull, R.string.numberNull,
				R.string.employeeNull, R.string.companyNull, R.string.word_stock_gathering,
				R.string.word_stock_allot_input, R.string.discountNull };
		String message = CheckUtil.autoCheckIsnull(this, component, componentTip,
				R.string.messageNullWarn);
		// Three nested checks follow: required fields, discount not empty, and discount value. A
		// checked hang box passes each one, and each failure shows its own message.
		if (StringUtil.toTrim(message).equals("") || hangCheckBox.isChecked())
		{
			int[] components = new int[] { R.id.field_discount };
			int[] componentsTip = new int[] { R.string.discountNull };
			String messageValue = CheckUtil.autoCheckValue(this, components, componentsTip,
					new int[] { 2131165323, R.string.messageDiscountSmall },
					new int[] { R.string.messageNullWarn, R.string.messageValueWarn });
			String checkResult = CheckUtil.autoCheckIsnull(this, components, componentsTip,
					R.string.messageNullWarn);
			if (StringUtil.toTrim(checkResult).equals("") || hangCheckBox.isChecked())
			{
				if (StringUtil.toTrim(messageValue).equals("") || hangCheckBox.isChecked())
				{
					Vector<BakDlyEntity> lst = dlyndxEntity.getDetails();
					// 当商品为空串时，删除行
					for (int i = 0; i < lst.size(); i++)
					{
						BakDlyEntity bakDlyEntity = lst.elementAt(i);
						String studName = bakDlyEntity.getPfullname();
						String studCode = bakDlyEntity.getPusercode();

						if (studName == null || studCode == null || studName.equals("")
								|| studCode.equals(""))
						{
							// The index steps back after a removal so the row that moved into slot
							// i is still checked.
							lst.removeElement(bakDlyEntity);
							i--;
						}
					}
					goodsAdapter.setViewData(lst);

					// An empty list is allowed only for a hung voucher. More than 500 rows is
					// always refused.
					if (lst.size() == 0 && !hangCheckBox.isChecked())
					{
						ToastUtil.showToasShort(this, R.string.messageEmptyWarn);
						return;
					} else if (goodsAdapter.getCount() > 500)
					{
						ToastUtil.showToasShort(this, R.string.detail_number_error);
						return;
					} else
					{
						// autoCheckGoods returns a row and a second code. When both are
						// non-negative, a yes/no dialog names the 1-based row and product and
						// passes the row index to its listener. When only the row is set, the list
						// scrolls to it and the save stops.
						int[] posIndex = goodsAdapter.autoCheckGoods();
						if (posIndex[0] >= 0 && posIndex[1] >= 0)
						{
							// 忽略提示框
							BakDlyEntity details_index = lst.elementAt(posIndex[0]);
							String dialogMessage = getResources().getString(
									R.string.warn_discount_after);
							dialogMessage = String.format(dialogMessage, (posIndex[0] + 1) + "",
									details_index.getPfullname());
							//
							final Dialog dialog = ToastUtil.creatDialog(this,
									R.string.messageThinkTitle, dialogMessage);
							ToastUtil.addDialogButtons(dialog, new int[]
							{ DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL },
									new int[]
									{ R.string.btn_yes, R.string.btn_no },
									new RejectGoodsSellIgnoreDialogListener(this, posIndex[0]));
							dialog.show();
							return;

						} else if (posIndex[0] >= 0)
						{
							goodsList.setSelection(posIndex[0]);
							return;
						}
						//
						dlyndxEntity.setVchType(7);
						//
						dlyndxEntity.setDate(date);
						dlyndxEntity.setSummary(otherNumber);

						dlyndxEntity.setNumber(number);
						dlyndxEntity.setGatheringDate(gatheringDate);
					
						// An empty discount field is saved as 1.0.
						String discountText = "1.0";
						if(discount != null && !discount.equals("")){
							discountText = discount;
						}
						dlyndxEntity.setDiscount(Double.parseDouble(discountText));

						dlyndxEntity.setTotal(total);

						dlyndxEntity.setTotal2(total + "");
						dlyndxEntity.setChangeTotal(changeTotal);

						dlyndxEntity.setComment("");
						dlyndxEntity.setSummary(otherNumber);
						dlyndxEntity.setChangeTotal(changeTotal);
						dlyndxEntity.setATotal(Double.parseDouble(aTotal));

						dlyndxEntity.setIsUpload(0);
						dlyndxEntity.setIsHang(hangCheckBox.isChecked()?1:0);

						// Only state 0 inserts and state 1 updates; the other states reach no save
						// code.
						switch (formState)
						{
						case 0:
						{
							DlyndxDao dao = new DlyndxDao(myApplication);
							// After a successful insert, each row's serial string is passed to the
							// goods DAO with status code 97.
							boolean result = dao.insertDlyndx(dlyndxEntity, hangCheckBox.isChecked());
							if (result)
							{
								// 修改商品信息。
								PtypeDao ptypeDao = new PtypeDao(myApplication);
								Vector<BakDlyEntity> rlists = dlyndxEntity.getDetails();
								// 修改箱序列状态。
								for (int i = 0; i < rlists.size(); i++)
								{
									BakDlyEntity ptype = rlists.elementAt(i);
									//
									ptypeDao.UpdatePtypeEntityBySerial(ptype.getPtypeId(),
											ptype.getSerials_Str(), 97);
								}
								// 记录
								saveRecordId(6);
								ToastUtil.showToasShort(this, R.string.messageSaveOk);
								// Both broadcasts go out after every successful save so that other
								// screens listening for these actions can react.
								sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
								sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
								// Printing is offered only for a voucher that is not hung and when
								// the setting is on; otherwise the screen closes.
								if (!hangCheckBox.isChecked() && showPrintAfterSave)
								{
									new PrintDialog(this, printDialogListener);
								} else
								{
									finish();
								}
							} else
							{
								// On failure the DAO is asked for a check message, and that text
								// is shown.
								String checkResultMsg = dao.CheckDlyndx(dlyndxEntity, hangCheckBox.isChecked());
								ToastUtil.showToasShort(this, "错误信息："+checkResultMsg);
							}
						}
							break;
						case 1:
						{
							DlyndxDao dao = new DlyndxDao(myApplication);
							// The update path does not change serial states, unlike the insert
							// path.
							boolean result = dao.updateDlyndx(myApplication, dlyndxEntity, hangCheckBox.isChecked());
							if (result)
							{
								// 记录
								saveRecordId(6);
								ToastUtil.showToasShort(this, R.string.messageUpdateOk);
								sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
								sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
								if (!hangCheckBox.isChecked() && showPrintAfterSave)
								{
									new PrintDialog(this, printDialogListener);
								} else
								{
									finish();
								}
							} else
							{
								String checkResultMsg = dao.CheckDlyndx(dlyndxEntity, hangCheckBox.isChecked());
								ToastUtil.showToasShort(this, "错误信息："+checkResultMsg);
							}
						}
							break;
						}
					}
				} else
				{
					ToastUtil.showToastLong(this, messageValue);
				}
			} else
			{
				ToastUtil.showToastLong(this, checkResult);
			}
		} else
		{
			ToastUtil.showToastLong(this, message);
		}
	}

	@Override
	public void setData()
	{
		// The page listener is set first; every path below reads or replaces dlyndxEntity, so it
		// must be non-null after this block.
		pager.setOnPageChangeListener(new RejectGoodsSellPageChangeListener(this));
		if (dlyndxEntity == null) {
			dlyndxEntity = new DlyndxEntity();
		}
		// The voucher type is forced to 7 for every mode, and saveData sets it again.
		dlyndxEntity.setVchType(7);
		//
		dateField.addTouchListener(this, this);
		employeeField.addTouchListener(this, this);
		employeeField.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
		departmentField.addTouchListener(this, this);
		departmentField.setSearchType(SEARCH_TYPE.SEARCH_DEPARTMENT);
		//
		companyField.addTouchListener(this, this);
		companyField.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);

		stockField.addTouchListener(this, this);
		stockField.setSearchType(SEARCH_TYPE.SEARCH_STOCK);
		
		discountField.setSearchType(SEARCH_TYPE.NUMBER);
		discountField.addTouchListener(this, this);

		changeTotalField.setSearchType(SEARCH_TYPE.NUMBER);
		changeTotalField.addTouchListener(this, this);

		accountField.addTouchListener(this, this);
		accountField.setSearchType(SEARCH_TYPE.SEARCH_ACCOUNT);
		aTotalField.addTouchListener(this, this);
		// The save button listener is attached here rather than in initView, so saving is possible
		// only after setData has prepared the entity.
		aTotalField.setSearchType(SEARCH_TYPE.NUMBER);
		// 收货日期
		gatheringDateField.addTouchListener(this, this);
		//
		saveButton.setOnClickListener(this);

		// Missing extra means 0, a new voucher.
		formState = getIntent().getIntExtra("stateForm", 0);
		switch (formState)
		{
		case 0:
		{
			//
			Vector<BakDlyEntity> lst = dlyndxEntity.getDetails();
			BakDlyEntity bakDlyEntity = new BakDlyEntity();
			bakDlyEntity.setTotal(0);
			bakDlyEntity.setPtypeId("");
			bakDlyEntity.setPfullname("");
			bakDlyEntity.setQty(1.0);
			bakDlyEntity.setUnit1("");
			bakDlyEntity.setPrice(0);
			//
			if (lst.size() == 0)
			{
				// A starter blank row is added only when the details are empty, so an entity
				// restored from saved state keeps its rows.
				lst.addElement(bakDlyEntity);
			}
			//
			dlyndxEntity.setUserid(myApplication.getStaticUserInfo().getUserid());
			EmployeeDao employeeDao = new EmployeeDao(myApplication);
			EmployeeEntity e = employeeDao
					.GetEmployeeEntityById(myApplication.getStaticUserInfo().getEtypeId());
			if (e != null)
			{
				dlyndxEntity.setEtypeid(e.getEtypeid());
				dlyndxEntity.setEfullname(e.getEfullname());
				dlyndxEntity.setDeptID(e.getDepartment());
				dlyndxEntity.setDfullname(e.getdfullname());
			}
			//
			SettingsStore settingsStore = new SettingsStore(myApplication);
			Object object = settingsStore.selectOperateSettingsEntity();
			if (object != null)
			{
				// Only row 0 is used. Name columns are tested for non-empty and the id sits one
				// column before: 1/2 stock, 3/4 account, 7/8 company, and 13/14 employee, where
				// the test is on the id column.
				String[][] data = (String[][]) object;
				if (data.length > 0)
				{
					// 默认仓库
					if (data[0][2] != null && !data[0][2].equals(""))
					{
						stockField.setText(data[0][2]);
						dlyndxEntity.setKtypeid(data[0][1]);
						dlyndxEntity.setKfullname(data[0][2]);
					}
					// 默认账户
					if (data[0][4] != null && !data[0][4].equals(""))
					{
						accountField.setText(data[0][4]);
						dlyndxEntity.setAtypeid(data[0][3]);
						dlyndxEntity.setAfullname(data[0][4]);
					}
					// 往来单位
					if (data[0][8] != null && !data[0][8].equals(""))
					{
						companyField.setText(data[0][8]);
						dlyndxEntity.setBtypeid(data[0][7]);
						dlyndxEntity.setBfullname(data[0][8]);
					}
					// 是否显示签到项
					if (data[0][9] != null && !data[0][9].equals(""))
					{
						// Integer.valueOf throws on non-numeric text; only a value equal to 1
						// turns the row on.
						showCheckInRow = Integer.valueOf(data[0][9]) == 1;
					}
					// 是否保存后打印
					if (data[0][10] != null && !data[0][10].equals(""))
					{
						showPrintAfterSave = Integer.valueOf(data[0][10]) == 1;
					}
					// 默认经手人
					if (data[0][13] != null && !data[0][13].equals(""))
					{
						employeeField.setText(data[0][14]);
						dlyndxEntity.setEtypeid(data[0][13]);
						dlyndxEntity.setEfullname(data[0][14]);

						EmployeeEntity employeeEntity = employeeDao
								.GetEmployeeEntityById(data[0][13]);
						if (employeeEntity != null)
						{
							dlyndxEntity.setDeptID(employeeEntity.getDepartment());
							dlyndxEntity.setDfullname(employeeEntity.getdfullname());
						}
					}
				}
			}
			
			checkInRow.setVisibility(showCheckInRow ? View.VISIBLE : View.GONE);
			
			Intent intent = getIntent();
			MobileCheckInEntity checkInEntity = (MobileCheckInEntity) intent.getSerializableExtra("MobileCheckInEntity");
			// A check-in entity in the intent runs after the settings, so its company replaces the
			// default company.
			if (checkInEntity != null) {
				companyField.setText(checkInEntity.getBfullName());
				dlyndxEntity.setBtypeid(checkInEntity.getBtypeID());
				dlyndxEntity.setBfullname(checkInEntity.getBfullName());
			}
			
			
			// A new voucher gets the next number for record kind 6 and a fresh GUID; the load task
			// then starts with true.
			String number2 = getRecordId(6);
			dlyndxEntity.setNumber(number2);
			String guid = new GuidZG().toString();
			dlyndxEntity.setGUID(guid);
			//
			RejectGoodsLoadTask2 task = new RejectGoodsLoadTask2(this);
			task.execute(true);
		}
			break;
		case 1:
		case 2:
		{
			// The intent entity only supplies the vchcode; the full voucher is reloaded from the
			// DAO and replaces it.
			dlyndxEntity = (DlyndxEntity) getIntent().getSerializableExtra("DlyndxEntity");
			DlyndxDao dao = new DlyndxDao(myApplication);
			dlyndxEntity = dao.getDlyndx(myApplication,dlyndxEntity.getVchcode() + "");
			dlyndxEntity.setListenUpdate(true);
			
			SettingsStore settingsStore = new SettingsStore(myApplication);
			Object object = settingsStore.selectOperateSettingsEntity();
			if (object != null && ((String[][]) object).length > 0) {
				String[][] data = (String[][]) object;
				// 是否显示签到项
				if (data[0][9] != null && !data[0][9].equals("")) {
					showCheckInRow = Integer.valueOf(data[0][9]) == 1;
				}
				// 是否保存后打印
				if (data[0][10] != null && !data[0][10].equals("")) {
					showPrintAfterSave = Integer.valueOf(data[0][10]) == 1;
				}
			}
			
			checkInRow.setVisibility(showCheckInRow ? View.VISIBLE : View.GONE);

			if (formState == 1) {
				SettingsStore SettingsStore = new SettingsStore(myApplication);
				String[][] configDatas = SettingsStore.selectServerConfig();
				boolean allowModifyPrinted = true;
				// The server config needs at least 7 rows. Row 2 column 1 equal to "1" allows
				// editing a printed voucher, and null forbids it. A short or missing config leaves
				// it allowed.
				if (configDatas != null && configDatas.length >= 7) {
					if (configDatas[2][1] != null) {
						allowModifyPrinted = configDatas[2][1].equals("1")?true:false;
					} else {
						allowModifyPrinted = false;
					}
					//
					if (dlyndxEntity.getIsprint() == 1) {
						if (!allowModifyPrinted) {
							formState = 2;
							//
							saveButton.setVisibility(View.GONE);
							addRowButton.setVisibility(View.GONE);
							searchGoodsButton.setVisibility(View.GONE);
							newCompanyButton.setVisibility(View.GONE);
							barcodeListButton.setVisibility(View.GONE);
						}
					} else {
						allowModifyPrinted = true;
					}
				}
				
				//
				RejectGoodsLoadTask2 task = new RejectGoodsLoadTask2(this);
				task.execute(allowModifyPrinted);
			} else if (formState == 2) {
				saveButton.setVisibility(View.GONE);
				addRowButton.setVisibility(View.GONE);
				searchGoodsButton.setVisibility(View.GONE);
				newCompanyButton.setVisibility(View.GONE);
				barcodeListButton.setVisibility(View.GONE);
				//
				RejectGoodsLoadTask2 task = new RejectGoodsLoadTask2(this);
				task.execute(false);
			}
		}
			break;
		case 3:
		{
			// State 3 shows the intent entity as given, with no DAO reload. It hides the product
			// code row on the list page and everything that edits, and recomputes totals at once.
			dlyndxEntity = (DlyndxEntity) getIntent().getSerializableExtra("DlyndxEntity");
			//
			View layout = ((ViewPagerAdapter) pager.getAdapter()).getView(1);
			layout.findViewById(R.id.row_ptypecode).setVisibility(View.GONE);
			//
			saveButton.setVisibility(View.GONE);
			addRowButton.setVisibility(View.GONE);
			searchGoodsButton.setVisibility(View.GONE);
			newCompanyButton.setVisibility(View.GONE);
			barcodeListButton.setVisibility(View.GONE);
			//
			RejectGoodsLoadTask2 task = new RejectGoodsLoadTask2(this);
			task.execute(false);
			//
			entityToUI_readOnly();
		}
			break;
		}

	}

	/** 退出警告 **/
	public void showExitWarn()
	{
		// The yes/no answer is handled by exitWarnListener; this method only builds and shows the
		// dialog.
		Dialog dialog = ToastUtil.creatDialog(this, R.string.messageThinkTitle,
				R.string.messageExitWarnExt);
		ToastUtil.addDialogButtons(dialog, new int[]
		{ DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL }, new int[]
		{ R.string.btn_yes, R.string.btn_no }, exitWarnListener);

		dialog.show();
	}
}
