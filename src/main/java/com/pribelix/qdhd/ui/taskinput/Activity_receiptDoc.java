/*
 * An Android activity for entering, editing, viewing or previewing a money document held in one
 * DlyndxEntity, whose detail rows (BakDlyEntity) each carry an account and optionally a goods
 * item. onCreate restores the entity from saved state, initView inflates an edit page and a goods
 * page into a ViewPager, and setData fills the entity according to the "stateForm" intent extra
 * before binding it to both pages through UiDataBinder and a TaskInputGoodsAdapter. Picker
 * callbacks arrive in onListener and onActivityResult, which write chosen values into the entity
 * and refresh totals through entityToUI_readOnly. The entity's details vector is the shared state:
 * every method changes it in place and then hands it back to the adapter. saveData validates the
 * form, prunes rows, copies header fields into the entity and inserts or updates it through
 * DlyndxDao.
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
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.util.NumberUtil;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.util.UiDataBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Activity_receiptDoc extends BaseActivity implements View.OnClickListener {
	// extra data
	DlyndxEntity receiptEntity;
	/**
	 * Read from the "stateForm" intent extra in setData, which also handles 3 as a read-only
	 * preview; an edit form switches itself to 2 when it is already printed and reprinting is not
	 * allowed. exit, onKeyDown and the save switch all branch on this value.
	 */
	public int formState = 0;// formState==0 new form; formState==1 edit form;
								// formState==2 view form(not enable)

	// flag
	private boolean printOnSave;
	/**
	 * Set right after trailing blank rows are trimmed in addOneGoods and scanGoods, and to the row
	 * count before the blank row appended by the add-row button.
	 */
	private int originalDetailCount = 0;// detail count before the latest rows were added

	// button
	private Button saveButton;
	private Button actionButton;
	private Button addRowButton;
	private Button newCompanyButton;

	Button firstTabButton;
	Button secondTabButton;

	private TextView goodsCountView;
	private TextView totalView;
	private TextView totalAfterDiscountView;
	private TextView balanceView;
	private TextView titleView;
	// EditText
	private MyEditText dateEdit;
	private MyEditText changeTotalEdit;
	private MyEditText employeeEdit;
	private MyEditText departmentEdit;
	private MyEditText companyEdit;
	private EditText summaryEdit;
	// CheckBox
	CheckBox depositCheckBox;

	ViewPager pager;

	// ListView
	private ListView goodsListView;

	/**
	 * Built by initUIValue or by the edit/view branch of setData; it stays null until then, which
	 * is why discountChanged checks it.
	 */
	private TaskInputGoodsAdapter goodsAdapter;

	private EditText numberEdit;
	private DialogInterface.OnClickListener discardDialogListener = new ReceiptDocSaveDialogListener(this);
	private DialogInterface.OnClickListener printWarnListener = new ReceiptDocPrintDialogListener(this);
	private DialogInterface.OnClickListener saveWarnListener = new ReceiptDocExitDialogListener(this);
	/**
	 * Each listener is given this activity; exitWarnListener, printWarnListener and
	 * saveWarnListener are attached to the dialogs built by showExitWarn, showPrintWarn and
	 * showSaveWarn.
	 */
	private DialogInterface.OnClickListener exitWarnListener = new ReceiptDocFinishDialogListener(this);
	

    /**
     * Appends one detail row per picked goods item, after dropping blank rows from the end of the
     * list. Example: rows [A, blank, blank] and two goods give [A, G1, G2], and
     * originalDetailCount becomes 1. Each new row starts at quantity 1 with the header discount
     * and the base unit's first price.
     */
    public void addOneGoods(ArrayList<PtypeEntity> goodsList){
		Vector<BakDlyEntity> details = receiptEntity.getDetails();
        // The update step re-reads the size, so after each removal i points at the new last row;
        // the loop stops at the first row with both a non-empty ptypeId and pusercode, or when the
        // list is empty.
        for(int i=details.size()-1;i>=0;i=details.size()-1){
        	BakDlyEntity temp = details.elementAt(i);
        	if(!(temp.getPtypeId()==null||temp.getPusercode()==null||temp.getPtypeId().length()==0||temp.getPusercode().length()==0)){
        		break;
        	} else {
        		details.removeElementAt(i);
        	}
        }
        originalDetailCount = receiptEntity.getDetails().size();
        for(int i=0;i<goodsList.size();i++){
            PtypeEntity entity = goodsList.get(i);
            BakDlyEntity dlyEntity = new BakDlyEntity();
            dlyEntity.setPusercode(entity.getPusercode());
            dlyEntity.setPfullname(entity.getPfullname());
            dlyEntity.setQty(1d);
            dlyEntity.setDiscount(receiptEntity.getDiscount());
            dlyEntity.setPtypeId(entity.getPtypeid());
            // Prices are looked up for the currently chosen company (btypeid), so the same goods
            // can get a different price under another company; the 8 is the same value used for
            // vchType and the record-number calls.
            Vector<PtypeUnitEntity>vector= new PtypeDao(myApplication).GetPtypeUnitAndPricesList(receiptEntity.getBtypeid(), entity.getPtypeid(), 8);
            dlyEntity.setVector(vector);
            for (int j=0;j<vector.size();j++){
                PtypeUnitEntity unitEntity = vector.elementAt(j);
                // Only the first unit flagged isBase==1 is used; if no unit is flagged, the row
                // keeps BakDlyEntity's own unit and price values.
                if(unitEntity.getIsBase()==1){
                    dlyEntity.setUnitId(unitEntity.getOrdid());
                    dlyEntity.setUnit1(unitEntity.getUnit1());
                    dlyEntity.setUnitRate(unitEntity.getURate());
                    if(unitEntity.getPrices().size()>0){
                        dlyEntity.setPrice(((PtypeUnitPriceEntity) unitEntity.getPrices().elementAt(0)).getPrice());
                    }
                    break;
                }
            }
            // Builds the style text from type and unit name. Example: type "A4" and unit "box"
            // give "A4,box"; an empty type gives the unit name alone, which may itself be null or
            // empty.
            String type =  entity.getType();
            String style = entity.getPunitname();
            String s = null;
            if (type == null || type.equals("")) {
                s = style;
            } else {
                if (style == null || style.equals("")) {
                    s = type;
                } else {
                    s = type + ","+style;
                }
            }
            dlyEntity.setStyle(s);
            receiptEntity.getDetails().addElement(dlyEntity);
        }
        // Totals are recalculated before the adapter sees the rows; discountChanged then applies
        // the final discount and recalculates again.
        receiptEntity.calculate();
        goodsAdapter.setViewData(receiptEntity.getDetails());
       discountChanged();//compute by discount
	}

	/**
	 * Copies the chosen account onto the row at position; position must index an existing row, or
	 * elementAt throws.
	 */
	public void chooseOneGoods(int position, AtypeEntity atypeEntity) {
		Vector<BakDlyEntity> details = receiptEntity.getDetails();
		BakDlyEntity selectedItemEntity = details.elementAt(position);
		// copy the chosen account into the selected row
		selectedItemEntity.setAusercode(atypeEntity.getAusercode());
		selectedItemEntity.setAtypeId(atypeEntity.getAtypeid());
		selectedItemEntity.setAfullName(atypeEntity.getAfullname());

		goodsAdapter.setViewData(details);
		// Re-setting the adapter rebuilds every row view, and setSelection keeps the edited row on
		// screen.
		goodsListView.setAdapter(goodsAdapter);
		goodsListView.setSelection(position);
		
		entityToUI_readOnly();//refresh sum and count

	}
	

	/**
	 * Applies the entity's discount to the rows, refreshes the read-only totals and, once an
	 * adapter exists, rebinds the list and scrolls to its end. Before an adapter exists, only the
	 * totals are refreshed.
	 */
	public void discountChanged(){
		receiptEntity.setFinalDiscount();
		entityToUI_readOnly();
		if(goodsAdapter!=null){
			goodsAdapter.setViewData(receiptEntity.getDetails());
			goodsListView.setAdapter(goodsAdapter);
			goodsListView.setSelection(goodsAdapter.getCount());
		}
	}
	
    /**
     * Recalculates and writes the totals as plain double-to-string text (12 becomes "12.0").
     * saveData later parses totalView back with Double.valueOf, so this text must stay a plain
     * number.
     */
    public void entityToUI_readOnly(){
        receiptEntity.calculate();
        totalView.setText(receiptEntity.getTotal()+"");
        goodsCountView.setText(receiptEntity.getGoodsCount() + "");
        totalAfterDiscountView.setText(receiptEntity.getTotalAfterDiscount()+"");
    }
    
	/**
	 * New and edit forms ask for confirmation before leaving; view and preview forms finish at
	 * once.
	 */
	@Override
	public void exit() {
		if (formState == 0 || formState == 1) {
			showExitWarn();
		} else {
			this.finish();
		}

	}

	/**
	 * Binds the entity's fields into every child view of both pager pages, enabled or disabled by
	 * isEnable, then replaces the goods adapter with a new one over the same entity. It needs the
	 * pager adapter from initView and a non-null receiptEntity.
	 */
	public void initUIValue(boolean isEnable) {
		View v = ((ViewPagerAdapter) pager.getAdapter()).getView(0);
		List<View> viewList = UiDataBinder.getAllChildViews(this, v);
		UiDataBinder.initUi_Data2UI(viewList, receiptEntity, isEnable);
		View v2 = ((ViewPagerAdapter) pager.getAdapter()).getView(1);
		List<View> viewList2 = UiDataBinder.getAllChildViews(this, v2);
		UiDataBinder.initUi_Data2UI(viewList2, receiptEntity, isEnable);
		goodsAdapter = new TaskInputGoodsAdapter(this, receiptEntity, goodsListView, isEnable);
		goodsListView.setAdapter(goodsAdapter);
	}
	
	/**
	 * Must run after setContentView and before setData, which uses these fields. Page 0 is the
	 * header edit page and page 1 the goods page; most widgets are looked up in those inflated
	 * views rather than through the activity.
	 */
	@Override
	public void initView() {

		pager = (ViewPager) findViewById(R.id.form_receiptdoc_viewpager);

		firstTabButton = (Button) findViewById(R.id.form_receiptdoc_edit_tab);
		firstTabButton.setOnClickListener(this);
		secondTabButton = (Button) findViewById(R.id.form_receiptdoc_money_tab);
		secondTabButton.setText(R.string.tab_sell_goods_title);
		secondTabButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.form_receiptdoc_title_txt);
		titleView.setText(R.string.form_receiptdoc_title);

		LayoutInflater inflater = getLayoutInflater();
		View goodsView = inflater.inflate(R.layout.partial_form_receiptdoc_products, null);
		View editView = inflater.inflate(R.layout.partial_form_receiptdoc, null);
		ArrayList<View> views = new ArrayList<View>();
		views.add(editView);
		views.add(goodsView);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
		pager.setAdapter(pagerAdapter);

		// Its click listener is attached in setData, unlike the other buttons here.
		saveButton = (Button) findViewById(R.id.form_receiptdoc_save_btn);

		View exitButton = findViewById(R.id.form_receiptdoc_back_btn);
		exitButton.setOnClickListener(this);

		addRowButton = (Button) goodsView.findViewById(R.id.addRow);
		addRowButton.setOnClickListener(this);
		addRowButton.setText(R.string.form_receiptdoc_addbtn_desc);
		actionButton = (Button) goodsView.findViewById(R.id.form_receiptdoc_nice_btn);
		actionButton.setOnClickListener(this);
		
		newCompanyButton = (Button) editView.findViewById(R.id.form_receiptdoc_newcompany_btn);
		newCompanyButton.setOnClickListener(this);
		depositCheckBox = (CheckBox)editView.findViewById(R.id.form_receiptdoc_deposit_checkbox);

		totalView = (TextView) goodsView.findViewById(R.id.tab_sell_goods_total_text);
		totalAfterDiscountView = (TextView) editView.findViewById(R.id.form_receiptdoc_discount_after_textView);

		dateEdit = (MyEditText) editView.findViewById(R.id.form_receiptdoc_date_edit);
		employeeEdit = (MyEditText) editView.findViewById(R.id.form_receiptdoc_employee_edit);
		departmentEdit = (MyEditText) editView.findViewById(R.id.form_receiptdoc_department_edit);
		companyEdit = (MyEditText) editView.findViewById(R.id.form_receiptdoc_company_edit);
		summaryEdit = (EditText) editView.findViewById(R.id.form_receiptdoc_summary_edit);

		numberEdit = (EditText) editView.findViewById(R.id.form_receiptdoc_number_edit);
		changeTotalEdit = (MyEditText) editView.findViewById(R.id.form_receiptdoc_change_total_edit);

		balanceView = (TextView) editView.findViewById(R.id.form_receiptdoc_balance_textView);

		// ListView
		goodsListView = (ListView) goodsView.findViewById(R.id.tab_sell_goods_listview);
		goodsCountView = (TextView) goodsView.findViewById(R.id.form_receiptdoc_goodscount_txt);
	}

	/**
	 * Request 1 writes a quantity and description back into one row; request 3 takes a company
	 * from Activity_newCompany. Any exception in either branch, such as a NumberFormatException
	 * from a non-numeric "num", becomes one generic error toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		try{
			switch (requestCode) {

			case 1:
				if (data != null) {
					int position = data.getIntExtra("position", 0);
					// Asks the adapter for the row view at position and reads the GoodsRowView
					// stored as its tag.
					GoodsRowView goodsLayout = (GoodsRowView) goodsListView.getAdapter().getView(position, null, null).getTag();
					if (goodsLayout != null) {
						String num = data.getStringExtra("num");
						String des = data.getStringExtra("des");
		
						goodsLayout.qtyEdit.setText(num);
						goodsLayout.forwardView.setText(des);
						Vector<BakDlyEntity> details = receiptEntity.getDetails();
						if (position < details.size()) {
							// An empty or missing "num" leaves the row's quantity and assist
							// number unchanged, even though the text views were already set.
							if (num != null && !num.equals("")) {
								details.elementAt(position).setQty(Double.valueOf(num));
								details.elementAt(position).setAssistNum(des);
							}
						}
		
						goodsAdapter.setViewData(details);
					}
				}
				break;
			
			case 3:
				if (data != null) {
					
					// Request code 3 matches the startActivityForResult call made by the
					// new-company button in onClick.
					BtypeEntity bTypeEntity = (BtypeEntity)data.getSerializableExtra("BtypeEntity");
					if (bTypeEntity != null) {
						String bTypeID = bTypeEntity.getBtypeid();
						String bFullName = bTypeEntity.getBfullname();
						
						receiptEntity.setBtypeid(bTypeID);
						receiptEntity.setBfullname(bFullName);
						companyEdit.setText(bFullName);
					}
				}
				break;
			}
		
		}catch(Exception e){
			ToastUtil.showToastLong(this, R.string.error_inner_data);
		}
	}

	/**
	 * The two tab buttons each highlight themselves, move the pager and reset the other tab's
	 * background.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.form_receiptdoc_edit_tab:
			v.setBackgroundResource(R.drawable.form_receiptdoc_tab_bg_selected);
			pager.setCurrentItem(0, true);
			secondTabButton.setBackgroundResource(R.drawable.form_receiptdoc_tab_bg);
			break;
		case R.id.form_receiptdoc_money_tab:
			v.setBackgroundResource(R.drawable.form_receiptdoc_tab_bg_selected);
			pager.setCurrentItem(1, true);
			firstTabButton.setBackgroundResource(R.drawable.form_receiptdoc_tab_bg);
			break;
		case R.id.form_receiptdoc_save_btn:
			this.saveData();
			break;

		case R.id.form_receiptdoc_back_btn:
			this.exit();
			break;

		case R.id.form_receiptdoc_newcompany_btn:
			intent = new Intent(this, Activity_newCompany.class);
			startActivityForResult(intent, 3);
			break;
			
		// Appends a blank row with an empty ptypeId and unitId -1; the empty ptypeId is what lets
		// addOneGoods and scanGoods treat it as blank and trim it later.
		case R.id.addRow:
			int index = receiptEntity.getDetails().size();
			originalDetailCount = index;
			BakDlyEntity dlyEntity = new BakDlyEntity();
			dlyEntity.setTotal(0.0);
			dlyEntity.setPtypeId("");
			dlyEntity.setQty(1.0);
			dlyEntity.setUnit1("");
			dlyEntity.setUnitId(-1);
			dlyEntity.setPrice(0.0);
			dlyEntity.setDiscount(receiptEntity.getDiscount());
			dlyEntity.setDiscountPrice(0.0);
			dlyEntity.setBeforeDiscountTotal(0.0);
			dlyEntity.setCommment("");
			
			Vector<BakDlyEntity> vector = receiptEntity.getDetails();
			vector.addElement(dlyEntity);
			goodsAdapter.setViewData(vector);
			goodsListView.setAdapter(goodsAdapter);
			goodsListView.setSelection(vector.size());
			entityToUI_readOnly();//refresh sum and count
			break;
			
		default:
			break;
		}
	}

	/**
	 * The entity is restored before setContentView and setData, so a new form keeps the restored
	 * rows: setData only creates an entity when none exists and only adds its blank row to an
	 * empty list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("DlyndxEntity") != null){
				receiptEntity = (DlyndxEntity) savedInstanceState.getSerializable("DlyndxEntity");
			}
		}

		setContentView(R.layout.form_receiptdoc);
		initView();
		setData();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			Serializable obj = savedInstanceState.getSerializable("DlyndxEntity");
			if(obj!=null){
				receiptEntity = (DlyndxEntity) obj;				
			}
		}
	}

	/** save instance content when activity exit */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putSerializable("DlyndxEntity", receiptEntity);
		}
	}

	/**
	 * Called back by the MyEditText pickers and by the goods rows: object[0] is the source view
	 * and object[1] the chosen value. A null chosen value shows a "not found" toast and changes
	 * nothing.
	 */
	@Override
	public void onListener(Object... object) {
		
		if (object != null) {

			if (object.length >= 2 && object[1] == null) {
				LongToast toast = LongToast.getInstance(this);
				toast.setText(R.string.tip_nofindinfo);
				toast.show();
			}else {
				View object0 = (View) object[0];
				switch (object0.getId()) {
				case R.id.form_receiptdoc_date_edit:
					
					String date = object[1].toString();
					receiptEntity.setDate(date);
					
					break;
				case R.id.form_receiptdoc_employee_edit:
					// Choosing an employee also fills the department from that employee's record,
					// on screen and in the entity.
					EmployeeEntity entity = (EmployeeEntity) object[1];

					String employeeName = entity.getEfullname();					
					employeeEdit.setText(employeeName);
					
					String employeeID = entity.getEtypeid()+"";
					receiptEntity.setEtypeid(employeeID);
					
					String deptName = entity.getdfullname();
					departmentEdit.setText(deptName);
					
					String deptID = entity.getDepartment();
					receiptEntity.setDeptID(deptID);
					receiptEntity.setDfullname(deptName);
					
					receiptEntity.setEfullname(employeeName);
					break;
				case R.id.form_receiptdoc_department_edit:
					DepartmentEntity departmentEntity = (DepartmentEntity) object[1];
					String departmentName = departmentEntity.getDfullname();
					departmentEdit.setText(departmentName);
					
					String departmentID = departmentEntity.getDtypeid();
					receiptEntity.setDeptID(departmentID);
					
					//---- set mirror field 
					receiptEntity.setDfullname(departmentName);
					
					break;

				case R.id.form_receiptdoc_company_edit:
					BtypeEntity btypeentity = (BtypeEntity) object[1];
					
					String btypeid = btypeentity.getBtypeid();
					String bfullname = btypeentity.getBfullname();
					
					receiptEntity.setBtypeid(btypeid);
					receiptEntity.setBfullname(bfullname);
					companyEdit.setText(bfullname);
					
					break;
				case R.id.form_receiptdoc_change_total_edit:
					
					// Accepts only 0 through the current total. Example with total 100: 30 is
					// stored, while -5 and 120 are rejected and the field is reset to the previous
					// change total with a toast.
					String changeTotalText = (String) object[1];
					double changeTotal = NumberUtil.isValidDoubleNumber(changeTotalText);
					if(changeTotal<0){//minus is not allow
						changeTotalEdit.setText(receiptEntity.getChangeTotal()+"");
						ToastUtil.showToastLong(Activity_receiptDoc.this, R.string.tip_amount_minus_not_allow);
					}else if(!(changeTotal>=0&&changeTotal<=receiptEntity.getTotal())){
						changeTotalEdit.setText(receiptEntity.getChangeTotal()+"");
						ToastUtil.showToastShort(Activity_receiptDoc.this, R.string.tip_amount_change_compare,R.string.tip_amount_change_total,R.string.tip_amount_total);
					}else{
						receiptEntity.setChangeTotal(changeTotal);
						changeTotalEdit.setText(changeTotal+"");
						entityToUI_readOnly();
					}
					
					break;
					
				// Both account columns of a row report here; the row index comes from the source
				// view's tag, parsed as an integer.
				case R.id.etThUsercode:
				case R.id.etThFullName:
					AtypeEntity atypeEntity = (AtypeEntity) object[1];
					int position = Integer.parseInt(object0.getTag().toString());
					// The deposit rule is checked here as well as in saveData, so account 231
					// cannot even be chosen while the deposit box is checked.
					if(atypeEntity!=null && atypeEntity.getAtypeid().equals("231") && depositCheckBox.isChecked()){
						ToastUtil.showToasShort(Activity_receiptDoc.this, "定金单不能包含优惠科目!");
					}else{
						chooseOneGoods(position, atypeEntity);
					}
					
					break;
					
					case R.id.bDelete:
						// The bounds check ignores a tag that no longer points at a row, for
						// example after earlier deletions.
						int pos = Integer.parseInt(object0.getTag().toString());
						Vector<BakDlyEntity> dlyList = receiptEntity.getDetails();
						if(pos<=dlyList.size()-1&&pos>=0){
							dlyList.removeElementAt(pos);
							goodsAdapter.setViewData(dlyList);
							goodsListView.setAdapter(goodsAdapter);
							entityToUI_readOnly();//refresh sum and count
						}
						break;
						
					// Money edits are handled by the adapter itself.
					case R.id.etThMoney:
						goodsAdapter.onListener(object);
						break;
						
					// A list event only refreshes the sum and count.
					case R.id.tab_sell_goods_listview:
						entityToUI_readOnly();
						break;
			}

		}
		}
		
	}

	/**
	 * Checks run in this order: required header fields, removal of rows without a full account,
	 * empty list, row limit, per-row checks in the adapter, then the deposit rule. Only after all
	 * of them are header fields copied into the entity and written. Rows removed in the second
	 * step stay removed even if a later check stops the save.
	 */
	public void saveData() {
		String dateStr = dateEdit.getText().toString();
		
		String number = numberEdit.getText().toString();
		String s = summaryEdit.getText().toString();
		
		double wjs;
		// The total is taken from totalView as written by entityToUI_readOnly; empty text counts
		// as 0.
		if(totalView.getText().toString().equals("")){
			wjs = 0.00;
		}else{
			wjs = Double.valueOf(totalView.getText().toString());
		}
		
		double chg;
		
		if (changeTotalEdit.getText().toString().equals("")) {
			chg = 0.00;
		} else {
			chg = Double.valueOf(changeTotalEdit.getText().toString());
		}
		
		balanceView.getText().toString();
		
		// CheckUtil returns the message built from these strings when any listed field is empty,
		// and an empty or blank result otherwise.
		String result = CheckUtil.autoCheckIsnull(this, new int[]{R.id.form_receiptdoc_date_edit,R.id.form_receiptdoc_number_edit,R.id.form_receiptdoc_employee_edit,R.id.form_receiptdoc_company_edit}, new int[]{
				R.string.id_no_input_date,
				R.string.id_no_input_number,
				R.string.id_no_input_employee,
				R.string.id_no_input_company_title}, R.string.tip_forget_to_input);

		if(StringUtil.toTrim(result).equals("")){// empty
	
			Vector<BakDlyEntity> vector = receiptEntity.getDetails();
			//remove the rows without an account from the details
			for (int i = 0; i < vector.size(); i++) {
				BakDlyEntity entity = vector.elementAt(i);
				String assistStr = entity.getAfullName();
				String ausercode = entity.getAusercode();
				String atypeId = entity.getAtypeId();
				
				if(ausercode==null||ausercode.equals("")||assistStr==null||atypeId==null || assistStr.equals("") || atypeId.equals("")){
					vector.removeElement(entity);
					i--;
				}
			}
			goodsAdapter.setViewData(vector);
			if(vector.size() == 0){
				ToastUtil.showToasShort(Activity_receiptDoc.this, R.string.tip_no_sell_goods_input);
				return;
			}
			
			// 500 rows are still allowed; 501 or more stop the save.
			if(goodsAdapter.getCount()>500){
				ToastUtil.showToasShort(Activity_receiptDoc.this, R.string.tip_rows_out_limit);
				return;
				}
			
			// autoCheckGoods returns the index of the first row that fails its checks, and the
			// list scrolls there.
			int location = goodsAdapter.autoCheckGoods();
			if(location >= 0){// -1 means no error;
				goodsListView.setSelection(location);
				return;
			}
			// The pruning loop above guarantees every remaining row has a non-empty atypeId, so
			// equals here cannot hit a null.
			for(BakDlyEntity e:vector){// a deposit form may not contain account 231
				if(e.getAtypeId().equals("231")&&depositCheckBox.isChecked()){
					ToastUtil.showToasShort(this, "定金单不能包含优惠科目!");
					return;
				}
			}
			// Every save sets isUpload and isHang to 0 and isDeposit to 1 or 0 from the checkbox.
			receiptEntity.setVchType(8);
			receiptEntity.setNumber(number);
			receiptEntity.setDate(dateStr);
			receiptEntity.setSummary(s);
			receiptEntity.setTotal(wjs);
			receiptEntity.setChangeTotal(chg);
			receiptEntity.setComment("");
			receiptEntity.setSummary(s);
			receiptEntity.setChangeTotal(chg);
			receiptEntity.setIsUpload(0);
			receiptEntity.setIsHang(0);
			receiptEntity.setUserid(myApplication.getStaticUserInfo().getUserid());
			receiptEntity.setIsDeposit(this.depositCheckBox.isChecked()?1:0);
			// View and preview states fall to default and nothing is written; the save button is
			// hidden in both.
			switch (formState) {
			case 0:// new
				DlyndxDao dlyndxDao = new DlyndxDao(myApplication);
				// On success the number is recorded with saveRecordId(8), both task receivers are
				// notified, and the print dialog replaces finishing when printOnSave is set. On
				// failure the toast shows the reason from CheckDlyndx.
				if (dlyndxDao.insertDlyndx_IOMoney(receiptEntity, false,false)) {
					saveRecordId(8);
					
					ToastUtil.showToasShort(this, R.string.success_save);// save success
					Intent intent1 = new Intent(ReceiverManager.ACTION_TASK_INPUT);
					sendBroadcast(intent1);
					Intent intent2 = new Intent(ReceiverManager.ACTION_TASK_SEARCH);
					sendBroadcast(intent2);
					
					if (printOnSave) {
						showPrintWarn();
					} else {
						this.finish();
					}
				} else {

					ToastUtil.showToasShort(this, "错误信息：" + dlyndxDao.CheckDlyndx(receiptEntity, false));
				}

				break;
			case 1:// edit
				DlyndxDao dlyndxDao2 = new DlyndxDao(myApplication);
				if (dlyndxDao2.updateDlyndx_IOMoney(myApplication,receiptEntity,
						false, false)) {
					saveRecordId(8);
					
					ToastUtil.showToasShort(this, R.string.success_update);
					Intent intent1 = new Intent(ReceiverManager.ACTION_TASK_INPUT);
					sendBroadcast(intent1);
					Intent intent2 = new Intent(ReceiverManager.ACTION_TASK_SEARCH);
					sendBroadcast(intent2);
					
					if (printOnSave) {
						showPrintWarn();
					} else {
						this.finish();
					}
				} else {
					ToastUtil.showToasShort(this, "错误信息：" + dlyndxDao2.CheckDlyndx(receiptEntity, false));
				}
				break;
			default:
				break;
			}

		} else {
			ToastUtil.showToastLong(this, result);// error tip
		}
	
	}

	/**
	 * Fills the row at position from scanned goods. The trim removes blank rows only above
	 * position, so a valid position stays valid. Example: rows [A, blank, blank] with position 1
	 * remove only index 2. One item fills that row in place; several remove that row and append
	 * all items at the end; an empty list only trims.
	 */
	public void scanGoods(ArrayList<PtypeEntity> goodsList, int position){
		Vector<BakDlyEntity> details = receiptEntity.getDetails();
		for(int i=details.size()-1;i>=0;i=details.size()-1){
			BakDlyEntity temp = details.elementAt(i);
			if(temp.getPtypeId()==null||temp.getPusercode()==null||temp.getPtypeId().length()==0||temp.getPusercode().length()==0){
				if(i==position){
					break;
				}
				details.removeElementAt(i);
			} else {
				break;
			}
		}
		originalDetailCount = receiptEntity.getDetails().size();
		
		if(goodsList.size()==1){
			PtypeEntity entity = goodsList.get(0);
			// elementAt throws if position is not an existing row, which also stops this branch
			// before any change.
			BakDlyEntity dlyEntity = (BakDlyEntity)receiptEntity.getDetails().elementAt(position);
			dlyEntity.setPusercode(entity.getPusercode());
			dlyEntity.setPfullname(entity.getPfullname());
			dlyEntity.setQty(1d);
			dlyEntity.setDiscount(receiptEntity.getDiscount());
			dlyEntity.setPtypeId(entity.getPtypeid());
			
			Vector<PtypeUnitEntity>vector= new PtypeDao(myApplication).GetPtypeUnitAndPricesList(receiptEntity.getBtypeid(), entity.getPtypeid(), 8);
			dlyEntity.setVector(vector);
			for (int j=0;j<vector.size();j++){
				PtypeUnitEntity unitEntity = vector.elementAt(j);
				if(unitEntity.getIsBase()==1){
					dlyEntity.setUnitId(unitEntity.getOrdid());
					dlyEntity.setUnit1(unitEntity.getUnit1());
					dlyEntity.setUnitRate(unitEntity.getURate());
					if(unitEntity.getPrices().size()>0){
						dlyEntity.setPrice(((PtypeUnitPriceEntity) unitEntity.getPrices().elementAt(0)).getPrice());
					}
					break;
				}
			}
			String type =  entity.getType();
            String style = entity.getPunitname();
            String s = null;
            if (type == null || type.equals("")) {
                s = style;
            } else {
                if (style == null || style.equals("")) {
                    s = type;
                } else {
                    s = type + ","+style;
                }
            }
            dlyEntity.setStyle(s);
			
			goodsAdapter.setViewData(receiptEntity.getDetails());

			discountChanged();//compute by discount
			
		}else if(goodsList.size()>1){
			// The removal is guarded, so an out-of-range position appends the items without
			// deleting anything.
			if(position<receiptEntity.getDetails().size()){
				receiptEntity.getDetails().removeElementAt(position);
			}
			for(int i=0;i<goodsList.size();i++){
				PtypeEntity entity = goodsList.get(i);
				BakDlyEntity dlyEntity = new BakDlyEntity();
				dlyEntity.setPusercode(entity.getPusercode());
				dlyEntity.setPfullname(entity.getPfullname());
				dlyEntity.setQty(1d);
				dlyEntity.setDiscount(receiptEntity.getDiscount());
				dlyEntity.setPtypeId(entity.getPtypeid());
				Vector<PtypeUnitEntity>vector= new PtypeDao(myApplication).GetPtypeUnitAndPricesList(receiptEntity.getBtypeid(), entity.getPtypeid(), 8);
				dlyEntity.setVector(vector);
				for (int j=0;j<vector.size();j++){
					PtypeUnitEntity unitEntity = vector.elementAt(j);
					if(unitEntity.getIsBase()==1){
						dlyEntity.setUnitId(unitEntity.getOrdid());
						dlyEntity.setUnit1(unitEntity.getUnit1());
						dlyEntity.setUnitRate(unitEntity.getURate());
						if(unitEntity.getPrices().size()>0){
							dlyEntity.setPrice(((PtypeUnitPriceEntity) unitEntity.getPrices().elementAt(0)).getPrice());
						}
						break;
					}
				}
				String type =  entity.getType();
	            String style = entity.getPunitname();
	            String s = null;
	            if (type == null || type.equals("")) {
	                s = style;
	            } else {
	                if (style == null || style.equals("")) {
	                    s = type;
	                } else {
	                    s = type + ","+style;
	                }
	            }
	            dlyEntity.setStyle(s);
				receiptEntity.getDetails().addElement(dlyEntity);
			}
			
			receiptEntity.calculate();
			goodsAdapter.setViewData(receiptEntity.getDetails());
			
			discountChanged();//compute by discount
		}
	}

	/**
	 * Attaches listeners, makes sure an entity exists, then fills it according to formState. In a
	 * new form later sources win: the login employee, then the stored settings, then a check-in's
	 * company.
	 */
	@Override
	public void setData() {

		/* 为控件赋值和设置控件值变化的监听 */
		pager.setOnPageChangeListener(new ReceiptDocPageChangeListener(this));	
		depositCheckBox.setOnCheckedChangeListener(new ReceiptDocDiscountCheckListener(this));

		if (receiptEntity == null) {
			receiptEntity = new DlyndxEntity();
		}
		receiptEntity.setVchType(8);
		dateEdit.addTouchListener(this,this);
		employeeEdit.addTouchListener(this,this);
		employeeEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_EMPLOYEE);

		departmentEdit.addTouchListener(this,this);
		departmentEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_DEPARTMENT);

		companyEdit.addTouchListener(this,this);
		companyEdit.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
		
		changeTotalEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);
		changeTotalEdit.addTouchListener(this, this);
		
		saveButton.setOnClickListener(this);
		
		// Defaults to 0, a new form, when the intent has no "stateForm" extra.
		formState = getIntent().getIntExtra("stateForm", 0);
		switch (formState) {

		case 0:// new form
			// init some default data
			Vector<BakDlyEntity> vector = receiptEntity.getDetails();
			BakDlyEntity dlyEntity = new BakDlyEntity();
			dlyEntity.setTotal(0.00);
			dlyEntity.setPtypeId("");
			dlyEntity.setPfullname("");
			dlyEntity.setQty(1.0);
			dlyEntity.setUnit1("");
			dlyEntity.setPrice(0.0);
			// The blank starter row is added only to an empty list, so rows restored in onCreate
			// are kept.
			if (vector.size() == 0) {
				vector.addElement(dlyEntity);
			}
			
			//init login user info
            EmployeeDao ed = new EmployeeDao(myApplication);
            EmployeeEntity employeeEntity =  ed.GetEmployeeEntityById(myApplication.getStaticUserInfo().getEtypeId());
            if(employeeEntity!=null){
            	 this.receiptEntity.setEtypeid(employeeEntity.getEtypeid());
                 this.receiptEntity.setEfullname(employeeEntity.getEfullname());
                 this.receiptEntity.setDeptID(employeeEntity.getDepartment());
                 this.receiptEntity.setDfullname(employeeEntity.getdfullname());
            }
            
            //init default setting
            SettingsStore settingsStore = new SettingsStore(myApplication);
        	Object defaultSettingsEntity = settingsStore.selectOperateSettingsEntity();
            if (defaultSettingsEntity!=null) {
            	// Only row 0 is read. Column 4 gates the account from columns 3 and 4, column 10
            	// the print flag, column 7 the company from columns 7 and 8, and column 13 the
            	// employee from columns 13 and 14.
            	String[][] deaultSettinds = (String[][])defaultSettingsEntity;
                if (deaultSettinds.length>0) {
                	if (deaultSettinds[0][2]!=null&&!deaultSettinds[0][2].equals("")) {
                		// the default book setting is not applied to this form
					}
                    if (deaultSettinds[0][4]!=null&&!deaultSettinds[0][4].equals("")) {
                        this.receiptEntity.setAtypeid(deaultSettinds[0][3]);
                        this.receiptEntity.setAfullname(deaultSettinds[0][4]);
                    }
                    if (deaultSettinds[0][10]!=null&&!deaultSettinds[0][10].equals("")) {
                        // printOnSave becomes true only when column 10 parses to 1; text that is
                        // not a number makes Integer.valueOf throw NumberFormatException.
                        this.printOnSave = (Integer.valueOf(deaultSettinds[0][10])==1);
                    }
                    
					if (deaultSettinds[0][7] != null && !deaultSettinds[0][7].equals("")) {
						String bFullName = deaultSettinds[0][8];
						companyEdit.setText(bFullName);
						
						String bTypeID = deaultSettinds[0][7];
						receiptEntity.setBtypeid(bTypeID);
						receiptEntity.setBfullname(bFullName);
					}
					
					if(deaultSettinds[0][13]!=null && !deaultSettinds[0][13].equals("")){
						String fullName = deaultSettinds[0][14];
						employeeEdit.setText(fullName);
						receiptEntity.setEtypeid(deaultSettinds[0][13]);
						receiptEntity.setEfullname(fullName);
						
						// The department comes from the employee's own record, so it follows the
						// settings employee rather than the login user.
						EmployeeEntity eEntity = ed.GetEmployeeEntityById(deaultSettinds[0][13]);
						if(eEntity!=null){
							receiptEntity.setDeptID(eEntity.getDepartment());
							receiptEntity.setDfullname(eEntity.getdfullname());
						}
					}
                }
			}
            
            // Applied after the settings, so a check-in's company replaces the default company.
            MobileCheckInEntity checkinEntity = (MobileCheckInEntity) this.getIntent().getSerializableExtra("MobileCheckInEntity");
            if(checkinEntity!=null){
            	String btypeName = checkinEntity.getBfullName();
            	companyEdit.setText(btypeName);
            	receiptEntity.setBtypeid(checkinEntity.getBtypeID());
            	receiptEntity.setBfullname(btypeName);
            }

			// Each new form gets the next number for this document type and a fresh GUID.
			String number = this.getRecordId(8);
			receiptEntity.setNumber(number);
			String guidStr = new GuidZG().toString();
			receiptEntity.setGUID(guidStr);
			
			// init view_value
			initUIValue(true);

			break;

		case 1:// edit form
		case 2:// view form
			// The intent's copy is reloaded from the database by vchcode; if nothing is found, the
			// intent's copy is used as it is.
			receiptEntity = (DlyndxEntity) this.getIntent().getSerializableExtra("DlyndxEntity");
			DlyndxDao dlyndxDao = new DlyndxDao(myApplication);
			DlyndxEntity fetchDlyndxEntity = dlyndxDao.getDlyndx(myApplication, receiptEntity.getVchcode()+"");
			if(fetchDlyndxEntity!=null){
				receiptEntity = fetchDlyndxEntity;
			}
			receiptEntity.setListenUpdate(true);
			// read the print setting
            SettingsStore settingsStore1 = new SettingsStore(myApplication);
        	Object defaultSettingsEntity1 = settingsStore1.selectOperateSettingsEntity();
            if (defaultSettingsEntity1!=null) {
            	String[][] deaultSettinds = (String[][])defaultSettingsEntity1;
                if (deaultSettinds.length>0&&deaultSettinds[0][10]!=null&&!deaultSettinds[0][10].equals("")) {
                    this.printOnSave = (Integer.valueOf(deaultSettinds[0][10])==1);
                }
			}
			
            UiDataBinder.initUi_Data2UI(UiDataBinder.getAllChildViews(this), receiptEntity,true);
            
			// Each row's unit and price list is reloaded for the current company before the rows
			// are shown.
			Vector<BakDlyEntity> dlyList = receiptEntity.getDetails();
			PtypeDao pDao = new PtypeDao(myApplication);
			for(int i=0;i<dlyList.size();i++){
				BakDlyEntity enti = dlyList.elementAt(i);
				Vector<PtypeUnitEntity> ptV = pDao.GetPtypeUnitAndPricesList(receiptEntity.getBtypeid(), enti.getPtypeId(), 8);
				
				enti.setVector(ptV);
			}
			goodsAdapter = new TaskInputGoodsAdapter(this, receiptEntity, goodsListView,true);
			goodsAdapter.setViewData(dlyList);
			goodsListView.setAdapter(goodsAdapter);

			if(formState==1){//edit form
				boolean isEnable = true;
				boolean canPrint = false;
				//to decide whether a printed form can be printed and edited again
				String[][] serverConfig = new SettingsStore(myApplication).selectServerConfig();
				if(serverConfig!=null&&serverConfig.length>=7){
					if(serverConfig[2][1]!=null&&serverConfig[2][1].equals("1")){
						canPrint = true;
					}
					if(receiptEntity.getIsprint()==1){
						if(canPrint==false){
							formState=2;
				        	
				        	// INVISIBLE keeps the buttons' layout space, whereas the view branch
				        	// below uses GONE.
				        	saveButton.setVisibility(View.INVISIBLE);
				    		addRowButton.setVisibility(View.INVISIBLE);
				    		actionButton.setVisibility(View.INVISIBLE);
				    		newCompanyButton.setVisibility(View.INVISIBLE);
				    	}
						isEnable = canPrint;
					}
				}
				
		        initUIValue(isEnable);
	        
			}else if(formState==2){//view form
				saveButton.setVisibility(View.GONE);
		    	addRowButton.setVisibility(View.GONE);
		    	actionButton.setVisibility(View.GONE);
		    	newCompanyButton.setVisibility(View.GONE);
				initUIValue(false);
			}
			

			break;
		case 3://preview
			// Preview takes the entity straight from the intent, without reloading it from the
			// database, and hides the tab_sell_goods_js section.
			receiptEntity = (DlyndxEntity) this.getIntent().getSerializableExtra("DlyndxEntity");
			View view = ((ViewPagerAdapter) pager.getAdapter()).getView(1).findViewById(R.id.tab_sell_goods_js);
			view.setVisibility(View.GONE);
			
			saveButton.setVisibility(View.GONE);
			addRowButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			newCompanyButton.setVisibility(View.GONE);
			
			initUIValue(false);
			discountChanged();//compute by discount
			break;
		}
		
	}

	public void showExitWarn() {
		// Both dialog buttons share exitWarnListener, which decides what happens on each choice.
		Dialog exitWarnDialog = ToastUtil.creatDialog(this, R.string.dialog_title,R.string.tip_return_to_task_input);
		ToastUtil.addDialogButtons(exitWarnDialog, new int[]{Dialog.BUTTON1,Dialog.BUTTON3} , 
				 new int[]{R.string.i_know,R.string.i_got_it}, 
				 exitWarnListener);
		exitWarnDialog.show();
	}

	public void showPrintWarn() {
		// Shown after a successful save when printOnSave is set, in place of finishing.
		Dialog printWarnDialog = ToastUtil.creatDialog(this, R.string.dialog_title,R.string.tip_print_set_more_time);
		ToastUtil.addDialogButtons(printWarnDialog, new int[]{Dialog.BUTTON1,Dialog.BUTTON3} , 
				 new int[]{R.string.i_know,R.string.i_got_it}, 
				 printWarnListener);
		printWarnDialog.show();
	}

	public void showSaveWarn() {
		// Same two-button layout as the other warnings, wired to saveWarnListener.
		Dialog saveWarnDialog = ToastUtil.creatDialog(this, R.string.dialog_title,R.string.save_new_form_success);
		ToastUtil.addDialogButtons(saveWarnDialog, new int[]{Dialog.BUTTON1,Dialog.BUTTON3} , 
				 new int[]{R.string.i_know,R.string.i_got_it}, 
				 saveWarnListener);
		saveWarnDialog.show();
	}
	
	/**
	 * Back goes through exit, so new and edit forms confirm first; a view form (state 2) uses the
	 * default back handling, and other keys always do.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		
		if(formState!=2){
			switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	this.exit();
	            return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
