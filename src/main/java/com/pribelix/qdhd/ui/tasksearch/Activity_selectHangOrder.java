/*
 * Lists locally saved sales documents and sales orders that match a search form, and lets the user
 * open, act on or delete each result. onCreate binds the widgets and pickers; the picker callback
 * onListener writes chosen ids into searchEntity. searchDraft copies the date, number and
 * upload-state fields into searchEntity, then fills items from both DAOs and redraws
 * resultContainer. Row taps open a detail screen for the result, and that screen's return re-runs
 * the query. Long presses open either a popup or a delete dialog, and a successful delete runs the
 * query again.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Context;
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
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.DialogUtils;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.datainfo.AbsValueBean;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchHangEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.taskinput.Activity_rejectgoods_sell;
import com.pribelix.qdhd.ui.taskinput.Activity_sellDetail;
import com.pribelix.qdhd.ui.taskinput.Activity_sellOrderDetail;
import com.pribelix.qdhd.util.UiDataBinder;

import java.util.Vector;

public class Activity_selectHangOrder extends BaseActivity implements View.OnClickListener{

	private MyEditText startDate;//开始日期
	private MyEditText endDate;//结束日期
	private EditText numberInput;//单号输入框
	private MyEditText employeeInput;//员工输入框
	private MyEditText companyInput;//往来单位输入框
	private MyEditText stockInput;//仓库输入框
	private Spinner uploadSpinner;//上传状态
	
	private ImageView numberClearIcon;
	private ImageView employeeClearIcon;
	private ImageView companyClearIcon;
	private ImageView stockClearIcon;
	
	
	private LinearLayout resultContainer;
	
	/**
	 * Carries every filter to both DAO queries; picker ids stay here until cleared, while dates,
	 * number and upload state are rewritten on each searchDraft.
	 */
	private SearchHangEntity searchEntity = new SearchHangEntity();//用来保存查询条件的实体

	PopupWindow operatePopup;
	android.app.Dialog dialog;
	/**
	 * Saved documents first, then orders, in the order the DAOs return them; row tags are resolved
	 * against this index, so it must match what was last drawn.
	 */
	Vector<AbsValueBean> items = new Vector<AbsValueBean>();

	/**
	 * Only a successful delete re-runs searchDraft, which rebuilds items and the rows; a failed
	 * delete leaves the list untouched.
	 */
	public void deleteGoods(int position) {
		AbsValueBean item = items.elementAt(position);
		if (item instanceof DlyndxEntity) {
			DlyndxDao dao = new DlyndxDao(myApplication);
			DlyndxEntity _entity = (DlyndxEntity) item;
			if (dao.deleteDlyndx(myApplication, _entity)) {
				searchDraft();
			}
		} else if (item instanceof DlyNdxOrderEntity) {
			DlyNdxOrderDao sellDao = new DlyNdxOrderDao(myApplication);
			if (sellDao.deleteDlyndxOrder((DlyNdxOrderEntity) item)) {
				searchDraft();
			}
		}
		// 刷新
		sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
		sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
	}

	@Override
	public void exit() {
		this.finish();
	}
	
	@Override
	public void initView() {
		this.findViewById(R.id.hang_selectBack).setOnClickListener(this);
		this.findViewById(R.id.hang_search).setOnClickListener(this);
		
		
		numberClearIcon = (ImageView) findViewById(R.id.hang_receiptNumberClearIcon);
		
		employeeClearIcon = (ImageView) findViewById(R.id.hang_employeeClearIcon);
		companyClearIcon = (ImageView) findViewById(R.id.hang_customerClearIcon);
		stockClearIcon = (ImageView) findViewById(R.id.hang_stockClearIcon);
		
		employeeClearIcon.setOnClickListener(this);
		companyClearIcon.setOnClickListener(this);
		stockClearIcon.setOnClickListener(this);
		
		startDate = (MyEditText) this.findViewById(R.id.hang_startDate);
		endDate = (MyEditText) this.findViewById(R.id.hang_endDate);
		numberInput = (EditText) this.findViewById(R.id.hang_receiptNumberInput);
		numberInput.setHint("不输入则显示全部");
		employeeInput = (MyEditText) this.findViewById(R.id.hang_employeeInput);
		employeeInput.setHint("不输入则显示全部");
		companyInput = (MyEditText) this.findViewById(R.id.hang_customerInput);
		companyInput.setHint("不输入则显示全部");
		stockInput = (MyEditText) this.findViewById(R.id.hang_stockInput);
		stockInput.setHint("不输入则显示全部");
		uploadSpinner = (Spinner) this.findViewById(R.id.hang_uploadState);
		resultContainer = (LinearLayout) this.findViewById(R.id.hang_resultBlock);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1://销售出库
		case 2://销售订单
		case 3:
		case 4://销售退货
			// select
			items.removeAllElements();
			Vector<DlyndxEntity> vct = new DlyndxDao(myApplication).selectDlyNdxEntity_hang(myApplication, searchEntity);
			for (int i = 0; i < vct.size(); i++) {
				DlyndxEntity entity = vct.elementAt(i);
				items.addElement(entity);
			}
			Vector<DlyNdxOrderEntity> vctOrder = new DlyNdxOrderDao(myApplication).selectDlyNdxOrderEntity_hang(myApplication, searchEntity);
			for (int i = 0; i < vctOrder.size(); i++) {
				DlyNdxOrderEntity entity = vctOrder.elementAt(i);
				items.addElement(entity);
			}
			if (items.size() == 0) {
				DialogUtils.showToasShort(this, R.string.data_nodata);
			}
			resultContainer.removeAllViews();
			UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(this, resultContainer, items, R.layout.layout_me_item, false, null);
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.hang_selectBack:
			this.exit();
			break;
		case R.id.hang_search:
			searchDraft();
			break;
		case R.id.hang_employeeClearIcon:
			//点击清除员工输入框按钮
			searchEntity.setEtypeid("");//同时将id设置为空 。
			employeeInput.setText("");//将输入框内容设置为空
			employeeClearIcon.setVisibility(View.GONE);//将清除按钮隐藏:
			break;
		case R.id.hang_customerClearIcon:
			//点击清除会员输入框按钮
			searchEntity.setBtypeid("");//同时将id设置为空 。
			companyInput.setText("");//将输入框内容设置为空
			companyClearIcon.setVisibility(View.GONE);//将清除按钮隐藏:
			break;
		case R.id.hang_stockClearIcon:
			//点击清除仓库输入框按钮
			searchEntity.setKtypeid("");//同时将id设置为空 。
			stockInput.setText("");//将输入框内容设置为空
			stockClearIcon.setVisibility(View.GONE);//将清除按钮隐藏:
			break;
		case R.id.ll_rowItem:
			// Row tags are 1-based: a tag of "3" gives index 2 in items, and a missing tag gives
			// -1, which is ignored.
			int position = v.getTag()==null?-1:Integer.parseInt(v.getTag().toString())-1;
			if (position >= 0) {
				AbsValueBean item = items.elementAt(position);
				if (item instanceof DlyndxEntity) {
					DlyndxEntity dlyNetity = (DlyndxEntity) item;
					int type = dlyNetity.getVchType();
					// Only voucher types 6 and 7 open a screen; any other saved type does nothing
					// on tap.
					switch (type) {
					case 6:// 销售出库
						Intent intent = new Intent(this, Activity_sellDetail.class);
						intent.putExtra("DlyndxEntity", dlyNetity);
						intent.putExtra("stateForm", dlyNetity.getStateForForm());
						// Request codes 1, 2 and 4 are the ones onActivityResult handles with a
						// refresh.
						startActivityForResult(intent, 1);
						break;
					case 7:// 销售退货
						Intent intent2 = new Intent(this, Activity_rejectgoods_sell.class);
						intent2.putExtra("DlyndxEntity", dlyNetity);
						intent2.putExtra("stateForm", dlyNetity.getStateForForm());
						startActivityForResult(intent2, 4);
						break;

					default:
						break;
					}
				} else if (item instanceof DlyNdxOrderEntity) {
					Intent intent = new Intent(this, Activity_sellOrderDetail.class);
					intent.putExtra("DlyNdxOrderEntity", (DlyNdxOrderEntity) item);
					intent.putExtra("stateForm", ((DlyNdxOrderEntity) item).getStateForForm());
					startActivityForResult(intent, 2);
				} 
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_hang);

		// initView must run first, because setData uses the fields it assigns.
		initView();
		setData();
	}

	/**
	 * 供从选择界面返回的数据执行操作。
	 * */
	@Override
	public void onListener(Object... objects) {
		super.onListener(objects);

		if (objects != null) {
			// A second argument that is null means nothing valid was picked, so only the toast is
			// shown and no filter changes.
			if (objects.length >= 2 && objects[1] == null) {
				LongToast toast = LongToast.getInstance(this);
				toast.setText(R.string.search_please_select_exist_infomation);
				toast.show();
			} else {
				// The first argument is the input view that opened the picker; its id decides how
				// to cast the second argument.
				int id = ((View) objects[0]).getId();
				switch (id) {
				case R.id.hang_receiptNumberInput:
					numberInput.setText("");//清空单号输入框
					break;
				case R.id.hang_employeeInput:
					// 员工ID
					EmployeeEntity employeeEntity = (EmployeeEntity) objects[1];
					String efullname = employeeEntity.getEfullname();
					employeeInput.setText(efullname);
					// Concatenating with "" turns the employee id into the String that
					// searchEntity stores.
					String employeeId = employeeEntity
							.getEtypeid() + "";
					searchEntity.setEtypeid(employeeId);
					// The clear icon is shown only once a value is picked, and pressing it hides
					// it again.
					employeeClearIcon.setVisibility(View.VISIBLE);
					break;
				case R.id.hang_customerInput:
					BtypeEntity entity2 = (BtypeEntity) objects[1];
					String customerId = entity2.getBtypeid();// 会员ID
					String name = entity2.getBfullname();
					companyInput.setText(name);
					searchEntity.setBtypeid(customerId);
					companyClearIcon.setVisibility(View.VISIBLE);
					break;
				case R.id.hang_stockInput:
					StockEntity entity3 = (StockEntity) objects[1];
					String stockId = entity3.getKtypeid();// 仓库ID
					String name3 = entity3.getKfullname();
					stockInput.setText(name3);
					searchEntity.setKtypeid(stockId);
					stockClearIcon.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_rowItem:
			// Uses the same 1-based tag mapping as onClick.
			int position = v.getTag()==null?-1:Integer.parseInt(v.getTag().toString())-1;
			if (position >= 0) {
				AbsValueBean item = items.elementAt(position);
				if (item instanceof DlyndxEntity) {
					DlyndxEntity _entity = (DlyndxEntity) item;
					// Types 6 and 7 get the operation popup; any other saved type, and every
					// order, go straight to the delete confirmation.
					switch (_entity.getVchType()) {
					case 6:// 销售出库
					case 7:// 销售退货
						showOperate(v, position);
						break;

					default:
						toDeleteGoods(position);
						break;
					}
					
				} else if (item instanceof DlyNdxOrderEntity) {
					toDeleteGoods(position);
				} 
			}
			break;
		}
		// Returning true marks the long press as handled, so it is not also treated as a plain
		// click.
		return true;
	}
	
	public void searchDraft(){
		searchEntity.setListenUpdate(true);
		searchEntity.setStartDate(startDate.getText().toString());
		searchEntity.setEndDate(endDate.getText().toString());
		String rectNumber = numberInput.getText().toString();
		// An empty number box stores "", so the query is not limited by number.
		if (rectNumber != null && !rectNumber.equals("")) {
			searchEntity.setNumber(rectNumber);
		}else{
			searchEntity.setNumber("");
		}
		
		// The first spinner entry maps to -1, the next to 0, and so on; for example, position 2
		// stores 1.
		int uploadState = uploadSpinner.getSelectedItemPosition()-1;
		searchEntity.setIsUpload(uploadState);
		
		// select
		items.removeAllElements();
		Vector<DlyndxEntity> vct = new DlyndxDao(myApplication).selectDlyNdxEntity_hang(myApplication, searchEntity);
		for (int i = 0; i < vct.size(); i++) {
			DlyndxEntity entity = vct.elementAt(i);
			items.addElement(entity);
		}
		Vector<DlyNdxOrderEntity> vctOrder = new DlyNdxOrderDao(myApplication).selectDlyNdxOrderEntity_hang(myApplication, searchEntity);
		for (int i = 0; i < vctOrder.size(); i++) {
			DlyNdxOrderEntity entity = vctOrder.elementAt(i);
			items.addElement(entity);
		}
		if (items.size() == 0) {
			// The toast only reports an empty result; the old rows are still removed and the
			// binder is called with the empty list.
			DialogUtils.showToasShort(this, R.string.data_nodata);
		}
		resultContainer.removeAllViews();
		UiDataBinder.setUiValue_PtypeEntity2UI_SearchOrder(this, resultContainer, items, R.layout.layout_me_item, false, null);
	}
	
	@Override
	public void setData() {
		// Each picker input is given this activity as its listener, so a choice comes back through
		// onListener.
		startDate.addTouchListener(this, this);
		endDate.addTouchListener(this, this);
		employeeInput.addTouchListener(this, this);
		employeeInput.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
		companyInput.addTouchListener(this, this);
		companyInput.setSearchType(SEARCH_TYPE.SEARCH_COMPANY);
		stockInput.addTouchListener(this, this);
		stockInput.setSearchType(SEARCH_TYPE.SEARCH_STOCK);
		ArrayAdapter<String> uploadAdapter_ = new ArrayAdapter<String>(this,
				2130903197, getResources().getStringArray(R.array.n_uplaod_state_container));
		uploadSpinner.setAdapter(uploadAdapter_);

		setResultValue();
	}

	
	public void setResultValue(){
	}
	
	public void showOperate(View anchor, final int rowSelect) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.pop_hang_order, null);
		// The final true makes the popup focusable, so it takes input until it is closed.
		operatePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		operatePopup.setFocusable(true);
		operatePopup.setTouchable(true);
		// With outside touches allowed and a background drawable set, a tap outside the popup can
		// close it.
		operatePopup.setOutsideTouchable(true);
		operatePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_back));
		view.setOnClickListener(new HangOrderDismissListener(this));
		operatePopup.setAnimationStyle(R.style.AnimationPop_alpha_dialog);
		operatePopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);

		View btDeleteRow = view.findViewById(R.id.hang_order_toCheck);
		// The listener gets the popup view and the row index, so it can act on the row that was
		// long-pressed.
		btDeleteRow.setOnClickListener(new HangOrderPrintOrDeleteListener(this, view, rowSelect));
		View cancel = view.findViewById(R.id.hang_order_cancel);
		cancel.setOnClickListener(new HangOrderCancelListener(this));
	}

	public void toDeleteGoods(final int position) {
		// The dialog is kept in a field, not a local, so it can still be reached after this method
		// returns.
		dialog = DialogUtils.creatDialog(this, R.string.data_title_tip, R.string.data_dialog_delete_row);
		DialogUtils.addDialogButton(dialog, DialogInterface.BUTTON_POSITIVE, R.string.commit,
				new HangOrderDeleteConfirmListener(this, position));
		DialogUtils.addDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE, R.string.cancel,
				new HangOrderCancelDialogListener(this));
		dialog.show();
	}
	
}
