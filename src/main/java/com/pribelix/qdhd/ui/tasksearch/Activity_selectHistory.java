/*
 * Lets the user filter past documents by date range, number range, type, status, and a picked
 * employee, record creator, department, company, stock and goods, then shows the matches in a
 * grid. onCreate calls initView to look up the views and then setData to wire the spinners, grid
 * adapter, message handler and item clicks. Picker results arrive in onListener, which writes ids
 * into the shared searchCondition and shows that field's clear icon; onClick's clear cases undo
 * this. The search button starts a QueryHistoryTask, and gotoView opens the detail screen that
 * fits a document's bill type, always passing stateForm 3.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.ReportHistoryEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchDocListEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputOrderDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_payDoc;
import com.pribelix.qdhd.ui.taskinput.Activity_receiptDoc;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_input;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_sell;
import com.pribelix.qdhd.ui.taskinput.Activity_samePrice;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_sellOrderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述： 历史单据查询
 */
public class Activity_selectHistory extends BaseActivity implements View.OnClickListener {

	/**
	 * Result grid; setData gives it an adapter backed by historyList and a click listener.
	 */
	private GridView resultGrid;

	MyEditText startDateEdit;
	MyEditText endDateEdit;
	/**
	 * setData hands this same list instance to historyAdapter, so it is the grid's backing data,
	 * and onResume binds it again.
	 */
	List<ReportHistoryEntity> historyList = new ArrayList<ReportHistoryEntity>();
	ReportHistoryAdapter historyAdapter;
	EditText numberStartEdit;
	EditText numberEndEdit;
	private Spinner typeSpinner;
	private Spinner statusSpinner;

	private MyEditText departmentEdit;
	private MyEditText authorEdit;
	private MyEditText recordAuthorEdit;
	private MyEditText stockEdit;
	private MyEditText companyEdit;
	private MyEditText goodsEdit;

	private ImageView authorClearIcon;
	private ImageView recordAuthorClearIcon;
	private ImageView departmentClearIcon;
	private ImageView stockClearIcon;
	private ImageView companyClearIcon;
	private ImageView goodsClearIcon;

	/**
	 * Criteria built up by onListener and reset by the clear icons; a cleared criterion is an
	 * empty string, not null.
	 */
	SearchDocListEntity searchCondition = new SearchDocListEntity();

