/*
 * Lets the user search saved draft vouchers by date range, number, employee, customer, warehouse
 * and upload state, then open or delete the matches. Widget setup, picker callbacks and the clear
 * icons all write into the shared searchEntity, and the confirm button passes it to
 * DraftSearchTask. Tapping a row sends it, by voucher type, to one of several editing screens,
 * each behind its own permission and request code. Whenever one of those screens returns,
 * onActivityResult reloads the list through DlyndxDao with the same criteria. A long press shows
 * either an operations popup or a delete confirmation; deleteGoods removes the voucher, updates
 * its goods' serials and notifies other screens by broadcast.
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
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchDraftEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.taskinput.Activity_TaskInputDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_payDoc;
import com.pribelix.qdhd.ui.taskinput.Activity_receiptDoc;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_input;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_sell;
import com.pribelix.qdhd.ui.taskinput.Activity_samePrice;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;
import com.pribelix.qdhd.util.UiDataBinder;

import java.util.Vector;

public class Activity_selectDraft extends BaseActivity implements View.OnClickListener {

	private MyEditText startDateInput;
	private MyEditText endDateInput;
	private EditText numberInput;
	private MyEditText employeeInput;
	private MyEditText customerInput;
	private MyEditText stockInput;
	private Spinner uploadSpinner;
	private ImageView clearEmployeeIcon, clearCustomerIcon, clearStockIcon;

	/**
	 * Criteria shared by searchDraft, the pickers, the clear icons and every reload in
	 * onActivityResult; the employee, customer and warehouse IDs are reset to empty by their clear
	 * icons.
	 */
	private SearchDraftEntity searchEntity = new SearchDraftEntity();
	/**
	 * Rows in display order; row tags are 1-based positions into this vector, so it has to be
	 * replaced whenever the list views are rebuilt.
	 */
	Vector<DlyndxEntity> resultList = new Vector<DlyndxEntity>();
	LinearLayout resultContainer;
	PopupWindow popupWindow;
	android.app.Dialog dialog;

	/**
	 * 删除草稿单
	 * 
	 * @param position
	 *            将要删除的单
	 */
	public void deleteGoods(int position) {
		// Only the upper bound is tested; an index past the end does nothing, and no broadcasts
		// are sent.
		if (position < resultList.size()) {
			DlyndxDao dndxDao = new DlyndxDao(myApplication);
			DlyndxEntity root = resultList
					.elementAt(position);
			String vchcode = root.getVchcode() + "";
			// The full voucher, with its detail lines, is read by vchcode before the delete,
			// because those details are still needed afterwards to update each product's serials.
			DlyndxEntity entity = dndxDao.getDlyndx(myApplication, vchcode);
			if (dndxDao.deleteDlyndx(myApplication, root)) {
				
				Vector<BakDlyEntity> dlys=entity.getDetails();
				
				PtypeDao ptypeDao=new PtypeDao(myApplication);
				// Each detail line's product ID and serial string are passed on with the value 95;
				// this runs only when the delete reports success.
				for (int i=0;i<dlys.size();i++) {
					
					BakDlyEntity dly= dlys.elementAt(i);
					ptypeDao.UpdatePtypeEntityBySerial(dly.getPtypeId(), dly.getSerials_Str(), 95);
				}
				
				// Re-running the search refreshes resultList and the views, so stale row positions
				// are not reused.
				this.searchDraft();
			}
			// Both broadcasts go out for any in-range position, whether or not the delete
			// succeeded.
			sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
			sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
		}

	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		findViewById(R.id.draft_title_left).setOnClickListener(this);
		findViewById(R.id.draft_but_confirm).setOnClickListener(this);
		clearEmployeeIcon = (ImageView) findViewById(R.id.draft_clear_employee);
		clearCustomerIcon = (ImageView) findViewById(R.id.clear_customer);
		clearStockIcon = (ImageView) findViewById(R.id.draft_clear_stock);
		clearEmployeeIcon.setOnClickListener(this);
		clearCustomerIcon.setOnClickListener(this);
		clearStockIcon.setOnClickListener(this);
		startDateInput = (MyEditText) findViewById(R.id.draft_input_start_date);
		endDateInput = (MyEditText) findViewById(R.id.draft_input_end_date);
		numberInput = (EditText) findViewById(R.id.draft_input_number);
		numberInput.setHint("不输入则显示全部");
		employeeInput = (MyEditText) findViewById(R.id.draft_input_employee);
		employeeInput.setHint("不输入则显示全部");
		customerInput = (MyEditText) findViewById(R.id.input_customer);
		customerInput.setHint("不输入则显示全部");
		stockInput = (MyEditText) findViewById(R.id.draft_input_stock);
		stockInput.setHint("不输入则显示全部");
		uploadSpinner = (Spinner) findViewById(R.id.draft_spinner_upload);
		resultContainer = (LinearLayout) findViewById(R.id.draft_result_container);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 to 6 are the request codes used when a draft is opened in onClick; each of them,
		// and 1000, reloads the list with the saved criteria.
		switch (requestCode) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 1000:
			// 重新从数据库查找数据
			DlyndxDao dndxDao = new DlyndxDao(myApplication);
			resultList = dndxDao.selectDlyNdxEntity(myApplication,
					searchEntity);
			// Here the toast comes before the old rows are removed; an empty result still leaves
			// the container empty.
			if (resultList.size() == 0) {
				ToastUtil.showToasShort(this,
						R.string.qdhd_71);
			}
			resultContainer.removeAllViews();
			UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(this,
					resultContainer, resultList, R.layout.uidata_list_draft,
					false, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.draft_title_left:

			this.exit();
			break;
		case R.id.draft_but_confirm:
			searchDraft();
			break;
		case R.id.draft_clear_employee:
			searchEntity.setEtypeid("");
			employeeInput.setText("");
			clearEmployeeIcon.setVisibility(View.GONE);
			break;
		case R.id.clear_customer:
			searchEntity.setBtypeid("");
			customerInput.setText("");
			clearCustomerIcon.setVisibility(View.GONE);
			break;
		case R.id.draft_clear_stock:
			searchEntity.setKtypeid("");
			stockInput.setText("");
			clearStockIcon.setVisibility(View.GONE);
			break;
		case R.id.draft_table_item:
			// Tags are 1-based, so tag "1" selects index 0; an untagged view gives -1 and is
			// ignored.
			int position = (v.getTag() == null) ? -1 : Integer.parseInt(v
					.getTag().toString()) - 1;
			if (position >= 0) {
				DlyndxEntity entity = resultList.elementAt(position);
				int vchtype = entity.getVchType();
				Intent intent;
				// The voucher type selects the screen, the permission and the request code: type 6
				// uses permission 5 and code 1, 5 uses 3 and code 3, 7 uses 6 and code 4, 8 uses 9
				// and code 5, 3 uses 10 and code 6, 11 uses 11 and code 6, and any other type uses
				// 2 and code 2.
				switch (vchtype) {
				case 6:
					boolean flagSC = myApplication.getStaticUserInfo()
					.isHaveLimit(5);
					if (!flagSC) {
						ToastUtil.showToasShort(this, R.string.au);
						// Returning here skips starting the screen, so only the toast is shown.
						return;
					}
					intent = new Intent(this, Activity_sellDetail.class);
					// 传入单据实体信息
					intent.putExtra("DlyndxEntity", entity);
					// As in every branch below, the form state is sent with the entity under
					// "stateForm".
					intent.putExtra("stateForm", entity.getStateForForm());
					startActivityForResult(intent, 1);
					break;
				case 5:
					boolean flagSr = myApplication.getStaticUserInfo()
							.isHaveLimit(3);
					if (!flagSr) {
						ToastUtil.showToasShort(this, R.string.au);
						return;
					}
					intent = new Intent(this, Activity_rejectgoods_input.class);
					intent.putExtra("DlyndxEntity", entity);
					intent.putExtra("stateForm", entity.getStateForForm());
					startActivityForResult(intent, 3);
					break;
				case 7:
					boolean flagSrc = myApplication.getStaticUserInfo()
							.isHaveLimit(6);
					if (!flagSrc) {
						ToastUtil.showToasShort(this, R.string.au);
						return;
					}
					intent = new Intent(this, Activity_rejectgoods_sell.class);
					intent.putExtra("DlyndxEntity", entity);
					intent.putExtra("stateForm", entity.getStateForForm());
					startActivityForResult(intent, 4);
					break;
				case 8:
					// 预收款单
					boolean flagRecept = myApplication.getStaticUserInfo()
							.isHaveLimit(9);
					if (!flagRecept) {
						ToastUtil.showToasShort(this, R.string.au);
						return;
					}
					intent = new Intent(this, Activity_receiptDoc.class);
					intent.putExtra("DlyndxEntity", entity);
					intent.putExtra("stateForm", entity.getStateForForm());
					startActivityForResult(intent, 5);
					break;

				case 3:
					// 修改付款单
					boolean flagPay = myApplication.getStaticUserInfo()
							.isHaveLimit(10);
					if (!flagPay) {
						ToastUtil.showToasShort(this,R.string.au);
						return;
					}
					intent = new Intent(this, Activity_payDoc.class);
					intent.putExtra("DlyndxEntity", entity);
					intent.putExtra("stateForm", entity.getStateForForm());
					startActivityForResult(intent, 6);
					break;

				case 11:
					// 同价格
					boolean flagSameprice = myApplication.getStaticUserInfo()
							.isHaveLimit(11);
					if (!flagSameprice) {
						ToastUtil.showToasShort(this,R.string.au);
						return;
					}
					intent = new Intent(this, Activity_samePrice.class);
					intent.putExtra("DlyndxEntity", entity);
					intent.putExtra("stateForm", entity.getStateForForm());
					startActivityForResult(intent, 6);
					break;

				default:
					boolean flagCG = myApplication.getStaticUserInfo()
							.isHaveLimit(2);
					if (!flagCG) {
						ToastUtil.showToasShort(this, R.string.au);
						return;
					}
					intent = new Intent(this, Activity_TaskInputDetail.class);
					intent.putExtra("DlyndxEntity", entity);
					intent.putExtra("stateForm", entity.getStateForForm());
					startActivityForResult(intent, 2);
					break;
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_draft);
		initView();
		setData();

	}

	@Override
	public void onListener(Object... objArray) {
		super.onListener(objArray);
		if (null == objArray)
			return;
		// objArray[0] is the picker view and objArray[1] the chosen entity; a null choice only
		// shows a message and leaves searchEntity unchanged.
		if (objArray.length >= 2 && objArray[1] == null) {
			LongToast longToast = LongToast.getInstance(this);
			longToast.setText(R.string.qdhd_72);
			longToast.show();
			return;
		}
		int id = ((View) objArray[0]).getId();
		switch (id) {
		case R.id.draft_input_employee:
			EmployeeEntity employee = (EmployeeEntity) objArray[1];
			String ename = employee.getEfullname();
			employeeInput.setText(ename);
			// Appending an empty string turns the employee ID into text for the search entity.
			String etypeId = employee.getEtypeid() + "";
			searchEntity.setEtypeid(etypeId);
			clearEmployeeIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.draft_input_stock:
			StockEntity stock = (StockEntity) objArray[1];
			// 库房ID
			String Ktypeid = stock.getKtypeid();
			String Kname = stock.getKfullname();
			stockInput.setText(Kname);
			// 搜索实体set
			searchEntity.setKtypeid(Ktypeid);
			clearStockIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.input_customer:
			BtypeEntity customer = (BtypeEntity) objArray[1];
			// 客户ID
			String Btypeid = customer.getBtypeid();
			String Bname = customer.getBfullname();
			customerInput.setText(Bname);
			// 搜索实体set
			searchEntity.setBtypeid(Btypeid);
			clearCustomerIcon.setVisibility(View.VISIBLE);
			break;
		// A callback from the number field only empties its text; searchEntity's number is set
		// later, by searchDraft.
		case R.id.draft_input_number:
			numberInput.setText("");
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.draft_table_item:
			int position = (v.getTag() == null) ? -1 : Integer.parseInt(v
					.getTag().toString()) - 1;
			if (position >= 0) {
				DlyndxEntity root = resultList.elementAt(position);
				// Types 11, 7, 8, 3, 5, 6 and 2 get the operations popup; any other type goes
				// straight to the delete confirmation.
				switch (root.getVchType()) {
				case 11:
				case 7:
				case 8:
				case 3:
				case 5:
				case 6:
				case 2:
					showOperate(v, position);
					break;
				default:
					toDeleteGoods(position);
				}
			}
			// True marks a long press on a row as handled even if no action followed; long presses
			// on other views return false.
			return true;

		}

		return false;

	}

	public void searchDraft() {
		searchEntity.setStartDate(startDateInput.getText().toString());
		searchEntity.setEndDate(endDateInput.getText().toString());
		String s_sNumber = numberInput.getText().toString();
		// A null or empty number is stored as an empty string, so an earlier number never stays in
		// searchEntity.
		if (s_sNumber != null && !s_sNumber.equals("")) {
			searchEntity.setNumber(s_sNumber);
		}else{
			searchEntity.setNumber("");
		}
		// Spinner position 0 maps to -1, position 1 to 0 and position 2 to 1, so each value is one
		// less than the position.
		int uploadMode = uploadSpinner.getSelectedItemPosition() - 1;
		searchEntity.setIsUpload(uploadMode);
		// The search itself runs in DraftSearchTask on the shared entity, which later reloads
		// reuse.
		new DraftSearchTask(this).execute(searchEntity);
	}

	@Override
	public void setData() {
		startDateInput.addTouchListener(this, this);
		endDateInput.addTouchListener(this, this);
		employeeInput.addTouchListener(this, this);
		// 设置搜索类型为快速搜索相关员工
		employeeInput.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
		customerInput.addTouchListener(this, this);
		// 设置搜索类型为快速搜索相关客户
		customerInput.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);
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
	 *            操作的单位于哪个位置
	 */
	public void showOperate(View v, int position) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.operate_options, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.white));
		contentView.setOnClickListener(new CloseDraftDialogListener(
				this));
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Option 1 gets the popup view and the row position so its action targets the row that was
		// long-pressed; option 2 needs only the activity.
		contentView.findViewById(R.id.btn_option_menu1).setOnClickListener(
				new DraftOptionClickListener(this, contentView,
						position));
		contentView.findViewById(R.id.btn_option_menu2).setOnClickListener(
				new DismissClickListener(this));

	}

	public void toDeleteGoods(final int position) {
		// Builds the confirm dialog; removal happens only if the positive button's
		// DeleteDraftConfirmListener runs with this position.
		dialog = ToastUtil.creatDialog(this, R.string.title, R.string.qdhd_45);
		ToastUtil.addDialogButton(
				dialog,
				android.content.DialogInterface.BUTTON_POSITIVE,
				R.string.button_ok, new DeleteDraftConfirmListener(this,
						position));
		ToastUtil.addDialogButton(
				dialog,
				android.content.DialogInterface.BUTTON_NEGATIVE,
				R.string.button_cancel, new CancelDialogListener(this));
		dialog.show();

	}

}
