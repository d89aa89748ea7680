/*
 * Edits one stock-check voucher on two swipeable pages: a header form and a goods-row list.
 * onCreate restores the StockCheckEntity, initView inflates both pages, and setData picks new,
 * edit or view mode from the "stateForm" extra before starting LoadDetailsTask. Rows come in from
 * the search panel (onListener), the scanner and barcode list (onActivityResult), or the add
 * button. Every path changes the shared details Vector of stockCheck, pushes it into
 * CheckGoodsAdapter and refreshes the total. saveData checks the header and the rows, inserts or
 * updates through StockCheckDao, then either offers printing or finishes.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.common.CheckUtil;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.EmployeeDao;
import com.pribelix.qdhd.dao.PtypeDao;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.GuidZG;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;
import com.pribelix.qdhd.datainfo.entity.GoodsDetailConfigEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitPriceEntity;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;
import com.pribelix.qdhd.ui.panelTools.SearchPanel;
import com.pribelix.qdhd.util.NumberFormatUtil;
import com.pribelix.qdhd.util.PrintDialog;
import com.pribelix.qdhd.util.StringUtil;
import com.pribelix.qdhd.util.UiDataBinder;
import com.pribelix.qdhd.util.zxing.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Screen state lives in stockCheck and formState. The adapter stays null until initUIValue runs,
 * so code that can run earlier checks it first.
 */
public class Activity_checkTable extends BaseActivity implements View.OnClickListener{
	
    ListView goodsListView;
    private Button  saveButton, goodsSearchButton, barcodeListButton, addButton;
    Button firstTabButton, secondTabButton;
	private TextView titleText, totalText, headerText;
	private EditText summaryEdit, numberEdit;
	private MyEditText dateEdit, stockEdit, departmentEdit, employeeEdit;
	private boolean printAfterSave;
	GoodsDetailConfigEntity goodsDetailConfig;
	
	ViewPager viewPager;
	
