/*
 * Builds the search page's grid of function tiles and rebuilds it whenever an ACTION_TASK_SEARCH
 * broadcast arrives. initView finds the GridView and registers for that action. setData then
 * creates one FunctionItem per tile with its background, icon, name and doc type, and marks some
 * tiles from the user's limits. It fills count tips from SyncDbWriter and binds a fresh
 * FunctionAdapter and TaskSearchItemClickListener. taskItems is the state shared with the grid,
 * and its order is the tile order on screen.
 */
package com.pribelix.qdhd.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;

import java.util.ArrayList;

/**
 * 任务-查询Activity
 * 
 */
public class Activity_tasksearch extends BaseActivity implements View.OnClickListener {

	/** 功能项表格 */
	private GridView taskGrid;

	/** 功能项集合 */
	ArrayList<FunctionItem> taskItems = new ArrayList<FunctionItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasksearch);
		// initView must run first: setData calls setAdapter on taskGrid, which is only assigned in
		// initView, so reversing the two calls would throw a NullPointerException.
		initView();
		setData();
	}

	@Override
	public void setData() {

		FunctionItem tasksearch_samePrice = new FunctionItem();// 同单同价
		tasksearch_samePrice
				.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_same_price);
		tasksearch_samePrice
				.setFunctionIconId(R.drawable.btnios_ic_home_check_price_task_icon);
		tasksearch_samePrice
				.setFunctionName(R.string.tasksearch_menu_samePrice_name);
		tasksearch_samePrice.setDoc_type(9);

		FunctionItem tasksearch_hangOrder = new FunctionItem();// 挂单查询
		tasksearch_hangOrder
				.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_hang_off);
		tasksearch_hangOrder
				.setFunctionIconId(R.drawable.btnios_ic_home_hang_off_task_icon);
		tasksearch_hangOrder
				.setFunctionName(R.string.tasksearch_menu_hangOrder_name);
		tasksearch_hangOrder.setDoc_type(10);

		FunctionItem tasksearch_myPromote = new FunctionItem();// 我的促销
		// The result is used twice: setHaslimit stores it on the tile, and the branch below picks
		// the normal icon or the no-limit variant. A user without the limit still sees the tile,
		// only with a different icon; the customer, product and other tiles below follow the same
		// pattern.
		boolean myPromoteLimit =	myApplication.getStaticUserInfo().isHaveLimit(12);
		tasksearch_myPromote.setHaslimit(myPromoteLimit);
		tasksearch_myPromote
				.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_hang_off);
		
		if(myPromoteLimit){
			
			tasksearch_myPromote
					.setFunctionIconId(R.drawable.btnios_ic_home_my_sales_task_icon);
		}else{
			tasksearch_myPromote
					.setFunctionIconId(R.drawable.btnios_ic_home_no_limit_my_sales_task_icon);
			
		}
		
		tasksearch_myPromote
				.setFunctionName(R.string.tasksearch_menu_myPromote_name);
		tasksearch_myPromote.setDoc_type(25);

		FunctionItem tasksearch_customer = new FunctionItem();// 客户查询
		boolean customerLimit =	myApplication.getStaticUserInfo().isHaveLimit(8);
		tasksearch_customer.setHaslimit(customerLimit);
		tasksearch_customer
				.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_adjust_stock);
		
		if(customerLimit){
			tasksearch_customer
					.setFunctionIconId(R.drawable.btnios_ic_home_input_batch_task_icon);
		}else{
			tasksearch_customer
					.setFunctionIconId(R.drawable.btnios_ic_home_no_limit_input_batch_task_icon);
			
		}
		tasksearch_customer
				.setFunctionName(R.string.tasksearch_menu_customer_name);
		tasksearch_customer.setDoc_type(11);

		FunctionItem tasksearch_product = new FunctionItem();// 商品查询
		boolean productLimit =	myApplication.getStaticUserInfo().isHaveLimit(13);
		tasksearch_product.setHaslimit(productLimit);
		tasksearch_product
				.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_get_price);
		if(productLimit){
			tasksearch_product
					.setFunctionIconId(R.drawable.btnios_ic_home_check_stock_task_icon);
		}else{
			tasksearch_product
			.setFunctionIconId(R.drawable.btnios_ic_home_no_limit_check_stock_task_icon);
		}
		tasksearch_product.setFunctionName(R.string.tasksearch_menu_product_name);
		tasksearch_product.setDoc_type(12);

		FunctionItem tasksearch_checkStock = new FunctionItem();// 盘库查询
		tasksearch_checkStock
				.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_adjust_stock);
		tasksearch_checkStock
				.setFunctionIconId(R.drawable.btnios_ic_home_batch_task_icon);
		tasksearch_checkStock
				.setFunctionName(R.string.tasksearch_menu_checkStock_name);
		tasksearch_checkStock.setDoc_type(13);

		FunctionItem tasksearch_battingOrder = new FunctionItem();// 批量零售查询
		tasksearch_battingOrder
				.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_adjust_stock);
		tasksearch_battingOrder
				.setFunctionIconId(R.drawable.btnios_ic_home_task_icon);
		tasksearch_battingOrder
				.setFunctionName(R.string.tasksearch_menu_battingOrder_name);
		tasksearch_battingOrder.setDoc_type(22);

		FunctionItem tasksearch_other = new FunctionItem();// 其它
		// Unlike the other checks, this one passes two codes to isHaveLimit, and how they combine
		// is decided there; the result drives the icon choice in the same way.
		boolean otherLimit = myApplication.getStaticUserInfo().isHaveLimit(14,15);
		tasksearch_other.setHaslimit(otherLimit);
		tasksearch_other
				.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_adjust_stock);
		
		if(otherLimit){
			tasksearch_other
					.setFunctionIconId(R.drawable.btnios_ic_home_merge_task_icon);
		}else{
			tasksearch_other
			.setFunctionIconId(R.drawable.btnios_ic_home_no_limit_merge_task_icon);
			
		}
		tasksearch_other.setFunctionName(R.string.tasksearch_menu_other_name);
		tasksearch_other.setDoc_type(23);

		FunctionItem Nothing = new FunctionItem();// 占位使用
		Nothing.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_nothing);
		Nothing.setFunctionIconId(0);
		Nothing.setFunctionName(R.string.functem_nothing_name);
		Nothing.setFunctionTip("");
		Nothing.setDoc_type(14);

		// Despite the similar name, this tile (doc type 27) is not tasksearch_checkStock (doc type
		// 13): it gets the saved and pending stock-check counts, while the other shows only the
		// hang count.
		FunctionItem checkStock = new FunctionItem();// 盘库
		checkStock.setFunctionDrawableId(R.drawable.ic_item_backgound_style_task_stock_input);
		checkStock.setFunctionIconId(R.drawable.btnios_ic_home_hang_on_task_icon);
		checkStock.setFunctionName(R.string.tasksearch_menu_checkTable_name);
		checkStock.setDoc_type(27);

		// The writer is created on every setData call, so each refresh shows the counts in the
		// database at that moment.
		SyncDbWriter sw = new SyncDbWriter((MyApplication) getApplication());

		// 已保存数量/待上传数量
		String countString = "";
		// Each paired tip is built as saved + "/" + pending, so 4 saved and 1 waiting would read
		// "4/1"; the 0 argument is passed unchanged to both queries of a pair.
		countString += "" + sw.getSaveDlyNdxOrderCount(0);
		tasksearch_samePrice.setFunctionTip(countString + "/"
				+ sw.getNeedUpDlyNdxOrderCount(0));
		countString = "";
		countString += "" + sw.getSaveDlyndxCount(0);

		tasksearch_hangOrder.setFunctionTip(countString + "/"
				+ sw.getNeedUpDlyndxCount(0));
		tasksearch_myPromote.setFunctionTip("");

		countString = "";
		countString += "" + sw.getSaveStockCheckCount();
		checkStock.setFunctionTip(countString + "/"
				+ sw.getNeedUpStockCheckCount());

		countString = "";
		countString += "" + sw.getSaveHangCount();
		// This tip is a single number with no slash, because only one count is read for the tile.
		tasksearch_checkStock.setFunctionTip(countString);

		tasksearch_battingOrder.setFunctionTip("");

		// 将功能项加入到list集合
		taskItems.clear();
		// The taskItems.clear() just above matters because setData runs again for every
		// ACTION_TASK_SEARCH broadcast, and without it each refresh would append another copy of
		// every tile. The add order below is the on-screen order.
		taskItems.add(tasksearch_samePrice);//同单同价
		taskItems.add(tasksearch_hangOrder);//挂单查询
		taskItems.add(tasksearch_myPromote);//我的促销
		taskItems.add(tasksearch_customer);//客户查询
		taskItems.add(tasksearch_product);//商品查询
		taskItems.add(checkStock);
		taskItems.add(tasksearch_checkStock);
		taskItems.add(tasksearch_other);
		// Each refresh replaces the adapter and the click listener with new ones instead of
		// notifying the old adapter.
		FunctionAdapter adapter = new FunctionAdapter(Activity_tasksearch.this,
				taskItems);
		taskGrid.setAdapter(adapter);
		taskGrid.setOnItemClickListener(new TaskSearchItemClickListener(
				Activity_tasksearch.this));

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key-down half of a back press is consumed and handed to the base class's
		// exitProgram(); returning true skips the default back handling, so the activity is not
		// simply finished. Other keys, and the key-up, go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			exitProgram();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void initView() {
		taskGrid = (GridView) findViewById(R.id.fun_tasksearch_grid);

		// This registration is what lets OnBroadCastReceiver below refresh the tiles; receiver
		// comes from the base class.
		receiver.registBroad(ReceiverManager.ACTION_TASK_SEARCH);
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void OnBroadCastReceiver(Context context, Intent intent) {
		super.OnBroadCastReceiver(context, intent);
		// Any ACTION_TASK_SEARCH broadcast, such as the one MainActivityGroup sends while building
		// its pages, reruns setData to refresh tiles and counts.
		if (intent.getAction().equals(ReceiverManager.ACTION_TASK_SEARCH)) {

			setData();
		}

	}

}
