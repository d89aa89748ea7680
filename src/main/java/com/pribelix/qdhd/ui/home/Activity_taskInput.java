/*
 * Shows the task-input screen as a grid of document and function tiles. setData builds each tile
 * with newItem, which picks the icon from the user's permission for that tile. It also adds
 * "saved/pending" counts from SyncDbWriter to some tiles, then installs a fresh adapter and click
 * listener. initView registers for the task-input broadcast, and OnBroadCastReceiver calls setData
 * again, so the grid is rebuilt whenever documents are saved or uploaded. initView must run before
 * setData because setData uses taskGrid.
 */
package com.pribelix.qdhd.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.MobileCheckInDao;
import com.pribelix.qdhd.dao.SyncDbWriter;
import com.pribelix.qdhd.datainfo.entity.MobileCheckInEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.base.ReceiverManager;

import java.util.ArrayList;

/**
 * 任务-录单Activity: 录单功能项表格(订单, 零售, 销售订单, 销售, 退货, 收付款, 签到, 审批, 客户, 同价,
 * 商品, 盘库), 每项显示 已保存数量/待上传数量; 无权限的项显示无权限图标, 点击时提示.
 */
public class Activity_taskInput extends BaseActivity implements View.OnClickListener {

	/** 功能项表格 */
	private GridView taskGrid;

	/** 功能项集合(顺序即表格顺序) */
	ArrayList<FunctionItem> taskItems = new ArrayList<FunctionItem>();