	static final int[] billTypeIds = { 0, 2, 3, 5, 6, 7, 8, 11, 12 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskdoc_history_search);
		// initView must run first, because setData uses the views it looks up.
		initView();
		this.setData();
	}

	@Override
	public void exit() {
		finish();
	}

	/**
	 * Opens the detail screen for one document. The case comes from document.getBillTypeId(), not
	 * from the class of object, and object is cast to the type that case expects: ids 1 and 4 take
	 * a DlyNdxOrderEntity, ids 2, 3, 5, 6, 7, 8 and 11 a DlyndxEntity. Any other type makes the
	 * cast throw ClassCastException. For example, id 6 casts to DlyndxEntity and starts
	 * Activity_sellDetail. An id with no case, such as 9 or 12, falls to default and opens
	 * nothing.
	 */
	public void gotoView(Object object) {

		// A null document gets a short toast and no screen opens.
		if (object == null) {
			ToastUtil.showToasShort(Activity_selectHistory.this, "单据详细为空!!");
			return;
		}

		switch (document.getBillTypeId()) {
		case 1:
			DlyNdxOrderEntity dlyNdxOrderEntity = (DlyNdxOrderEntity) object;
			Intent taskInputOrderDetail = new Intent(Activity_selectHistory.this, Activity_TaskInputOrderDetail.class);
			taskInputOrderDetail.putExtra("DlyNdxOrderEntity", dlyNdxOrderEntity);
			// Every case passes stateForm 3 with the entity, under an extra key named after the
			// entity class.
			taskInputOrderDetail.putExtra("stateForm", 3);

			startActivity(taskInputOrderDetail);
			break;
		case 2:
			DlyndxEntity dlyndxEntity = (DlyndxEntity) object;
			Intent taskInputDetail = new Intent(Activity_selectHistory.this, Activity_TaskInputDetail.class);
			taskInputDetail.putExtra("DlyndxEntity", dlyndxEntity);
			taskInputDetail.putExtra("stateForm", 3);
			startActivity(taskInputDetail);
			break;
		case 3:
			DlyndxEntity dlyndxEntity3 = (DlyndxEntity) object;
			Intent taskInputDetail3 = new Intent(Activity_selectHistory.this, Activity_payDoc.class);
			taskInputDetail3.putExtra("DlyndxEntity", dlyndxEntity3);
			taskInputDetail3.putExtra("stateForm", 3);
			startActivity(taskInputDetail3);
			break;
		case 4:
			DlyNdxOrderEntity dlyNdxOrderEntity4 = (DlyNdxOrderEntity) object;
			Intent taskInputOrderDetail4 = new Intent(Activity_selectHistory.this, Activity_sellOrderDetail.class);
			taskInputOrderDetail4.putExtra("DlyNdxOrderEntity", dlyNdxOrderEntity4);
			taskInputOrderDetail4.putExtra("stateForm", 3);
			startActivity(taskInputOrderDetail4);
			break;
		case 5:
			DlyndxEntity dlyndxEntity5 = (DlyndxEntity) object;
			Intent rejectgoodsInput = new Intent(Activity_selectHistory.this, Activity_rejectgoods_input.class);
			rejectgoodsInput.putExtra("DlyndxEntity", dlyndxEntity5);
			rejectgoodsInput.putExtra("stateForm", 3);
			startActivity(rejectgoodsInput);
			break;
		case 6:
			DlyndxEntity dlyndxEntity6 = (DlyndxEntity) object;
			Intent sellDetail = new Intent(Activity_selectHistory.this, Activity_sellDetail.class);
			sellDetail.putExtra("DlyndxEntity", dlyndxEntity6);
			sellDetail.putExtra("stateForm", 3);
			startActivity(sellDetail);
			break;
		case 7:
			DlyndxEntity dlyndxEntity7 = (DlyndxEntity) object;
			Intent rejectgoodsSell = new Intent(Activity_selectHistory.this, Activity_rejectgoods_sell.class);
			rejectgoodsSell.putExtra("DlyndxEntity", dlyndxEntity7);
			rejectgoodsSell.putExtra("stateForm", 3);
			startActivity(rejectgoodsSell);
			break;

		case 8:
			DlyndxEntity dlyndxEntity8 = (DlyndxEntity) object;
			Intent sellIncomeDetail = new Intent(Activity_selectHistory.this, Activity_receiptDoc.class);
			sellIncomeDetail.putExtra("DlyndxEntity", dlyndxEntity8);
			sellIncomeDetail.putExtra("stateForm", 3);
			startActivity(sellIncomeDetail);
			break;
		case 11:
			DlyndxEntity dlyndxEntity11 = (DlyndxEntity) object;
			Intent samePriceDetail = new Intent(Activity_selectHistory.this, Activity_samePrice.class);
			samePriceDetail.putExtra("DlyndxEntity", dlyndxEntity11);
			samePriceDetail.putExtra("stateForm", 3);
			startActivity(samePriceDetail);
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {
		// The back and search buttons both go to onClick.
		this.findViewById(R.id.taskdoc_history_search_back).setOnClickListener(this);
		this.findViewById(R.id.taskdoc_history_search_opt).setOnClickListener(this);
		resultGrid = (GridView) this.findViewById(R.id.taskdoc_history_search_gridview);
		startDateEdit = (MyEditText) findViewById(R.id.taskdoc_history_search_startdate);
		endDateEdit = (MyEditText) findViewById(R.id.taskdoc_history_search_enddate);
		typeSpinner = (Spinner) findViewById(R.id.taskdoc_history_search_type);
		statusSpinner = (Spinner) findViewById(R.id.taskdoc_history_search_status);
		numberStartEdit = (EditText) findViewById(R.id.taskdoc_history_search_number_start);
		numberEndEdit = (EditText) findViewById(R.id.taskdoc_history_search_number_end);

		authorEdit = (MyEditText) findViewById(R.id.taskdoc_history_search_author);
		// Each picker field gets a search type matching the entity onListener casts for its view
		// id: employee for author, login user for record creator, department, company, stock, and
		// PtypeEntity for goods. Each passes this activity twice to addTouchListener.
		authorEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_EMPLOYEE);
		authorEdit.addTouchListener(this, this);

		recordAuthorEdit = (MyEditText) findViewById(R.id.taskdoc_history_search_recordCreator);
		recordAuthorEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_LOGINUSER);
		recordAuthorEdit.addTouchListener(this, this);

		departmentEdit = (MyEditText) findViewById(R.id.taskdoc_history_search_department);
		departmentEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_DEPARTMENT);
		departmentEdit.addTouchListener(this, this);

		companyEdit = (MyEditText) findViewById(R.id.taskdoc_history_search_company);
		companyEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
		companyEdit.addTouchListener(this, this);

		stockEdit = (MyEditText) findViewById(R.id.taskdoc_history_search_stock);
		stockEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_STOCK);
		stockEdit.addTouchListener(this, this);

		goodsEdit = (MyEditText) findViewById(R.id.taskdoc_history_search_goods);
		goodsEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NAME);
		goodsEdit.addTouchListener(this, this);

		authorClearIcon = (ImageView) findViewById(R.id.taskdoc_history_search_author_clear_icon);
		companyClearIcon = (ImageView) findViewById(R.id.taskdoc_history_search_company_clear_icon);
		stockClearIcon = (ImageView) findViewById(R.id.taskdoc_history_search_stock_clear_icon);
		recordAuthorClearIcon = (ImageView) findViewById(R.id.taskdoc_history_search_recordCreator_clear_icon);
		departmentClearIcon = (ImageView) findViewById(R.id.taskdoc_history_search_department_clear_icon);
		goodsClearIcon = (ImageView) findViewById(R.id.taskdoc_history_search_goods_clear_icon);

		// A clear icon click goes to onClick, which blanks the matching criterion and hides the
		// icon again.
		authorClearIcon.setOnClickListener(this);
		companyClearIcon.setOnClickListener(this);
		stockClearIcon.setOnClickListener(this);
		recordAuthorClearIcon.setOnClickListener(this);
		departmentClearIcon.setOnClickListener(this);
		goodsClearIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taskdoc_history_search_back:
			this.exit();
			break;
		case R.id.taskdoc_history_search_opt:

			// A new task object is made for each press, and execute gets no arguments; the task
			// receives only this activity.
			new QueryHistoryTask(Activity_selectHistory.this).execute();
			break;
		case R.id.taskdoc_history_search_author_clear_icon:
			// Clearing the author also clears the department. Picking an author in onListener
			// fills the department from that employee, and that department shows no clear icon of
			// its own.
			searchCondition.setAuthor("");
			authorEdit.setText("");
			authorClearIcon.setVisibility(View.GONE);

			searchCondition.setDepartmentId("");
			departmentEdit.setText("");
			departmentClearIcon.setVisibility(View.GONE);
			break;
		case R.id.taskdoc_history_search_company_clear_icon:
			searchCondition.setCompanyId("");
			companyEdit.setText("");
			companyClearIcon.setVisibility(View.GONE);
			break;
		case R.id.taskdoc_history_search_stock_clear_icon:
			searchCondition.setStockId("");
			stockEdit.setText("");
			stockClearIcon.setVisibility(View.GONE);
			break;
		case R.id.taskdoc_history_search_recordCreator_clear_icon:
			searchCondition.setRecordAuthor("");
			recordAuthorEdit.setText("");
			recordAuthorClearIcon.setVisibility(View.GONE);
			break;
		case R.id.taskdoc_history_search_department_clear_icon:
			searchCondition.setDepartmentId("");
			departmentEdit.setText("");
			departmentClearIcon.setVisibility(View.GONE);
			break;
		case R.id.taskdoc_history_search_goods_clear_icon:
			searchCondition.setGoodsId("");
			goodsEdit.setText("");
			goodsClearIcon.setVisibility(View.GONE);

			break;

		default:
			break;
		}

	}

	@Override
	public void onListener(Object... obj) {
		// Picker callback: obj[0] is the field's View and obj[1] the picked entity. When at least
		// two values arrive and the second is null, nothing was found, so only a toast is shown
		// and the criteria stay as they were.
		if (obj != null) {
			if (obj.length >= 2 && obj[1] == null) {
				LongToast toast = LongToast.getInstance(Activity_selectHistory.this);
				toast.setText(R.string.base_toast_data_not_find);
				toast.show();
			} else {
				View view = (View) obj[0];
				switch (view.getId()) {
				case R.id.taskdoc_history_search_author:
					EmployeeEntity author = (EmployeeEntity) obj[1];
					String districtText = author.getEfullname();
					authorEdit.setText(districtText);
					// String.valueOf turns the employee id into the text stored as the author
					// criterion.
					String districtId = String.valueOf(author.getEtypeid());
					searchCondition.setAuthor(districtId);
					authorClearIcon.setVisibility(View.VISIBLE);
					String authorDepartmentId = author.getDepartment();
					// If the employee has a department, its id and name are copied into the
					// department criterion and field. The department clear icon is left as it was.
					if (authorDepartmentId != null) {
						String department = author.getdfullname();
						departmentEdit.setText(department);
						searchCondition.setDepartmentId(authorDepartmentId);
					}
					break;
				case R.id.taskdoc_history_search_department:
					DepartmentEntity department2 = (DepartmentEntity) obj[1];
					String department2Text = department2.getDfullname();
					departmentEdit.setText(department2Text);
					String department2Id = department2.getDtypeid();
					searchCondition.setDepartmentId(department2Id);
					departmentClearIcon.setVisibility(View.VISIBLE);
					break;
				case R.id.taskdoc_history_search_recordCreator:
					LoginUserEntity recordAuthor = (LoginUserEntity) obj[1];
					String recordAuthorText = recordAuthor.getEfullname();
					recordAuthorEdit.setText(recordAuthorText);
					// The record creator criterion uses the login user's userid, while its field
					// shows the full name.
					String recordCreatorId = String.valueOf(recordAuthor.getUserid());
					searchCondition.setRecordAuthor(recordCreatorId);
					recordAuthorClearIcon.setVisibility(View.VISIBLE);
					break;
				case R.id.taskdoc_history_search_company:
					BtypeEntity company = (BtypeEntity) obj[1];
					// The id becomes the criterion and the full name the visible text; the stock
					// and goods cases split id and name the same way.
					String companyText = company.getBtypeid();
					String companyName = company.getBfullname();
					companyEdit.setText(companyName);
					searchCondition.setCompanyId(companyText);
					companyClearIcon.setVisibility(View.VISIBLE);

					break;
				case R.id.taskdoc_history_search_stock:
					StockEntity stock = (StockEntity) obj[1];
					String stockText = stock.getKtypeid();
					String stockName = stock.getKfullname();
					stockEdit.setText(stockName);
					searchCondition.setStockId(stockText);
					stockClearIcon.setVisibility(View.VISIBLE);

					break;
				case R.id.taskdoc_history_search_goods:
					PtypeEntity goods = (PtypeEntity) obj[1];
					String goodsId = goods.getPtypeid();
					String goodsName = goods.getPfullname();
					goodsEdit.setText(goodsName);
					searchCondition.setGoodsId(goodsId);
					goodsClearIcon.setVisibility(View.VISIBLE);

					break;

				default:
					break;
				}

			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// On returning to this screen, historyList is bound to the adapter again; the null check
		// covers the case where setData has not yet created the adapter.
		if (historyAdapter != null) {
			historyAdapter.setData(historyList);
		}
	}

	@Override
	public void setData() {
		// The date fields register for touch the same way as the picker fields.
		startDateEdit.addTouchListener(this, this);
		endDateEdit.addTouchListener(this, this);
		// Get billType
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(Activity_selectHistory.this,
				R.layout.public_wigets_myspinner_textview_layout, getResources().getStringArray(R.array.taskdoc_history_type));
		typeSpinner.setAdapter(spinnerAdapter);
		// Both spinners start at their first entry, and changes go to listener objects that
		// receive this activity.
		typeSpinner.setSelection(0);
		typeSpinner.setOnItemSelectedListener(new HistoryDocTypeSelectedListener(this));
		ArrayAdapter<String> discountTypeAdapter = new ArrayAdapter<String>(Activity_selectHistory.this,
				R.layout.public_wigets_myspinner_textview_layout, getResources().getStringArray(
						R.array.taskdoc_history_status));
		statusSpinner.setAdapter(discountTypeAdapter);
		statusSpinner.setSelection(0);
		statusSpinner.setOnItemSelectedListener(new HistoryDiscountTypeSelectedListener(this));
		// The adapter gets the historyList instance itself, so whatever is placed in that list is
		// what the grid shows.
		historyAdapter = new ReportHistoryAdapter(Activity_selectHistory.this, historyList);
		resultGrid.setAdapter(historyAdapter);
		// The handler is set only here, after the views and adapter exist; HistoryMessageHandler
		// receives this activity.
		handler = new HistoryMessageHandler(this);
		// Tapping a result cell is handled by HistoryItemClickListener, which receives this
		// activity.
		resultGrid.setOnItemClickListener(new HistoryItemClickListener(this));
	}

}
