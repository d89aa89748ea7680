/*
 * Lets the user filter stock-check records by date range, number, employee, warehouse and upload
 * state, and list the matches. initView binds the widgets, then setData attaches pickers and the
 * spinner. Picker results arrive through onListener and store the chosen IDs in the shared
 * searchEntity, and the confirm button hands that entity to SearchCheckTask. Tapping a row opens
 * the record, and when that screen returns, onActivityResult reruns the same query through
 * StockCheckDao and rebuilds the list, so searchEntity keeps the criteria of the last search.
 * Long-pressing a row shows an operations popup, and deleteGoods asks for confirmation before any
 * delete.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.app.Activity;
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
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchCheckEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.taskinput.Activity_checkTable;
import com.pribelix.qdhd.util.UiDataBinder;

import java.util.Vector;

/**
 * 盘点单查询界面
 */
public class Activity_selectCheck extends BaseActivity implements
		View.OnClickListener {

	private MyEditText startDateInput;
	private MyEditText endDateInput;
	private EditText numberInput;
	private MyEditText employeeInput;
	private MyEditText stockInput;
	private Spinner uploadSpinner;

	private ImageView clearEmployeeIcon, clearStockIcon;

	/**
	 * Criteria shared by the search button, the pickers and onActivityResult; the employee and
	 * warehouse IDs are set only by a picker selection and are reset to empty by the clear icons.
	 */
	private SearchCheckEntity searchEntity = new SearchCheckEntity();
	/**
	 * Rows currently shown, in display order; a row's tag minus one indexes into this vector, so
	 * it has to be replaced together with the views in resultContainer.
	 */
	Vector<StockCheckEntity> resultList = new Vector<StockCheckEntity>();
	LinearLayout resultContainer;
	PopupWindow popupWindow;
	android.app.Dialog dialog;

	private EditText hiddenEditText;

	/**
	 * 删除盘点单
	 * 
	 * @param position
	 *            要删除的盘点单位置
	 */
	public void deleteGoods(final int position) {
		// This method only builds and shows the confirm dialog; the delete itself is left to
		// DeleteCheckDialogListener, which receives the row position.
		dialog = ToastUtil.creatDialog(this, R.string.title, R.string.qdhd_45);
		ToastUtil.addDialogButton(
				dialog,
				android.content.DialogInterface.BUTTON_POSITIVE,
				R.string.button_ok,
				new DeleteCheckDialogListener(this, position));
		ToastUtil.addDialogButton(
				dialog,
				android.content.DialogInterface.BUTTON_NEGATIVE,
				R.string.button_cancel,
				new CancelDialogListener2(
						this));
		dialog.show();
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.but_confirm).setOnClickListener(this);

		clearEmployeeIcon = (ImageView) findViewById(R.id.clear_employee);
		clearStockIcon = (ImageView) findViewById(R.id.clear_stock);
		clearEmployeeIcon.setOnClickListener(this);
		clearStockIcon.setOnClickListener(this);

		startDateInput = (MyEditText) findViewById(R.id.input_start_date);

		hiddenEditText = (EditText) findViewById(R.id.hidden_editText);

		endDateInput = (MyEditText) findViewById(R.id.input_end_date);
		employeeInput = (MyEditText) findViewById(R.id.input_employee);
		numberInput = (EditText) findViewById(R.id.input_number);
		employeeInput.setHint("不输入则显示全部");
		stockInput = (MyEditText) findViewById(R.id.input_stock);
		stockInput.setHint("不输入则显示全部");
		uploadSpinner = (Spinner) findViewById(R.id.spinner_upload);
		resultContainer = (LinearLayout) findViewById(R.id.result_container);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from opening a record in onClick; either code reloads the list with
		// the saved criteria, so changes made in the opened screen appear.
		switch (requestCode) {
		case 1:
		case 1000:
			StockCheckDao checkDao = new StockCheckDao(myApplication);
			resultList = checkDao.getStockCheckEntities(searchEntity);
			// Old rows are removed before rebinding so the list never mixes stale and fresh
			// entries; an empty result still clears the list and shows a toast.
			resultContainer.removeAllViews();
			if (resultList.size() == 0) {
				ToastUtil.showToasShort(this,
						R.string.qdhd_71);
			}
			UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(this,
					resultContainer, resultList, R.layout.uidata_list_check,
					false, null);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left:

			this.exit();
			break;
		case R.id.but_confirm:
			searchCheck();
			break;
		case R.id.clear_employee:
			clearEmployeeIcon.setVisibility(View.GONE);
			employeeInput.setText("");
			// An empty ID clears the employee filter for the next search; the text and the icon
			// are reset alongside so the screen and the criteria agree.
			searchEntity.setEtypeid("");
			break;
		case R.id.clear_stock:
			clearStockIcon.setVisibility(View.GONE);
			stockInput.setText("");
			searchEntity.setKtypeid("");
			break;
		case R.id.table_item:
			// Opening a record requires permission 7; without it only a toast is shown.
			if (!myApplication.getStaticUserInfo().isHaveLimit(7)) {
				ToastUtil.showToasShort(this, R.string.au);
				break;
			}
			// Row tags are 1-based, so tag "3" gives index 2; a missing tag yields -1 and nothing
			// happens.
			int position = (v.getTag() == null) ? -1 : Integer.parseInt(v
					.getTag().toString()) - 1;
			if (position >= 0) {
				StockCheckEntity entity = resultList.elementAt(position);
				Intent intent = new Intent(this, Activity_checkTable.class);
				// 传入盘点单实体
				intent.putExtra("StockCheckEntity", entity);
				intent.putExtra("stateForm", entity.getStateForForm());
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_check);
		initView();
		setData();

	}

	@Override
	public void onListener(Object... objArray) {
		super.onListener(objArray);
		if (null == objArray)
			return;
		// objArray[0] is the picker view and objArray[1] its selection; a null selection shows a
		// message and leaves the criteria unchanged.
		if (objArray.length >= 2 && objArray[1] == null) {
			LongToast longToast = LongToast.getInstance(this);
			longToast.setText(R.string.qdhd_72);
			longToast.show();
			return;
		}
		int id = ((View) objArray[0]).getId();
		switch (id) {
		case R.id.input_employee:
			EmployeeEntity employee = (EmployeeEntity) objArray[1];
			String _ename = employee.getEfullname();
			employeeInput.setText(_ename);
			// Appending an empty string turns the ID into text for the search entity.
			String _etypeId = employee.getEtypeid() + "";
			searchEntity.setEtypeid(_etypeId);
			clearEmployeeIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.input_stock:
			StockEntity stock = (StockEntity) objArray[1];
			// 库房ID
			String _Ktypeid = stock.getKtypeid();
			String _Kname = stock.getKfullname();
			stockInput.setText(_Kname);
			// 搜索实体set
			searchEntity.setKtypeid(_Ktypeid);
			clearStockIcon.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.table_item:
			int position = (v.getTag() == null) ? -1 : Integer.parseInt(v
					.getTag().toString()) - 1;
			if (position >= 0) {
				showOperate(v, position);
			}
			break;

		}

		// Returns true, so the long press is reported as consumed.
		return true;

	}

	public void searchCheck() {

		searchEntity.setListenUpdate(true);

		searchEntity.setStartDate(startDateInput.getText().toString());
		searchEntity.setEndDate(endDateInput.getText().toString());
		searchEntity.setNumber(numberInput.getText().toString());
		// The spinner position is shifted down by one, so the first entry maps to -1, the second
		// to 0 and the third to 1.
		int uploadMode = uploadSpinner.getSelectedItemPosition() - 1;
		searchEntity.setIsUpload(uploadMode);
		// The search runs in SearchCheckTask on the shared entity; later reloads in
		// onActivityResult reuse whatever the entity holds at that time.
		new SearchCheckTask(this).execute(searchEntity);
	}

	@Override
	public void setData() {
		startDateInput.addTouchListener(this, this);
		endDateInput.addTouchListener(this, this);
		employeeInput.addTouchListener(this, this);
		// 设置搜索类型为快速搜索相关员工
		employeeInput.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
		stockInput.addTouchListener(this, this);
		// 设置搜索类型为快速搜索相关库房
		stockInput.setSearchType(SEARCH_TYPE.SEARCH_STOCK);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text, this.getResources().getStringArray(
						R.array.stat_print_status));

		uploadSpinner.setAdapter(adapter);
		setResultValue();
	}

	public void setResultValue() {
	}

	/**
	 * 弹出操作窗口
	 * 
	 * @param v
	 *            弹出窗口所依附的控件
	 * @param position
	 *            盘点单位置
	 */
	public void showOperate(View v, int position) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.operate_options, null);
		// Touches outside the popup can dismiss it, because it is focusable and outside-touchable
		// and has a background drawable set.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.white));
		contentView.setOnClickListener(new CloseDialogClickListener(this));
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Option 1 gets the popup view and the row position so its action targets the row that was
		// long-pressed; option 2 gets only the activity.
		contentView.findViewById(R.id.btn_option_menu1).setOnClickListener(
				new CheckActionClickListener(this, contentView,
						position));
		contentView.findViewById(R.id.btn_option_menu2).setOnClickListener(
				new CloseCheckDialogListener(this));

	}

}