	/** 当前签到信息, 没有签到时为 null */
	MobileCheckInEntity checkInEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskinput);
		initView();
		setData();
	}

	@Override
	public void initView() {
		taskGrid = (GridView) findViewById(R.id.fun_taskinput_grid);

		// 刷新数据的广播(上传, 保存单据之后)
		receiver.registBroad(ReceiverManager.ACTION_TASK_INPUT);
	}

	/**
	 * 建一个功能项: limitIndex 为 -1 时不检查权限
	 */
	private FunctionItem newItem(int docType, int nameId, int drawableId, int iconId,
			int noLimitIconId, int limitIndex) {
		// A negative limitIndex skips the permission lookup entirely and always counts as
		// permitted; otherwise the user's permission at that index decides both the stored flag
		// and whether iconId or noLimitIconId is shown.
		FunctionItem item = new FunctionItem();
		boolean hasLimit = limitIndex < 0
				|| myApplication.getStaticUserInfo().isHaveLimit(limitIndex);
		item.setHaslimit(hasLimit);
		item.setFunctionDrawableId(drawableId);
		item.setFunctionIconId(hasLimit ? iconId : noLimitIconId);
		item.setFunctionName(nameId);
		item.setDoc_type(docType);
		return item;
	}

	@Override
	public void setData() {
		// Reloaded on every call to setData, so after a broadcast it reflects the latest check-in.
		checkInEntity = new MobileCheckInDao(myApplication).getCurrentMobileCheckIn();

		// docType, the permission index and the count code are three separate numbering schemes.
		// Retail input, for example, has docType 1, permission index 2 and count code 2, while
		// sales has docType 3, permission index 5 and count code 6.
		FunctionItem inputOrder = newItem(0, R.string.taskinput_menu_inputOrder_name,
				R.drawable.ic_item_backgound_style_task_stock_input,
				R.drawable.btnios_ic_home_input_batch_task_icon,
				R.drawable.btnios_ic_home_no_limit_input_batch_task_icon, 1);// 录入订单
		FunctionItem input = newItem(1, R.string.taskinput_menu_input_name,
				R.drawable.ic_item_backgound_style_task_stock_input,
				R.drawable.btnios_ic_home_task_icon,
				R.drawable.btnios_ic_home_no_limit_input_batch_task_icon, 2);// 录入零售
		FunctionItem sellOrder = newItem(2, R.string.taskinput_menu_sellOrder_name,
				R.drawable.ic_item_backgound_style_task_get_price,
				R.drawable.btnios_ic_home_merge_task_icon,
				R.drawable.btnios_ic_home_no_limit_merge_task_icon, 4);// 销售订单
		FunctionItem sell = newItem(3, R.string.taskinput_menu_sell_name,
				R.drawable.ic_item_backgound_style_task_get_price,
				R.drawable.btnios_ic_home_my_sales_task_icon,
				R.drawable.btnios_ic_home_no_limit_my_sales_task_icon, 5);// 销售单
		FunctionItem rejectSell = newItem(4, R.string.taskinput_menu_rejectSell_name,
				R.drawable.ic_item_backgound_style_task_adjust_stock,
				R.drawable.btnios_ic_home_hang_off_task_icon,
				R.drawable.btnios_ic_home_no_limit_merge_task_icon, 6);// 销售退货
		FunctionItem rejectInput = newItem(5, R.string.taskinput_menu_rejectInput_name,
				R.drawable.ic_item_backgound_style_task_adjust_stock,
				R.drawable.btnios_ic_home_hang_on_task_icon,
				R.drawable.btnios_ic_home_no_limit_merge_task_icon, 3);// 零售退货
		FunctionItem receipt = newItem(6, R.string.taskinput_menu_receipt_name,
				R.drawable.ic_item_backgound_style_task_hang_off,
				R.drawable.btnios_ic_home_batch_task_icon,
				R.drawable.btnios_ic_home_no_limit_check_stock_task_icon, 9);// 收款单
		FunctionItem pay = newItem(7, R.string.taskinput_menu_pay_name,
				R.drawable.ic_item_backgound_style_task_hang_off,
				R.drawable.btnios_ic_home_batch_task_icon,
				R.drawable.btnios_ic_home_no_limit_check_stock_task_icon, 10);// 付款单
		// Passes -1 and the same icon twice, so this tile always shows as permitted.
		FunctionItem more = newItem(8, R.string.taskinput_menu_more_name,
				R.drawable.ic_item_backgound_style_task_nothing,
				R.drawable.btnios_ic_home_task_icon, R.drawable.btnios_ic_home_task_icon, -1);// 更多(待开放)
		FunctionItem checkIn = newItem(15, R.string.taskinput_menu_checkIn_name,
				R.drawable.ic_item_backgound_style_task_same_price,
				R.drawable.btnios_ic_home_check_price_task_icon,
				R.drawable.btnios_ic_home_check_price_task_icon, -1);// 签到签退
		FunctionItem waitForCheck = newItem(16, R.string.taskinput_menu_waitForCheck_name,
				R.drawable.ic_item_backgound_style_task_same_price,
				R.drawable.btnios_ic_home_hang_on_task_icon,
				R.drawable.btnios_ic_home_hang_on_task_icon, -1);// 单据审批
		FunctionItem company = newItem(21, R.string.taskinput_menu_company_name,
				R.drawable.ic_item_backgound_style_task_adjust_stock,
				R.drawable.btnios_ic_home_input_batch_task_icon,
				R.drawable.btnios_ic_home_no_limit_input_batch_task_icon, 8);// 客户
		FunctionItem samePrice = newItem(22, R.string.taskinput_menu_samePrice_name,
				R.drawable.ic_item_backgound_style_task_same_price,
				R.drawable.btnios_ic_home_check_price_task_icon,
				R.drawable.btnios_ic_home_no_limit_check_stock_task_icon, 11);// 同单同价
		FunctionItem goods = newItem(24, R.string.taskinput_menu_goods_name,
				R.drawable.ic_item_backgound_style_task_get_price,
				R.drawable.btnios_ic_home_check_stock_task_icon,
				R.drawable.btnios_ic_home_no_limit_check_stock_task_icon, 13);// 商品查询
		FunctionItem checkTable = newItem(26, R.string.taskinput_menu_checkTable_name,
				R.drawable.ic_item_backgound_style_task_stock_input,
				R.drawable.btnios_ic_home_hang_on_task_icon,
				R.drawable.btnios_ic_home_no_limit_check_stock_task_icon, 7);// 盘库

		// 已保存数量/待上传数量
		SyncDbWriter sw = new SyncDbWriter(myApplication);
		// Each tip reads "saved/pending". For example, 3 saved documents with 1 not yet uploaded
		// give "3/1". Order tiles use the order counters, stock check uses its own counters, and
		// the tiles for check-in, approval, customer, goods and more get no tip.
		inputOrder.setFunctionTip(sw.getSaveDlyNdxOrderCount(1) + "/"
				+ sw.getNeedUpDlyNdxOrderCount(1));
		input.setFunctionTip(sw.getSaveDlyndxCount(2) + "/" + sw.getNeedUpDlyndxCount(2));
		sellOrder.setFunctionTip(sw.getSaveDlyNdxOrderCount(4) + "/"
				+ sw.getNeedUpDlyNdxOrderCount(4));
		sell.setFunctionTip(sw.getSaveDlyndxCount(6) + "/" + sw.getNeedUpDlyndxCount(6));
		rejectSell.setFunctionTip(sw.getSaveDlyndxCount(7) + "/" + sw.getNeedUpDlyndxCount(7));
		rejectInput.setFunctionTip(sw.getSaveDlyndxCount(5) + "/" + sw.getNeedUpDlyndxCount(5));
		receipt.setFunctionTip(sw.getSaveDlyndxCount(8) + "/" + sw.getNeedUpDlyndxCount(8));
		pay.setFunctionTip(sw.getSaveDlyndxCount(3) + "/" + sw.getNeedUpDlyndxCount(3));
		samePrice.setFunctionTip(sw.getSaveDlyndxCount(11) + "/" + sw.getNeedUpDlyndxCount(11));
		checkTable.setFunctionTip(sw.getSaveStockCheckCount() + "/"
				+ sw.getNeedUpStockCheckCount());

		// setData runs again on every broadcast, so the list must be cleared first or the tiles
		// would be added twice.
		taskItems.clear();
		// 表格位置即此列表的下标, 加入顺序就是界面顺序
		taskItems.add(inputOrder);
		taskItems.add(input);
		taskItems.add(sellOrder);
		taskItems.add(sell);
		taskItems.add(rejectSell);
		taskItems.add(rejectInput);
		taskItems.add(receipt);
		taskItems.add(pay);
		taskItems.add(checkIn);
		taskItems.add(waitForCheck);
		taskItems.add(company);
		taskItems.add(samePrice);
		taskItems.add(goods);
		taskItems.add(checkTable);
		// Fifteen tiles in all; "more" is always last, at position 14.
		taskItems.add(more);

		// A new adapter replaces the old one on each rebuild, so the grid shows the freshly
		// counted tips.
		FunctionAdapter adapter = new FunctionAdapter(Activity_taskInput.this, taskItems);
		taskGrid.setAdapter(adapter);
		taskGrid.setOnItemClickListener(new TaskInputItemClickListener(Activity_taskInput.this));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键: 退出提示(只处理按下, 不让默认的返回再执行)
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the key-down event is consumed here; the matching key-up still goes to the
			// default handling.
			exitProgram();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void exit() {
		// Closes only this activity.
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void OnBroadCastReceiver(Context context, Intent intent) {
		// The base class handles the broadcast first; the grid is rebuilt only for the task-input
		// action.
		super.OnBroadCastReceiver(context, intent);
		if (intent.getAction().equals(ReceiverManager.ACTION_TASK_INPUT)) {
			setData();
		}
	}
}