	int stateFlag = 1;//记录滑动状态
	//暂存的商品实体类编号列表
	ArrayList<Integer> entityNums;
	//数据Adapter
	CheckGoodsAdapter adapter;	
	StockCheckEntity stockCheck = new StockCheckEntity();
	/**
	 * Row count taken just before rows are appended, in the add button, scanGoods and addOneGoods.
	 */
	private int detailCountBefore = 0;
	/**表单状态：新建/修改/查看**/
	public int formState = 0;//0是新建、1是修改、2是查看
	HashMap<Integer, Boolean> selectionMap =new HashMap<Integer, Boolean>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entity is restored before the layout and setData run, so new mode keeps the saved
		// rows. A blank starter row is then added only if the restored vector is empty. Edit and
		// view modes reload the entity from the database anyway.
		if(null!=savedInstanceState){
			if(savedInstanceState.getSerializable("StockCheckEntity")!=null)
				stockCheck = (StockCheckEntity)savedInstanceState.getSerializable("StockCheckEntity");		
		}		
		setContentView(R.layout.activity_checktable);		
		initView();
		setData();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate. In edit and view modes it therefore replaces the entity that
		// setData reloaded with the saved copy.
		super.onRestoreInstanceState(savedInstanceState);
		if(null!=savedInstanceState){
			Serializable stockEntity = savedInstanceState.getSerializable("StockCheckEntity");
			if(stockEntity!=null)
				stockCheck = (StockCheckEntity)stockEntity;		
		}	
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
    	if(null!=outState){
    		// Uses the same key that onCreate and onRestoreInstanceState read.
    		outState.putSerializable("StockCheckEntity", stockCheck);
    	}
	}
	// 监听主界面返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In view mode the back key keeps its default behaviour. In any other mode it opens the
		// save/discard dialog and consumes the event.
		if(formState!= 2){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://监听返回键
				showExitWarn();return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 处理扫描事件
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the scanner started from a row's scan button, 1 returns "position", "num"
		// and "des" for a row, and 2 is the barcode list opened by btn_barcodeList.
		switch (requestCode) {
		case 0://条码扫描返回
			try{
				if(data!=null){
					String barcode = data.getStringExtra("barcode");
					int curentPostion = data.getIntExtra("goodIndex", 0);
					//加入源数据内
					if(barcode.equals("")){
						ToastUtil.showToastLong(this, R.string.tips_err_info_null);
					}else{
						// Hands the barcode, the row index and the request code to
						// BarcodeSearchTask as one Object array.
						new BarcodeSearchTask(this).execute(new Object[]{barcode,curentPostion,requestCode});
					}
				}
				
			}catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.tips_err_info_null);
			}
			break;
		case 1://获取序列号列表返回
			try{
				if(data!=null){
					int curentPostion = data.getIntExtra("position", 0);
					ListView view = (ListView) goodsListView;
					// Asks the adapter for the row view at the returned position and uses its
					// CheckItemPanel tag to put the quantity into that row's barcode field.
					View tempView = view.getAdapter().getView(curentPostion, null, null);
					Object t = tempView.getTag();
					if(t!=null){
						CheckItemPanel tempTag = (CheckItemPanel)t;
						String num =data.getStringExtra("num");
						String seria =data.getStringExtra("des");
						tempTag.editBarcode.setText(num);

						//更新商品信息
						Vector<BakPtypeStockEntity> tempGoodsVector = stockCheck.getDetails();
						// Changes the row only when the position is in range and num is non-empty.
						// A non-numeric num makes Double.valueOf throw, which the catch turns into
						// a toast. "des" is stored as the assist number.
						if(curentPostion<tempGoodsVector.size()&&num!=null&&!num.equals("")){
							tempGoodsVector.elementAt(curentPostion).setQty(Double.valueOf(num));
							tempGoodsVector.elementAt(curentPostion).setAssistNum(seria);
						}
						adapter.setViewData(tempGoodsVector);
						upDateData();
					}
				}
				
			}catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.tips_err_info_null);
			}			
			break;
		case 2://添加商品返回列表
			try{
				if(data!=null){
					@SuppressWarnings("unchecked")
					ArrayList<PtypeEntity> goodsList = (ArrayList<PtypeEntity>) data.getSerializableExtra("ptypelist");
					entityNums = (ArrayList<Integer>) data.getSerializableExtra("ptypeEntityNums");
					int scanType = data.getIntExtra("scanType", 0);
					// toMerge collapses duplicates according to the scan type and then passes the
					// list to addOneGoods.
					toMerge(scanType,goodsList);
				}
			}catch (Exception e) {
				ToastUtil.showToastLong(this, R.string.tips_err_info_null);
			}					
			break;
		default:
			break;
		}
	}
	
	// 初始化控件
	@Override
	public void initView(){
		viewPager = (ViewPager) this.findViewById(R.id.vpager);
		firstTabButton =(Button) this.findViewById(R.id.btn_tabLeft); 
		firstTabButton.setOnClickListener(this);
		secondTabButton = (Button) this.findViewById(R.id.btn_tabRight); 
		secondTabButton.setOnClickListener(this);
		titleText=(TextView) this.findViewById(R.id.txt_title);
		titleText.setText(R.string.title_check);		
		//获取需要显示的布局
		final View  view_BillTable = getLayoutInflater().inflate(R.layout.activity_check_billtable, null);
        final View  view_GoodsDetail  = getLayoutInflater().inflate(R.layout.activity_check_goodslist, null);
        //存放到页面集合里面
        ArrayList<View> pageViews = new ArrayList<View>();  
        pageViews.add(view_BillTable);
        pageViews.add(view_GoodsDetail);
        //设置适配器
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);  
        viewPager.setAdapter(viewPagerAdapter);  
       
		// Save and back sit in the activity layout, not in a page. The save listener is attached
		// in setData.
		saveButton =(Button) this.findViewById(R.id.btn_save); 
		this.findViewById(R.id.btn_back).setOnClickListener(this);
		goodsSearchButton=(Button)view_GoodsDetail.findViewById(R.id.btn_search_goods);
		goodsSearchButton.setOnClickListener(this);
		barcodeListButton = (Button)view_GoodsDetail.findViewById(R.id.btn_barcodeList);
		barcodeListButton.setOnClickListener(this);
		addButton = (Button)view_GoodsDetail.findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);
		totalText = (TextView)view_GoodsDetail.findViewById(R.id.txt_totalTxt);
		headerText =(TextView)view_BillTable.findViewById(R.id.txt_vchcode);
		dateEdit  =(MyEditText) view_BillTable.findViewById(R.id.edit_date);
		stockEdit =(MyEditText) view_BillTable.findViewById(R.id.edit_stock);
		summaryEdit = (EditText) view_BillTable.findViewById(R.id.edit_summary);
		goodsListView=(ListView) view_GoodsDetail.findViewById(R.id.lst_insertTable);
		numberEdit = (EditText) view_BillTable.findViewById(R.id.edit_number);
		departmentEdit = (MyEditText) view_BillTable.findViewById(R.id.edit_department);
		employeeEdit = (MyEditText) view_BillTable.findViewById(R.id.edit_employee);
		//加载商品选项设置
		goodsDetailConfig = new SettingsStore(myApplication).selectGoodsDetailConfig();
	}
	
	//初始设置控件数据
	@Override
	public void setData(){
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		dateEdit.addTouchListener(this, this);
		stockEdit.addTouchListener(this, this);
		stockEdit.setSearchType(SEARCH_TYPE.SEARCH_STOCK);
		departmentEdit.addTouchListener(this, this);
		departmentEdit.setSearchType(SEARCH_TYPE.SEARCH_DEPARTMENT);
		employeeEdit.addTouchListener(this, this);
		employeeEdit.setSearchType(SEARCH_TYPE.SEARCH_EMPLOYEE);
		saveButton.setOnClickListener(this);
		// A missing extra means 0, which is new mode.
		formState = this.getIntent().getIntExtra("stateForm", 0);	
		switch(formState){
		case 0://新建
			// New mode: the blank row gives the list one editable line to start from.
			Vector<BakPtypeStockEntity> tempGoodsVector = stockCheck.getDetails(); 
			BakPtypeStockEntity tempGoods = new BakPtypeStockEntity();
			tempGoods.setPtypeId("");
			tempGoods.setpfullname("");
			tempGoods.setQty(0.0);
			//登录人员默认值
			EmployeeDao employeeDao = new EmployeeDao(myApplication);
			// The logged-in employee and their department are the first defaults. The operate
			// settings below can override them.
			EmployeeEntity empInfo = employeeDao.GetEmployeeEntityById(myApplication.getStaticUserInfo().getEtypeId());
			if(empInfo!=null){
				stockCheck.setEtypeid(empInfo.getEtypeid());
				stockCheck.setEfullname(empInfo.getEfullname());
				stockCheck.setDtypeid(empInfo.getDepartment());
				stockCheck.setDfullname(empInfo.getdfullname());
			}	
			if(tempGoodsVector.size()== 0){
				tempGoodsVector.addElement(tempGoods);
			}			
			//选项设置选择默认仓库、营业员
			Object r = new SettingsStore(myApplication).selectOperateSettingsEntity();
			// Reads row 0 of the operate-settings table. Column 1 holds the warehouse id and
			// column 2 its shown name; columns 13 and 14 hold the employee id and name; column 10
			// holds the print flag.
			if(r!=null){
				String[][] records  = (String[][])r;
				if(records.length>0){
					if(records[0][2]!=null&&!records[0][2].equals("")) {
						stockEdit.setText(records[0][2]);
						stockCheck.setKtypeid(records[0][1]);
						stockCheck.setKfullname(records[0][2]);
					}
					// The employee's department is replaced only if that employee is found.
					// Otherwise the login employee's department stays.
					if(records[0][13]!=null && !records[0][13].equals("")){
						employeeEdit.setText(records[0][14]);
						stockCheck.setEtypeid(records[0][13]);
						stockCheck.setEfullname(records[0][14]);
						EmployeeEntity tempEntity = employeeDao.GetEmployeeEntityById(records[0][13]);
						if(tempEntity!=null){
							stockCheck.setDtypeid(tempEntity.getDepartment());
							stockCheck.setDfullname(tempEntity.getdfullname());
						}
					}
					// "1" turns on printing after save and any other number turns it off. A
					// non-numeric value makes Integer.valueOf throw.
					if(records[0][10]!=null&&!records[0][10].equals(""))
						printAfterSave = Integer.valueOf(records[0][10])==1?true:false;						
				}				
			}
			//获取自动编号
			String GUID =getRecordId(5);
			stockCheck.setNumber(GUID);
			// The argument tells LoadDetailsTask whether the rows are editable.
			new LoadDetailsTask(this).execute(true);
			break;
		case 1://修改
			// The intent entity only supplies the vchcode. The full voucher and its rows are
			// reloaded from StockCheckDao.
			stockCheck= (StockCheckEntity) getIntent().getSerializableExtra("StockCheckEntity");
			stockCheck = new StockCheckDao(myApplication).getStockCheck(stockCheck.getVchcode()+"");
			stockCheck.setListenUpdate(true);
			boolean edit = true;
			//获取服务器配置列表
			String[][] records = new SettingsStore(myApplication).selectServerConfig();
			if(null==records||records.length<7){//列表未加载完成
				edit =  true;
			}else{//加载了服务器配置
				if(records[2][1]!=null){//编辑状态不为null
					if(records[2][1].equals("1"))//制单的可编辑状态为1，则可编辑
						edit = true;
					else{//不可编辑
						edit = false;
					}
				} else{//编辑状态为null
						edit = false;
				}
				//判断已打印/未打印，未打印且允许编辑,则可编辑
				if(stockCheck.getIsprint()==1){//已经打印的
					if(!edit){//不可编辑
						formState = 2;
						//隐藏保存和添加商品按钮
						saveButton.setVisibility(View.INVISIBLE);
						addButton.setVisibility(View.INVISIBLE);
						goodsSearchButton.setVisibility(View.INVISIBLE);
						barcodeListButton.setVisibility(View.INVISIBLE);
					}
				}else{//未打印的
					edit =  true;
				}
			}			
			new LoadDetailsTask(this).execute(edit);
			break;
		case 2://查看
			// View mode reloads the voucher the same way and loads the rows read-only.
			stockCheck= (StockCheckEntity) getIntent().getSerializableExtra("StockCheckEntity");
			stockCheck = new StockCheckDao(myApplication).getStockCheck(stockCheck.getVchcode()+"");
			//隐藏保存按钮
			saveButton.setVisibility(View.GONE);
			//隐藏保存和添加商品按钮
			addButton.setVisibility(View.GONE);
			goodsSearchButton.setVisibility(View.GONE);
			barcodeListButton.setVisibility(View.GONE);
			new LoadDetailsTask(this).execute(false);
			break;
		}			
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
    	  
        @Override  
        public void onPageSelected(int arg0) {  
            // 当前标题  
            switch(arg0){
            case 0://当前为单据表
            	titleText.setText(R.string.title_check);
            	if(viewPager.getWidth()!=0)break;
    			// Shrinks the left tab from 1.5x to normal width while the right tab grows to
    			// 1.5x, both over 300 ms. Page 1 runs the mirror pair.
    			ValueAnimator animLeft = ObjectAnimator.ofFloat(firstTabButton, "scaleX", 1.5f,1.0f).setDuration(300);
    			animLeft.setRepeatCount(0);
    			animLeft.start();
    			ValueAnimator animRight = ObjectAnimator.ofFloat(secondTabButton, "scaleX", 1.0f,1.5f).setDuration(300);
    			animRight.setRepeatCount(0);
    			animRight.start(); 
                
            	break;
            case 1://当前界面为添加商品表
            	if(viewPager.getWidth()!=0)break;
            	ValueAnimator animLeft2 = ObjectAnimator.ofFloat(firstTabButton, "scaleX", 1.0f,1.5f).setDuration(300);
    			animLeft2.setRepeatCount(0);
    			animLeft2.start();
    			ValueAnimator animRight2 = ObjectAnimator.ofFloat(secondTabButton, "scaleX", 1.5f,1.0f).setDuration(300);
    			animRight2.setRepeatCount(0);
    			animRight2.start();                
            	break;           
            }
        }  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }  
        @Override  
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {  
            case 0:
                break;  
            case 1:
            	break;  
            case 2:
                break;  
            default:  
                break;  
            }
        }
    }
	
	@Override
	public void exit() {
		finish();
		
	}
	
	/**按钮点击事件**/
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_save:
			saveData(false);
			break;
		//返回按钮
		case R.id.btn_back:
			// Outside view mode, leaving always goes through the save/discard dialog.
			if(formState != 2){
				showExitWarn();
			}else{
				exit();
			}
			break;
		//切换到单据表页
		case R.id.btn_tabLeft:
			v.setBackgroundResource(R.drawable.tab_selected_left);
			viewPager.setCurrentItem(0,true);
			secondTabButton.setBackgroundResource(R.drawable.tab_uselectd_left);
			break;
		//切换到商品明细页
		case R.id.btn_tabRight:		
			v.setBackgroundResource(R.drawable.tab_selected_left);
			viewPager.setCurrentItem(1,true);
			firstTabButton.setBackgroundResource(R.drawable.tab_uselectd_left);
			break;
		// The panel gets the current warehouse id and name. onListener's btn_search_goods case
		// passes the chosen list on to addOneGoods.
		case R.id.btn_search_goods:{
			//点添加商品按钮的事件
			SearchPanel.getInstance(myApplication).showPanel(this,this,SEARCH_TYPE.SEARCH_GOODS_MULTI, goodsSearchButton, stockCheck.getKtypeid(), stockCheck.getKfullname());
        	} break;
		case R.id.btn_barcodeList:{
			//打开条码列表添加商品
			Intent intent = new Intent(this, Activity_barcodeList.class);
			// The scanType extra goes to Activity_barcodeList. Its result arrives in
			// onActivityResult under request code 2.
			intent.putExtra("scanType", 2);
			startActivityForResult(intent, 2);
        	} break;
		case R.id.btn_add:{
			//添加一条空商品记录
			detailCountBefore = stockCheck.getDetails().size();
			BakPtypeStockEntity tempGoods = new BakPtypeStockEntity();
			tempGoods.setPtypeId("");
			tempGoods.setQty(0.0);
			tempGoods.setpfullname("");
			stockCheck.getDetails().addElement(tempGoods);
			Vector<BakPtypeStockEntity> tempGoodsVector = stockCheck.getDetails();
			adapter.setViewData(tempGoodsVector);
			// Rebinding the adapter and selecting the last index scrolls to the new blank row.
			goodsListView.setAdapter(adapter);
			goodsListView.setSelection(tempGoodsVector.size()-1);
			upDateData();
			} break;
		case R.id.btn_scan:
			// The row index comes from the button's tag. pendingScanView remembers the button so
			// scanBarcodeAddGoods can anchor the search panel to it later.
			int gposition = Integer.parseInt(v.getTag().toString());
			pendingScanView = v;
			Intent intent = new Intent(Activity_checkTable.this, CaptureActivity.class);
			intent.putExtra("goodIndex", gposition);
			startActivityForResult(intent, 0);			
			break;
		default:
			break;
		}
	}
	private View pendingScanView;
	/**
	 * Applies the goods matched for a scanned barcode to row position. One match fills that row in
	 * place. Several matches remove the row and append one new row per match at the end. An empty
	 * list changes nothing except the trailing-row trim.
	 */
	public void scanGoods(ArrayList<PtypeEntity> list,int position){
		//获取mDatasource里面保存的对象
		Vector<BakPtypeStockEntity> tempGoodsVector = stockCheck.getDetails();
		//从末尾开始删除空数据行，遇到不为空的记录或当前操作行时停止
		for(int i=tempGoodsVector.size()-1;i>=0;i=tempGoodsVector.size()-1){
			BakPtypeStockEntity tempGoods = tempGoodsVector.elementAt(i);
			if((tempGoods.getPtypeId()!=null && tempGoods.getPusercode()!=null 
					&& tempGoods.getPtypeId().length()!=0 && tempGoods.getPusercode().length()!=0) || i==position){
					break;
			}else{
				tempGoodsVector.removeElementAt(i);				
			}
		}
		detailCountBefore = stockCheck.getDetails().size();
		// This is the barcode that scanBarcodeAddGoods stored with setTag. A null tag would throw
		// here.
		Object r =getTag();
		String barcode = r.toString();
		if(list.size()==1){
			PtypeEntity tempGoods = list.get(0);
			BakPtypeStockEntity tempStock=  stockCheck.getDetails().elementAt(position);
			tempStock.setPusercode(tempGoods.getPusercode());
			tempStock.setpfullname(tempGoods.getPfullname());
			tempStock.setQty(1.0);
			tempStock.setPtypeId(tempGoods.getPtypeid());
			PtypeDao pDao = new PtypeDao(myApplication);
			Vector<PtypeUnitEntity> vecUnit = pDao.GetPtypeUnitAndPricesList(null,tempGoods.getPtypeid(), 6);
			pDao.GetPtypeBarcodeList(tempGoods, vecUnit);
			// With a non-empty barcode, the unit list is reordered by the unit ordid the DAO finds
			// for that barcode.
			if(!"".equals(barcode)){
				int ordid = pDao.GetUnitOrdid(tempGoods.getPtypeid(), barcode);
				PtypeUnitEntity.orderByOrderID(vecUnit, ordid);
			}
			tempStock.setVector(vecUnit);	
			// Uses the base unit (isBase == 1) and its first price. If no unit is the base unit,
			// the row's unit fields stay as they were.
			for(int i=0;i<vecUnit.size();i++){
				PtypeUnitEntity punit =vecUnit.elementAt(i);
				if(punit.getIsBase() ==1)
				{
					tempStock.setUnitId(punit.getOrdid());
					tempStock.setUnit1(punit.getUnit1());
					tempStock.setUnitRate(punit.getURate());
					if(punit.getPrices().size()>0)
						tempStock.setPrice(((PtypeUnitPriceEntity)punit.getPrices().elementAt(0)).getPrice());
					break;
				}
			}
			tempStock.setVector_barcode(vecUnit);
			tempStock.setBarcode(barcode);
			String style = tempGoods.getType();
			String unit = tempGoods.getPunitname();
			// Example: type "L" and unit "box" give "L,box". Type "L" with no unit gives "L". With
			// an empty type the unit is used as is.
			if(style!=null&&!style.equals("")){
				if(unit!=null&&!unit.equals(""))
						unit=style+","+unit;
				else
						unit=style;
			}
			tempStock.setStyle(unit);
			adapter.setViewData(stockCheck.getDetails());
			discountChanged();
		}else if(list.size()>1){
				// Because the new rows are appended, several matches end up after the remaining
				// rows, not at position.
				if(position<stockCheck.getDetails().size()){
					stockCheck.getDetails().removeElementAt(position);
				}
				for (int i = 0; i < list.size(); i++) {
					PtypeEntity tempGoods = list.get(i);
					BakPtypeStockEntity tempStock=  new BakPtypeStockEntity();
					tempStock.setPusercode(tempGoods.getPusercode());
					tempStock.setpfullname(tempGoods.getPfullname());
					tempStock.setQty(1.0);
					tempStock.setPtypeId(tempGoods.getPtypeid());
					PtypeDao pDao = new PtypeDao(myApplication);
					Vector<PtypeUnitEntity> vecUnit = pDao.GetPtypeUnitAndPricesList(null,tempGoods.getPtypeid(), 6);
					pDao.GetPtypeBarcodeList(tempGoods, vecUnit);
					if(!"".equals(barcode)){
						int ordid = pDao.GetUnitOrdid(tempGoods.getPtypeid(), barcode);
						PtypeUnitEntity.orderByOrderID(vecUnit, ordid);
					}
					tempStock.setVector(vecUnit);	
					
					// In the multi-match path the first unit in the reordered list is used, not
					// the base unit.
					if(0 < vecUnit.size()){
						PtypeUnitEntity punit =vecUnit.elementAt(0);						
						{
							tempStock.setUnitId(punit.getOrdid());
							tempStock.setUnit1(punit.getUnit1());
							tempStock.setUnitRate(punit.getURate());
							if(punit.getPrices().size()>0)
								tempStock.setPrice(((PtypeUnitPriceEntity)punit.getPrices().elementAt(0)).getPrice());
							
						}
					}
					tempStock.setVector_barcode(vecUnit);
					tempStock.setBarcode(barcode);
					String style = tempGoods.getType();
					String unit = tempGoods.getPunitname();
					if(style!=null&&!style.equals("")){
						if(unit!=null&&!unit.equals(""))
								unit=style+","+unit;
						else
								unit=style;
					}
					tempStock.setStyle(unit);
					stockCheck.getDetails().addElement(tempStock);
				}
				adapter.setViewData(stockCheck.getDetails());
				discountChanged();
		}
	}
	
	public void addOneGoods(ArrayList<PtypeEntity> list) {
		// A null list is treated as empty. Trailing blank rows are still trimmed, and AddGoodsTask
		// still runs.
		if(null==list)
			list = new ArrayList<PtypeEntity>();
		Vector<BakPtypeStockEntity> tempGoodsVector = stockCheck.getDetails();
		// Same trim as in scanGoods but without an exempt row, so a list of only blank rows is
		// emptied completely.
		for(int i=tempGoodsVector.size()-1;i>=0;i=tempGoodsVector.size()-1){
			BakPtypeStockEntity tempGoods = tempGoodsVector.elementAt(i);
			if(tempGoods.getPtypeId()!=null && tempGoods.getPusercode()!=null 
					&& tempGoods.getPtypeId().length()!=0 && tempGoods.getPusercode().length()!=0 ){
					break;
			}else{
				tempGoodsVector.removeElementAt(i);
			}
		}
		detailCountBefore = stockCheck.getDetails().size();
		AddGoodsTask task = new AddGoodsTask(this);
		// The list size is the task's progress maximum.
		task.maxProgress = list.size();
		task.execute(list);	
	}
	
	/**刷新商品列表并定位到末尾**/
	public void discountChanged() {
		// Does nothing until initUIValue has created the adapter.
		if(null!=adapter){
			adapter.setViewData(stockCheck.getDetails());
			goodsListView.setAdapter(adapter);
			int endPosition = adapter.getCount();
			goodsListView.setSelection(endPosition);
		}
	}
	
	// 当条码扫描到商品编码后进行跟新商品记录信息
	public void scanBarcodeAddGoods(String barcode) {
		// Only acts while a scan button is pending. The tag is cleared and then set to the
		// barcode, which scanGoods reads later. The panel is anchored to the pending button and
		// searches in barcode mode.
		if(pendingScanView!=null){
			setTag(null);
			setTag(barcode);
			SearchPanel.getInstance(myApplication).showPanel(this,this,SEARCH_TYPE.SEARCH_GOODS_BARCODE, pendingScanView, stockCheck.getKtypeid(), stockCheck.getKfullname());
		}
	}
	
	//选择一个商品
	public void chooseOneGoods(int position,PtypeEntity tempGoods,String barcode,int searchFrom){
		// Fills the existing row at position. The quantity is reset to 1, and the name, style and
		// units come from the chosen goods.
		Vector<BakPtypeStockEntity> tempGoodsVector = stockCheck.getDetails();
		BakPtypeStockEntity tempStock = tempGoodsVector.elementAt(position);
		tempStock.setPtypeId(tempGoods.getPtypeid());
		tempStock.setPusercode(tempGoods.getPusercode());
		tempStock.setQty(1.0);//默认为1
		String style = tempGoods.getType();
		String unit = tempGoods.getPunitname();
		if(style!=null&&!style.equals("")){
			if(unit!=null&&!unit.equals(""))
					style+=","+unit;
		}else{
			style=unit;
		}
		tempStock.setStyle(style);				
		tempStock.setpfullname(tempGoods.getPfullname());
		PtypeDao pDao = new PtypeDao(myApplication);
		Vector<PtypeUnitEntity> vecUnit = pDao.GetPtypeUnitAndPricesList(null, tempGoods.getPtypeid(), 0);
		pDao.GetPtypeBarcodeList(tempGoods, vecUnit);
		try {
			// When adapter config entry 11 is non-zero, units are sorted before the barcode
			// reordering. Any exception while sorting is printed and ignored.
			if(adapter!=null && adapter.config!=null &&adapter.config[11]!=0 )
			PtypeUnitEntity.orderByUnit(vecUnit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int ordid = pDao.GetUnitOrdid(tempStock.getPtypeId(), barcode);
		PtypeUnitEntity.orderByOrderID(vecUnit, ordid);
		tempStock.setVector(vecUnit);
		// The default shown unit is chosen after the barcode reordering, so it follows the scanned
		// unit's position.
		tempStock.setDefaultViewUnit();
		tempStock.setVector_barcode(vecUnit);
		adapter.setViewData(tempGoodsVector);
		goodsListView.setAdapter(adapter);
		goodsListView.setSelection(position);
		upDateData();
	}

	//把商品加入盘点明细
	public void loadData(PtypeEntity tempGoods){
		// Appends a new row whose quantity is the goods' qtyTemp, the count toMerge accumulates.
		// The adapter and the total are not refreshed here.
		BakPtypeStockEntity tempStock = new BakPtypeStockEntity();
		tempStock.setPusercode(tempGoods.getPusercode());
		tempStock.setpfullname(tempGoods.getPfullname());
		tempStock.setPtypeId(tempGoods.getPtypeid());
		tempStock.setQty(tempGoods.getQtyTemp());
		String style = tempGoods.getType();
		String unit = tempGoods.getPunitname();
		if(style!=null&&!style.equals("")){
			if(unit!=null&&!unit.equals(""))
					style+=","+unit;
		}else{
			style=unit;
		}
		tempStock.setStyle(style);
		PtypeDao pDao = new PtypeDao(myApplication);
		pDao.GetPtypeUnitList(tempStock.getPtypeId());
		Vector<PtypeUnitEntity> vecUnit = pDao.GetPtypeUnitAndPricesList(null, tempGoods.getPtypeid(), 6);
		pDao.GetPtypeBarcodeList(tempGoods, vecUnit);
		try {
			if(adapter!=null && adapter.config!=null &&adapter.config[11]!=0 )
			PtypeUnitEntity.orderByUnit(vecUnit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tempStock.setVector(vecUnit);
		tempStock.setDefaultViewUnit();
		tempStock.setVector_barcode(vecUnit);
		// The unit list is reordered by the goods' own barcode. This happens after the default
		// unit was chosen, and the barcode vector is then set again.
		int ordid = pDao.GetUnitOrdid(tempStock.getPtypeId(), tempGoods.getBarcode());
		PtypeUnitEntity.orderByOrderID(vecUnit, ordid);
		tempStock.setVector_barcode(vecUnit);
		stockCheck.getDetails().addElement(tempStock);
	}

	//把单据数据显示到界面并创建商品列表适配器
	public void initUIValue(boolean editable){
		// Binds the header page (pager page 0) from stockCheck, read-only when editable is false.
		UiDataBinder.initUi_Data2UI(UiDataBinder.getAllChildViews(this,
				((ViewPagerAdapter) viewPager.getAdapter()).getView(0)), stockCheck, editable);
		Vector<BakPtypeStockEntity> tempGoodsVector = stockCheck.getDetails();
		// The adapter wraps the entity's details Vector, so later changes to
		// stockCheck.getDetails() are what setViewData pushes back in.
		adapter = new CheckGoodsAdapter(this, this, tempGoodsVector, editable);
		goodsListView.setAdapter(adapter);
		upDateData();
	}

	public void saveData(boolean editable){
		//保存
		//检查单据条码是否完整		
		String tips = CheckUtil.autoCheckIsnull(this, new int[]{R.id.edit_date,R.id.edit_number,R.id.edit_stock}, new int[]{R.string.hint_stockCheck_date,R.string.hint_stockCheck_number,R.string.hint_saledetail_stock},R.string.rk_null_error_tip);
		if(!StringUtil.toTrim(tips).equals("")){
			ToastUtil.showToastLong(this, tips);
		}
		else{
			//单据条码完整，检查物品条码是否完整
			Vector<BakPtypeStockEntity> tempGoodsVector = stockCheck.getDetails();
			if(tempGoodsVector.size()==0){//没有商品记录
				//提示加商品
				ToastUtil.showToasShort(this, R.string.chknull);
			}
			else {
				// report[0] is a row index and report[1] a second code. Both ≥0 opens a warning
				// naming the row. Only report[0] ≥0 scrolls to that row. Otherwise the save goes
				// on.
				int[] report= adapter.autoCheckGoods(editable);
				if(report[0] >=0 && report[1] >=0){
					BakPtypeStockEntity goods = tempGoodsVector.elementAt(report[0]);
					String goodsName =goods.getpfullname();
					String Info = getResources().getString(R.string.tips_dsn_goodsNull);
					// Example: report {2, 0} formats the message with "3", the 1-based row number,
					// and row 2's name.
					String confirmInfo = String.format(Info, report[0]+1+"",goodsName);
					showWarn(confirmInfo);
				}else if(report[0] >=0){
					goodsListView.setSelection(report[0]);
				}else{
					// Row 0's ptype id, batch, production date and unit rate are compared as
					// strings with each later row, so null values compare as "null". The first
					// match shows a toast and stops the save.
					if(tempGoodsVector.size()>1){		
						BakPtypeStockEntity goods0 = tempGoodsVector.elementAt(0);
						String pTypeId=goods0.getPtypeId();
						String pbatchnum=goods0.getBatchNum()+"";
						String pdatetime=goods0.getDatetime_produce()+"";
						String punitrate=goods0.getUnitRate()+"";
						for (int i = 1; i < tempGoodsVector.size(); i++) {
							BakPtypeStockEntity goods = tempGoodsVector.elementAt(i);
							if(pTypeId.equals(goods.getPtypeId())&& pbatchnum.equals(goods.getBatchNum()+"") &&pdatetime.equals(goods.getDatetime_produce()+"") && punitrate.equals(goods.getUnitRate()+"")){
								ToastUtil.showToasShort(this, "商品编号***"+goods.getPusercode()+"***出现重复录入，请删除重复商品后进行保存！");
								return;
							}
						}
					}
					// Only new and edit modes save. View mode hides the save button.
					switch(formState){
						case 0://新建
							String vchdate= dateEdit.getText().toString();
							String vchnumber= numberEdit.getText().toString();
							String remark = summaryEdit.getText().toString();
							stockCheck.setUserid(myApplication.getStaticUserInfo().getUserid());
							stockCheck.setDate(vchdate);
							stockCheck.setSummary(remark);
							// Each insert gets a fresh GUID.
							stockCheck.setGUID(new GuidZG().toString());
							stockCheck.setNumber(vchnumber);
							StockCheckDao stockCheckDao = new StockCheckDao(myApplication);
							if(stockCheckDao.insertStockCheckEntity(stockCheck,editable)){
								saveRecordId(5);
								ToastUtil.showToasShort(this, R.string.add_success);
								// Broadcasts so the task-input and task-search screens can
								// refresh.
								this.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
								this.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
								if(printAfterSave){
									// successListener exits on the positive or negative button and
									// prints through the adapter on the neutral one.
									new PrintDialog(this, successListener);
								}else{
									exit();
								}
							}else{
								// On failure, CheckStockEnity's message explains what was
								// rejected.
								ToastUtil.showToasShort(this, "错误信息："+stockCheckDao.CheckStockEnity(stockCheck,editable));
							}
						break;
						case 1://修改
								String vchnumber2= dateEdit.getText().toString();
								String remark2 = summaryEdit.getText().toString();
								stockCheck.setDate(vchnumber2);
								stockCheck.setSummary(remark2);
								StockCheckDao stockCheckDao2 = new StockCheckDao(myApplication);
							if(stockCheckDao2.updateStockCheckEntity(stockCheck, editable)){
								saveRecordId(5);
								ToastUtil.showToasShort(this, R.string.save_success);
								// printAfterSave is assigned only in new mode, so this branch uses
								// its default in edit mode.
								if(printAfterSave){
									new PrintDialog(this, successListener);
								}else{
									exit();
								}
							}else{
								ToastUtil.showToasShort(this, "错误信息："+stockCheckDao2.CheckStockEnity(stockCheck,editable));
							}
							
						break;
					}
				}			
			}
		}
	}

	//处理搜索面板及商品列表项的回调
	@Override
	public void onListener(Object... obj) {
		// obj[0] is the view that raised the event and obj[1] its payload. A null payload means
		// the search found nothing.
		if(null==obj)
			return;
		if(obj.length>=2&&null==obj[1]){//输入的单据条码找不到商品记录
			LongToast toast =LongToast.getInstance(this);
			toast.setText(R.string.msg_err_info);
			toast.show();
			return;
		}
		View  view = (View) obj[0];
		//获取当前项行号
		int positon = 0;
		switch(view.getId()){
		case 0:
		case 1:
			// Cases 0 and 1 put the chosen goods into the row named by the view's tag. obj[2] is
			// the barcode used to order its units.
			positon = Integer.parseInt(view.getTag().toString());
			int goodsPos = Integer.parseInt(view.getTag().toString());
			BakPtypeStockEntity chosenStock = stockCheck.getDetails().elementAt(goodsPos);
			PtypeEntity tempGoods2= (PtypeEntity)obj[1];
			chooseOneGoods(goodsPos,tempGoods2,obj[2].toString(),0);
			break;
		case 3:
			// Case 3 is passed on unchanged to the adapter.
			adapter.onListener(obj);
			break;
		case 4:
			 positon = Integer.parseInt(view.getTag().toString());
			 break;
		case 15://批号
			 // Batch (15) and production-date (16) picks copy both values from the BatchNumEnity
			 // into the row, turning null into "".
			 int batchPos = Integer.parseInt(view.getTag().toString());
			 BatchNumEnity batchEntity = (BatchNumEnity)obj[1];
			 Vector<BakPtypeStockEntity> tempGoodsVector3 = stockCheck.getDetails();
			 BakPtypeStockEntity tempStock = tempGoodsVector3.elementAt(batchPos);	
			 tempStock.setBatchNum(batchEntity.getBatchNum()==null?"":batchEntity.getBatchNum());
			 tempStock.setDatetime_produce((batchEntity.getDatetime_produce()==null?"":batchEntity.getDatetime_produce()));
			 adapter.setViewData(tempGoodsVector3);
			 goodsListView.setAdapter(adapter);
			 goodsListView.setSelection(batchPos);
			 break;
		case 16://生产日期
			 int dataPos = Integer.parseInt(view.getTag().toString());
			 BatchNumEnity batchEntity2 = (BatchNumEnity)obj[1];
			 Vector<BakPtypeStockEntity> tempGoodsVector4 = stockCheck.getDetails();
			 BakPtypeStockEntity tempStock2 = tempGoodsVector4.elementAt(dataPos);	
			 tempStock2.setDatetime_produce((batchEntity2.getDatetime_produce()==null?"":batchEntity2.getDatetime_produce()));
			 tempStock2.setBatchNum(batchEntity2.getBatchNum()==null?"":batchEntity2.getBatchNum());			 
			 adapter.setViewData(tempGoodsVector4);
			 goodsListView.setAdapter(adapter);
			 goodsListView.setSelection(dataPos);
			break;
		case R.id.edit_employee:
			// Choosing an employee also sets the department from that employee, both on screen and
			// in the entity.
			EmployeeEntity employee = (EmployeeEntity)obj[1];
			String efullname = employee.getEfullname();
			employeeEdit.setText(efullname);
			String etypeid =new StringBuilder(String.valueOf(employee.getEtypeid())).toString();
			stockCheck.setEtypeid(etypeid);
			String department2 = employee.getdfullname();
			departmentEdit.setText(department2);
			String dtypeid2 = employee.getDepartment();
			stockCheck.setDtypeid(dtypeid2);
			stockCheck.setEfullname(efullname);
			break;
		case R.id.edit_stock:
			StockEntity stock = (StockEntity)obj[1];
			String stockId = stock.getKtypeid();
			String stockCode = stock.getKfullname();
			stockEdit.setText(stockCode);
			stockCheck.setKtypeid(stockId);
			stockCheck.setKfullname(stockCode);
			// The rows are redrawn after the warehouse changes.
			adapter.notifyDataSetChanged();
			break;
		case R.id.edit_department:
			DepartmentEntity department = (DepartmentEntity)obj[1];
			String dfullname = department.getDfullname();
			departmentEdit.setText(dfullname);
			String dtypeid = department.getDtypeid();
			stockCheck.setDtypeid(dtypeid);
			stockCheck.setDfullname(dfullname);
			break;
		case R.id.btn_search_goods:
			ArrayList<PtypeEntity> goodsList = (ArrayList<PtypeEntity>) obj[1];
			addOneGoods(goodsList);
			break;
		case R.id.btn_scan:
			int gposition = Integer.parseInt(view.getTag().toString());
			ArrayList<PtypeEntity> list=(ArrayList<PtypeEntity>) obj[1];
			// With a scan pending, the matched list is applied to the tagged row and the pending
			// state is cleared. Otherwise the scanner is started for that row.
			if(pendingScanView!=null&&obj.length>=2){
				scanGoods((ArrayList<PtypeEntity>) obj[1],gposition);
				pendingScanView = null;
			}else{
				pendingScanView = view;
				Intent intent = new Intent(Activity_checkTable.this, CaptureActivity.class);
				intent.putExtra("goodIndex", gposition);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.btn_clear:
			int cPosition = Integer.parseInt(view.getTag().toString());
			Vector<BakPtypeStockEntity>  vecGoods = stockCheck.getDetails();
			// Removes the row at the tagged index and refreshes the total.
			vecGoods.removeElementAt(cPosition);
			adapter.setViewData(vecGoods);
			upDateData();
			break;
		}
	}	

	public void upDateData(){
		// Shows the entity's total quantity with 2 decimals.
		totalText.setText(NumberFormatUtil.getDecimalFormat((stockCheck.getTotalNum()),2)+"");
	}

	private DialogInterface.OnClickListener warnListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which)
			{
			    case DialogInterface.BUTTON_POSITIVE:
			        break;
			    case DialogInterface.BUTTON_NEGATIVE:
			        break;
			    case DialogInterface.BUTTON_NEUTRAL:
			        break;
			    default:
			}
		}		
	};
	/**
	 * Save/no-save dialog with the given message. warnListener takes no action for any button.
	 */
	public void showWarn(String msg) {
		Dialog dialog = ToastUtil.creatDialog(this, 2131165441, msg);
		ToastUtil.addDialogButtons(dialog, 
				 new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}, 
				 new int[]{R.string.save,R.string.no_save}, 
				 warnListener);
		dialog.show();
	}
	//返回提示对话框
	private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which)
			{
			    case DialogInterface.BUTTON_POSITIVE://保存
			    	saveData(false);
			        break;
			    case DialogInterface.BUTTON_NEUTRAL://不保存直接退出
			    	Activity_checkTable.this.exit();
			        break;
			    default:
			}
			
		}		
	};
	/**
	 * Shown by the back key and the back button whenever the form is not in view mode.
	 */
	public void showExitWarn() {
		Dialog dialog =ToastUtil.creatDialog(this, 2131165441, R.string.exitinfo);
		ToastUtil.addDialogButtons(dialog, 
				 new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}, 
				 new int[]{R.string.save,R.string.no_save}, 
				 exitListener);
		dialog.show();
	}
	
	private DialogInterface.OnClickListener successListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			    case DialogInterface.BUTTON_POSITIVE:
			    case DialogInterface.BUTTON_NEGATIVE:
			    	exit();
			        break;
			    case DialogInterface.BUTTON_NEUTRAL:
			    	adapter.printReport();
			        break;
			    default:
			}
			
		}		
	};
	
	//合併相同商品
	public void toMerge(int scanType,ArrayList<PtypeEntity> goodsList){
		// Barcode results are merged only when goods-detail config entry 14 is 1. Two entries
		// merge when their trimmed ptype id and barcode both match. The later entry is removed and
		// the first one's qtyTemp grows by 1; j-- re-checks the index the removal shifted into.
		// Example: [A/x, B/y, A/x] becomes [A/x (+1), B/y].
		if(scanType == 0){//条码
			int merge = new SettingsStore(myApplication).selectGoodsDetailConfig().getConfig()[14];
			if(merge == 1){//合併相同商品
				for (int i = 0; i < goodsList.size(); i++) {
					PtypeEntity goods = goodsList.get(i);
					String ptypeid = goods.getPtypeid();
					String barcode = goods.getBarcode();
					for (int j = i+1; j < goodsList.size(); j++) {
						PtypeEntity goods2 = goodsList.get(j);
						if(ptypeid.trim().equals(goods2.getPtypeid().trim())&&barcode.trim().equals(goods2.getBarcode().trim())){
							goodsList.remove(j);
							goods.setQtyTemp(goods.getQtyTemp()+1);
							j--;
						}
					}
				}
			}
		}else if(scanType == 1){
			//序列号
			for (int i = 0; i < goodsList.size(); i++) {
				PtypeEntity goods = goodsList.get(i);
				String ptypeid = goods.getPtypeid();
				for (int j = i+1; j < goodsList.size(); j++) {
					PtypeEntity goods2 = goodsList.get(j);
					if(ptypeid.trim().equals(goods2.getPtypeid().trim())){
						goodsList.remove(j);
						goods.setQtyTemp(goods.getQtyTemp()+1);
						goods.addSerial(goods2.getSerialNum());
						j--;
					}
				}
			}
		}
		// Any other scanType reaches this call unmerged. A null ptype id or barcode above throws
		// into the caller's catch.
		addOneGoods(goodsList);
	}
}
