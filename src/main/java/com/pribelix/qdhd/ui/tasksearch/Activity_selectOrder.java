/*
 * Searches stored orders by date range, number, order state, upload state, employee, company and
 * stock, and lists the matches in a LinearLayout that UiDataBinder fills. onListener writes picked
 * ids into the shared searchEntity; searchOrder adds the typed fields and spinner positions and
 * hands the entity to a SelectOrderTask. Each row carries a 1-based position tag. A tap opens the
 * order's detail screen after a permission check, and a long press opens a popup whose delete path
 * removes the order through DlyNdxOrderDao. Coming back from a detail screen reloads orderList
 * with the same searchEntity and rebuilds the rows.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchOrderEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputOrderDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_sellOrderDetail;
import com.pribelix.qdhd.util.UiDataBinder;

import java.util.Vector;

public class Activity_selectOrder extends BaseActivity implements View.OnClickListener {

	private Spinner orderStateSpinner;
	private Spinner uploadStateSpinner;

	private MyEditText startDateEdit;
	private MyEditText endDateEdit;
	private EditText numberEdit;
	private MyEditText employeeEdit;
	private MyEditText companyEdit;
	private MyEditText stockEdit;

	private ImageView employeeClearIcon;
	private ImageView companyClearIcon;
	private ImageView stockClearIcon;

	/**
	 * Row container; onActivityResult empties it and fills it again from orderList.
	 */
	LinearLayout orderListLayout;
	/**
	 * Holds the popup from the latest long press; each long press replaces it.
	 */
	PopupWindow popupWindow;
	android.app.Dialog confirmDialog;

	/**
	 * Criteria shared by onListener, the clear icons, searchOrder and onActivityResult; a cleared
	 * field is stored as an empty string.
	 */
	private SearchOrderEntity searchEntity = new SearchOrderEntity();
	/**
	 * Order list.
	 */
	Vector<DlyNdxOrderEntity> orderList = new Vector<DlyNdxOrderEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskdoc_order_search);
		initView();
		setData();
	}

	@Override
	public void initView() {
		this.findViewById(R.id.taskdoc_order_search_back).setOnClickListener(this);
		this.findViewById(R.id.taskdoc_order_search_opt).setOnClickListener(this);
		employeeClearIcon = (ImageView) findViewById(R.id.taskdoc_order_search_employee_clear_icon);
		companyClearIcon = (ImageView) findViewById(R.id.taskdoc_order_search_company_clear_icon);
		stockClearIcon = (ImageView) findViewById(R.id.taskdoc_order_search_stock_clear_icon);
		employeeClearIcon.setOnClickListener(this);
		companyClearIcon.setOnClickListener(this);
		stockClearIcon.setOnClickListener(this);
		orderStateSpinner = (Spinner) findViewById(R.id.taskdoc_order_search_state);
		uploadStateSpinner = (Spinner) findViewById(R.id.taskdoc_order_search_isupload);
		startDateEdit = (MyEditText) findViewById(R.id.taskdoc_order_search_startdate);
		endDateEdit = (MyEditText) findViewById(R.id.taskdoc_order_search_enddate);
		numberEdit = (EditText) findViewById(R.id.taskdoc_order_search_number);
		numberEdit.setHint("不输入则显示全部");
		employeeEdit = (MyEditText) findViewById(R.id.taskdoc_order_search_employee);
		employeeEdit.setHint("不输入则显示全部");
		companyEdit = (MyEditText) findViewById(R.id.taskdoc_order_search_company);
		companyEdit.setHint("不输入则显示全部");
		stockEdit = (MyEditText) findViewById(R.id.taskdoc_order_search_stock);
		stockEdit.setHint("不输入则显示全部");
		orderListLayout = (LinearLayout) findViewById(R.id.taskdoc_order_search_orderlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taskdoc_order_search_back:
			this.exit();
			break;
		case R.id.taskdoc_order_search_opt:
			this.searchOrder();
			break;
		case R.id.taskdoc_order_search_employee_clear_icon:
			searchEntity.setEtypeid("");
			employeeEdit.setText("");
			employeeClearIcon.setVisibility(View.GONE);
			break;
		case R.id.taskdoc_order_search_company_clear_icon:
			searchEntity.setBtypeid("");
			companyEdit.setText("");
			companyClearIcon.setVisibility(View.GONE);
			break;
		case R.id.taskdoc_order_search_stock_clear_icon:
			searchEntity.setKtypeid("");
			stockEdit.setText("");
			stockClearIcon.setVisibility(View.GONE);
			break;
		// Row tap. The tag holds a 1-based position as text, so tag "3" gives index 2, the third
		// element of orderList. A null tag gives -1, and nothing happens.
		case R.id.order_result_container:
			int index = -1;

			if (v.getTag() == null) {
				index = -1;
			} else {
				index = Integer.parseInt(v.getTag().toString()) - 1;
			}
			MyApplication myApp = (MyApplication) getApplication();
			if (index >= 0) {
				DlyNdxOrderEntity detail = orderList.elementAt(index);
				// vchType 4 opens the sell order screen and needs permission 4. Any other type
				// opens the order input screen and needs permission 1. Without the permission, a
				// toast from a fixed resource id is shown and no screen opens.
				if (detail.getVchType() == 4) {

					if (!myApp.getStaticUserInfo().isHaveLimit(4)) {
						ToastUtil.showToasShort(Activity_selectOrder.this, 2131165454);
						return;
					}
					Intent sellOrder = new Intent(Activity_selectOrder.this, Activity_sellOrderDetail.class);
					sellOrder.putExtra("DlyNdxOrderEntity", detail);
					// stateForm comes from the entity itself here, not from a fixed value.
					sellOrder.putExtra("stateForm", detail.getStateForForm());
					// Request codes 1 and 2 differ, but both lead to the same reload in
					// onActivityResult.
					startActivityForResult(sellOrder, 1);
				} else {
					if (!myApp.getStaticUserInfo().isHaveLimit(1)) {
						ToastUtil.showToasShort(Activity_selectOrder.this, 2131165454);
						return;
					}
					Intent taskinput = new Intent(Activity_selectOrder.this, Activity_TaskInputOrderDetail.class);
					taskinput.putExtra("DlyNdxOrderEntity", detail);
					taskinput.putExtra("stateForm", detail.getStateForForm());
					startActivityForResult(taskinput, 2);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1, 2 and 1000 all reload, whatever resultCode is, so the list is refreshed even
		// when the detail screen was cancelled. The query runs here directly, with the current
		// searchEntity, rather than through SelectOrderTask. orderList is replaced by the DAO's
		// result, so from then on row tags refer to the new list.
		switch (requestCode) {
		case 1:
		case 2:
		case 1000:
			DlyNdxOrderDao dlyndxdao = new DlyNdxOrderDao(myApplication);
			orderList = dlyndxdao.selectDlyNdxOrderEntity((MyApplication) getApplication(), searchEntity);
			// An empty result shows a toast, but the layout is still emptied below, so the old
			// rows disappear.
			if (orderList.size() == 0) {
				ToastUtil.showToasShort(Activity_selectOrder.this, R.string.dialog_toast_order_isnotexist);
			}
			orderListLayout.removeAllViews();
			UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(Activity_selectOrder.this, orderListLayout, orderList, R.layout.item_layout_selectordertask, false, null);
			break;

		default:
			break;
		}
	}

	public void searchOrder() {
		// Dates and number are copied as typed; a blank number is stored as an empty string.
		searchEntity.setListenUpdate(true);
		searchEntity.setStartDate(startDateEdit.getText().toString());
		searchEntity.setEndDate(endDateEdit.getText().toString());
		searchEntity.setNumber(numberEdit.getText().toString());
		String numberTxt = numberEdit.getText().toString();
		if (numberTxt != null && !numberTxt.equals(""))
			searchEntity.setNumber(numberTxt);
		else
			searchEntity.setNumber("");
		// Spinner positions are shifted down by one, so the first entry gives -1 and the third
		// gives 1.
		searchEntity.setOrderState(orderStateSpinner.getSelectedItemPosition() - 1);
		searchEntity.setIsUpload(uploadStateSpinner.getSelectedItemPosition() - 1);
		// The task gets searchEntity itself, the same object onActivityResult reuses later.
		new SelectOrderTask(Activity_selectOrder.this).execute(searchEntity);
	}

	@Override
	public void exit() {
		this.finish();
	}

	@Override
	public void onListener(Object... obj) {
		// The base class handles the callback first; then the picked entity is applied here.
		super.onListener(obj);
		if (obj != null) {
			// When at least two values arrive and the second is null, the lookup found nothing; a
			// toast is shown and the criteria stay as they were.
			if (obj.length >= 2 && obj[1] == null) {
				LongToast toast = LongToast.getInstance(Activity_selectOrder.this);
				toast.setText(R.string.base_toast_data_not_find);
				toast.show();
			} else {
				View view = (View) obj[0];
				switch (view.getId()) {
				case R.id.taskdoc_order_search_employee:
					EmployeeEntity employee = (EmployeeEntity) obj[1];
					String nameText = employee.getEfullname();
					employeeEdit.setText(nameText);
					// The employee id is stored as text, and the clear icon is shown so the choice
					// can be reset.
					String employeeId = String.valueOf(employee.getEtypeid());
					searchEntity.setEtypeid(employeeId);
					employeeClearIcon.setVisibility(View.VISIBLE);
					break;
				case R.id.taskdoc_order_search_company:
					BtypeEntity company = (BtypeEntity) obj[1];
					// The company id becomes the criterion and its full name the visible text; the
					// stock case does the same with ktypeid and kfullname.
					String companyText = company.getBtypeid();
					String companyName = company.getBfullname();
					companyEdit.setText(companyName);
					searchEntity.setBtypeid(companyText);
					companyClearIcon.setVisibility(View.VISIBLE);

					break;
				case R.id.taskdoc_order_search_stock:
					StockEntity stock = (StockEntity) obj[1];
					String stockText = stock.getKtypeid();
					String stockName = stock.getKfullname();
					stockEdit.setText(stockName);
					searchEntity.setKtypeid(stockText);
					stockClearIcon.setVisibility(View.VISIBLE);

					break;
				default:
					break;
				}

			}

		}
	}

	@Override
	public void setData() {
		// The date fields and the three picker fields register this activity for touch. Each
		// picker's search type matches the entity onListener casts for that view.
		startDateEdit.addTouchListener(this, this);
		endDateEdit.addTouchListener(this, this);
		employeeEdit.addTouchListener(this, this);
		employeeEdit.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
		companyEdit.addTouchListener(this, this);
		companyEdit.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);
		stockEdit.addTouchListener(this, this);
		stockEdit.setSearchType(SEARCH_TYPE.SEARCH_STOCK);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(Activity_selectOrder.this, R.layout.public_wigets_myspinner_selected_textview_layout,
				getResources().getStringArray(R.array.taskdoc_order_upload_status));
		// Neither spinner is given a selection, so both start at position 0, which searchOrder
		// turns into -1.
		orderStateSpinner.setAdapter(spinnerAdapter);
		ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(Activity_selectOrder.this, R.layout.public_wigets_myspinner_selected_textview_layout,
				getResources().getStringArray(R.array.taskdoc_order_search_upload_status));
		uploadStateSpinner.setAdapter(spinnerAdapter2);
		setResultValue();
	}

	public void setResultValue() {

	}

	/** 长按 */
	@Override
	public boolean onLongClick(View v) {
		// Uses the same 1-based tag rule as onClick. A long press on a row is reported as consumed
		// even when the tag is missing and no popup appears.
		switch (v.getId()) {
		case R.id.order_result_container:
			int index = -1;
			if (v.getTag() == null) {
				index = -1;
			} else {
				index = Integer.parseInt(v.getTag().toString()) - 1;
			}
			if (index >= 0) {
				this.showOperate(v, index);
			}
			return true;

		default:
			break;
		}

		// Other views return false, so their long press is not reported as consumed.
		return false;

	}

	public void showOperate(View v, final int index) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View pupopupView = inflater.inflate(R.layout.the_layout_of_popupwindow, null);
		// The popup is focusable and closes on an outside touch. It also gets a background
		// drawable, which older Android versions need before PopupWindow will close on an outside
		// touch or the back key.
		popupWindow = new PopupWindow(pupopupView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));
		// Tapping the popup's own root view goes to OrderDismissListener.
		pupopupView.setOnClickListener(new OrderDismissListener(this));
		popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// The delete entry's listener gets the popup view and the row index captured at the long
		// press.
		pupopupView.findViewById(R.id.bill_operation_menu_delete).setOnClickListener(new OrderPrintOrDeleteListener(this, pupopupView, index));
		pupopupView.findViewById(R.id.bill_operation_menu_cancel).setOnClickListener(new OrderCancelListener(this));
	}

	public void deleteGoods(int index) {
		// The confirm dialog is kept in confirmDialog, replacing any earlier one. OK passes the
		// index to OrderDeleteConfirmListener; cancel goes to OrderCancelDialogListener.
		confirmDialog = ToastUtil.creatDialog(Activity_selectOrder.this, R.string.alert_dialog_title_alert, R.string.base_isdelete);
		ToastUtil.addDialogButton(confirmDialog, DialogInterface.BUTTON_POSITIVE, R.string.dialog_ok, new OrderDeleteConfirmListener(Activity_selectOrder.this, index));
		ToastUtil.addDialogButton(confirmDialog, DialogInterface.BUTTON_NEGATIVE, R.string.dialog_cancel, new OrderCancelDialogListener(Activity_selectOrder.this));
		confirmDialog.show();
	}

	public void deleteGoodsForPopupwindow(int index) {
		// Deletes the order at index from storage; index must lie within the current orderList, or
		// elementAt throws.
		DlyNdxOrderDao dlyndxdao = new DlyNdxOrderDao(myApplication);

		DlyNdxOrderEntity entity = orderList.elementAt(index);
		boolean flag = dlyndxdao.deleteDlyndxOrder(entity);

		// Only a successful delete runs searchOrder again, which re-reads the form and refreshes
		// the list.
		if (flag) {
			searchOrder();
		}

		// Both broadcasts are sent whether or not the delete succeeded, so the task input and task
		// search receivers are notified either way.
		Intent orderTask = new Intent(ReceiverManager.ACTION_TASK_INPUT);
		sendBroadcast(orderTask);
		Intent searchTask = new Intent(ReceiverManager.ACTION_TASK_SEARCH);
		sendBroadcast(searchTask);

	}

}
