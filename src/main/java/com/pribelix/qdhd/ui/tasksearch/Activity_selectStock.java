/*
 * Stock query screen. The goods number, goods name and warehouse fields open pickers, and each
 * choice returns through onListener to be copied into both the field and searchParams. The search
 * button resets paging, clears goodsList and resultContainer, and runs StockLoadTask; the
 * load-more click advances pageIndex and runs the task again. The report button builds pie chart
 * data from goodsList according to the report type spinner and opens either one chart or a chart
 * group. Whether the limit row shows and whether the amount text is masked both depend on
 * isHaveLimit(0) for the current user.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.GoodsStocksEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.datainfo.entity.StockEntity;
import com.pribelix.qdhd.datainfo.search_entiy.SearchStockEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.report.Report_BudgetPieChart;
import com.pribelix.qdhd.ui.report.report_entity.Entity_BudgetPitChart;
import com.pribelix.qdhd.ui.report.report_entity.Entity_HorizontalBar;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.achartengine.ActivityGroup_report;

/**
 * 类名称：Activity_selectStock
 * 类描述：库存查询页面操作
 */
public class Activity_selectStock extends BaseActivity implements
		View.OnClickListener {

	private MyEditText goodsNumberInput;// 商品编号输入
	private MyEditText goodsNameInput;// 商品名称输入
	private MyEditText stockInput;// 仓库输入
	private ImageView clearFirstIcon;// 清除第一个输入的图标
	private ImageView clearSecondIcon;// 清除第二个输入的图标
	private ImageView clearThirdIcon;// 清除第三个输入的图标
	private CheckBox showZeroCheckBox;// 是否显示零库存商品
	/**
	 * Holds the chosen goods and warehouse ids and names. Picker results write into it, and the
	 * clear icons empty the matching parts.
	 */
	SearchStockEntity searchParams = new SearchStockEntity();// 搜索条件
	/**
	 * Loaded goods rows, read by both chart builders; when the list is empty, the report button
	 * shows a no-data toast instead.
	 */
	Vector<GoodsStocksEntity> goodsList = new Vector<GoodsStocksEntity>();
	int pageIndex = 0;// 分页
	/**
	 * Compared with goodsList.size() on load-more, and reset to 0 by each new search.
	 */
	int lastCount = 0;

	LinearLayout resultContainer;
	private Spinner reportTypeSpinner;
	private Spinner viewModeSpinner;
	private TableRow limitRow;
	private ScrollView resultScroll;
	TextView hiddenAmountText;

	@Override
	public void exit() {
		finish();
	}
	
	/**
	 * 设置柱状图数据(2种数据)
	 */
	@SuppressLint("ResourceAsColor")
	public Entity_HorizontalBar getNameValueArrayById(Context context) {
		// Same two-series layout as a bar chart: the first key holds each item's quantity and the
		// second its amount, indexed in goodsList order. With no goods, xLabels stays empty and
		// null is returned.
		Entity_HorizontalBar bar = new Entity_HorizontalBar();
		HashMap<String, Double[]> map_value = bar.getMap_value();
		Vector<String> vector_legend = bar.getVector_legend();
		List<String> xLabels = bar.getXLabels();
		String key = "";
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				key = "库存数量";
			} else {
				key = "库存金额";
			}
			vector_legend.addElement(key);
			bar.setVector_legend(vector_legend);
			int count = goodsList.size();
			Double[] yValues = new Double[count];
			for (int j = 0; j < count; j++) {
				GoodsStocksEntity entity = goodsList.elementAt(j);
				String xLabel = entity.getPfullname();
				yValues[j] = i == 0 ? entity.getQty() : entity.getTotal();
				// A name is added only on its first appearance, so the second pass reuses the
				// labels of the first.
				if (!xLabels.contains(xLabel)) {
					xLabels.add(xLabel);
				}
			}
			map_value.put(key, yValues);
		}
		bar.setBgColor(context.getResources().getColor(R.color.chart_color_1));
		bar.setTitle("库存查询");
		bar.setYTitle("数值");
		bar.setXTitle("");
		if (xLabels.size() == 0) {
			return null;
		}
		return bar;
	}

	/**
	 * 饼图数据
	 */
	public Entity_BudgetPitChart[] getNameValueArrayById_BudgetPieChart(
			Context context, int chartType) {
		// Slot 0 holds the quantity chart and slot 1 the amount chart. A slot is filled only when
		// its chart has at least one name, so callers must check each slot for null.
		Entity_BudgetPitChart[] pitCharts = new Entity_BudgetPitChart[2];
		Entity_BudgetPitChart chartData = new Entity_BudgetPitChart();
		Entity_BudgetPitChart chartData2 = new Entity_BudgetPitChart();
		 
		int count = goodsList.size();
		for (int j = 0; j < count; j++) {
			GoodsStocksEntity entity = goodsList.elementAt(j);
			String xLabel = entity.getPfullname();
			// Each case adds this item's value to its chart and then leaves the labeled block,
			// which ends work on this item.
			switch_flag:{
			switch (chartType) {
			// Type 0 feeds only chartData, so chartData2 stays empty and slot 1 stays null.
			case 0:// 库存数量
				String values2 = entity.getQty() + "";
				if (values2 == null || values2.length() == 0) {
					values2 = "0.0";
				}
				chartData.addValue(xLabel, values2);
				if (chartData.getNames() != null && chartData.getNames().length > 0)
					pitCharts[0] = chartData;
				break 	switch_flag;
			// Type 1 mirrors type 0 using the amount: with three goods, chartData2 gets three name
			// and value pairs, slot 1 is filled and slot 0 stays null.
			case 1:// 库存金额
				String values = entity.getTotal() + "";
				if (values == null || values.length() == 0) {
					values = "0.0";
				}
				chartData2.addValue(xLabel, values);
				if (chartData2.getNames() != null && chartData2.getNames().length > 0)
					pitCharts[1] = chartData2;
				break 	switch_flag;
			// Type 2 feeds both charts from the same item, so both slots are filled once any goods
			// exist.
			case 2:
				String values3 = entity.getQty() + "";
				if (values3 == null || values3.length() == 0) {
					values3 = "0.0";
				}
				chartData.addValue(xLabel, values3);
				String values4 = entity.getTotal() + "";
				if (values4 == null || values4.length() == 0) {
					values4 = "0.0";
				}
				chartData2.addValue(xLabel, values4);
				if (chartData.getNames() != null && chartData.getNames().length > 0)
					pitCharts[0] = chartData;
				if (chartData2.getNames() != null && chartData2.getNames().length > 0)
					pitCharts[1] = chartData2;
				break 	switch_flag;
			// Any other type adds nothing and leaves both slots null.
			default:
				break 	switch_flag;
			}
			}
		}
		// The color is set on both charts even when a slot was left empty; the array holds these
		// same objects, so the color reaches whichever chart was placed in it.
		chartData.setBgColor(context.getResources().getColor(
				R.color.chart_color_1));
		chartData2.setBgColor(context.getResources().getColor(
				R.color.chart_color_1));
		return pitCharts;
	}

	@Override
	public void initView() {
		findViewById(R.id.arg_id_iv_stock_back).setOnClickListener(this);
		findViewById(R.id.arg_id_bt_stock_search).setOnClickListener(this);
		findViewById(R.id.arg_id_bt_stock_report).setOnClickListener(this);

		clearFirstIcon = (ImageView) findViewById(R.id.arg_id_iv_goods_number);
		clearFirstIcon.setOnClickListener(this);
		clearSecondIcon = (ImageView) findViewById(R.id.arg_id_iv_goods_name);
		clearSecondIcon.setOnClickListener(this);
		clearThirdIcon = (ImageView) findViewById(R.id.arg_id_iv_goods_stock);
		clearThirdIcon.setOnClickListener(this);

		reportTypeSpinner = (Spinner) findViewById(R.id.arg_id_sp_report_type);
		viewModeSpinner = (Spinner) findViewById(R.id.arg_id_sp_view_mode);
		limitRow = (TableRow) findViewById(R.id.arg_id_tr_limit);
		// The limit row is shown only when the user has limit 0; setData masks the amount text
		// under the same check.
		limitRow.setVisibility(myApplication.getStaticUserInfo().isHaveLimit(0) ? View.VISIBLE : View.GONE);
		resultScroll = (ScrollView) findViewById(R.id.arg_id_sv_result);
		showZeroCheckBox = (CheckBox) findViewById(R.id.arg_id_cb_show_zero);

		goodsNumberInput = (MyEditText) findViewById(R.id.arg_id_et_goods_number);
		goodsNumberInput.setHint("不输入则显示全部");
		goodsNameInput = (MyEditText) findViewById(R.id.arg_id_et_goods_name);
		goodsNameInput.setHint("不输入则显示全部");
		stockInput = (MyEditText) findViewById(R.id.arg_id_et_goods_stock);
		stockInput.setHint("不输入则显示全部");
		hiddenAmountText = (TextView) findViewById(R.id.arg_id_tv_amount);
		resultContainer = (LinearLayout) findViewById(R.id.arg_id_ll_result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arg_id_iv_stock_back:// 返回
			exit();
			break;
		case R.id.arg_id_bt_stock_report:// 查询报表
			if (goodsList.size() == 0) {
				ToastUtil.showToasShort(this, "没有数据！");
				return;
			}
			// The spinner position is both the chart type passed in and the choice of screen
			// below, so the spinner order must match cases 0, 1 and 2 in both places.
			Entity_BudgetPitChart[] pitCharts = getNameValueArrayById_BudgetPieChart(
					this, reportTypeSpinner.getSelectedItemPosition());
			switch (reportTypeSpinner.getSelectedItemPosition()) {
			case 0:// 库存数量
				if (pitCharts.length > 0 && pitCharts[0] != null)
					startActivity(new Report_BudgetPieChart(pitCharts[0])
							.execute(this));
				break;
			case 1:// 库存金额
				if (pitCharts.length > 1 && pitCharts[1] != null)
					startActivity(new Report_BudgetPieChart(pitCharts[1])
							.execute(this));
				break;
			// The combined view receives each non-null chart as the extra bar1 or bar2; an empty
			// slot simply leaves that extra out.
			case 2:// 全部
				Intent intent = new Intent(this, ActivityGroup_report.class);
				if (pitCharts.length > 0 && pitCharts[0] != null)
					intent.putExtra("bar1", pitCharts[0]);
				if (pitCharts.length > 1 && pitCharts[1] != null)
					intent.putExtra("bar2", pitCharts[1]);
				startActivity(intent);
				break;
			default:
				return;
			}
			break;
		case R.id.arg_id_bt_stock_search:// 查询
			// A new search scrolls to the top and resets page, count, views and rows, so nothing
			// from the previous query stays on screen.
			resultScroll.smoothScrollTo(0, 0);
			pageIndex = 0;
			lastCount = 0;
			resultContainer.removeAllViews();
			goodsList.removeAllElements();
			searchStock();
			break;
		case R.id.id_tv_more:
			if (goodsList.size() == lastCount) {
				ToastUtil.showToasShort(this,R.string.arg_str_toast_no_more_message);
				return;
			}
			// The container's last child is removed before the next page is fetched; an empty
			// container is left as it is.
			if (resultContainer.getChildCount() > 0) {
				resultContainer.removeViewAt(resultContainer.getChildCount() - 1);
			}
			pageIndex++;
			searchStock();
			break;
		// The number and name icons share one action: both fields, both icons, and the goods id
		// and name in searchParams are cleared together, matching how a single goods pick sets
		// them.
		case R.id.arg_id_iv_goods_number:
			goodsNumberInput.setText("");
			goodsNameInput.setText("");
			clearFirstIcon.setVisibility(View.GONE);
			clearSecondIcon.setVisibility(View.GONE);
			searchParams.setPtypeid("");
			searchParams.setPfullname("");
			break;
		case R.id.arg_id_iv_goods_name:
			goodsNumberInput.setText("");
			goodsNameInput.setText("");
			clearFirstIcon.setVisibility(View.GONE);
			clearSecondIcon.setVisibility(View.GONE);
			searchParams.setPtypeid("");
			searchParams.setPfullname("");
			break;
		// The warehouse icon clears only the warehouse field and its two search parameters.
		case R.id.arg_id_iv_goods_stock:
			stockInput.setText("");
			clearThirdIcon.setVisibility(View.GONE);
			searchParams.setKfullname("");
			searchParams.setKtypeid("");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock);
		initView();
		setData();
	}

	/**
	 * 监听返回的选择的商品
	 * 
	 * @param params
	 *            params[0]表示当前控件，
	 * @param params[1]表示返回的参数
	 */
	@Override
	public void onListener(Object... params) {
		super.onListener(params);
		if (params != null) {
			// params[0] is the input that opened the picker and params[1] the chosen entity; a
			// null choice shows a no-data toast and leaves the fields and searchParams as they
			// were.
			if (params.length >= 2 && params[1] == null) {
				LongToast toast = LongToast.getInstance(Activity_selectStock.this);
				toast.setText(R.string.const_no_data_error);
				toast.show();
				return;
			}
			switch (((View) params[0]).getId()) {
			// Either goods input receives a PtypeEntity and fills both fields, plus the name, id
			// and user code in searchParams.
			case R.id.arg_id_et_goods_number:
			case R.id.arg_id_et_goods_name:
				PtypeEntity entity = (PtypeEntity) params[1];
				String goodsName = entity.getPfullname();
				String goodsId = entity.getPusercode();
				String ptypeid = entity.getPtypeid();
				goodsNumberInput.setText(goodsId);
				goodsNameInput.setText(goodsName);
				searchParams.setPfullname(goodsName);
				searchParams.setPtypeid(ptypeid);
				searchParams.setPusercode(goodsId);
				clearFirstIcon.setVisibility(View.VISIBLE);
				clearSecondIcon.setVisibility(View.VISIBLE);
				break;
			// A warehouse pick sets the field text and, in searchParams, only the warehouse id.
			case R.id.arg_id_et_goods_stock:
				StockEntity stockEntity = (StockEntity) params[1];
				String kfullname = stockEntity.getKfullname();
				stockInput.setText(kfullname);
				String Ktypeid = stockEntity.getKtypeid();
				searchParams.setKtypeid(Ktypeid);
				clearThirdIcon.setVisibility(View.VISIBLE);
				break;
			}

		}
	}

	public void searchStock() {
		// No arguments are passed; the task receives only this activity.
		new StockLoadTask(this).execute();
	}

	@Override
	public void setData() {
		goodsNumberInput.addTouchListener(this, this);
		goodsNumberInput.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NUMBER);
		goodsNameInput.addTouchListener(this, this);
		goodsNameInput.setSearchType(MyConst.SEARCH_TYPE.SEARCH_GOODS_SINGLE_NAME);
		stockInput.addTouchListener(this, this);
		stockInput.setSearchType(MyConst.SEARCH_TYPE.SEARCH_STOCK);

		String[] content = this.getResources().getStringArray(
				R.array.arg_str_search_stock_report_type);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, content);
		reportTypeSpinner.setAdapter(arrayAdapter);
		content = this.getResources().getStringArray(
				R.array.arg_str_search_stock_view_mode);
		arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, content);
		viewModeSpinner.setAdapter(arrayAdapter);
		viewModeSpinner.setSelection(0);
		viewModeSpinner
				.setOnItemSelectedListener(new ShowZeroSelectedListener(this));

		// Without limit 0, the amount text shows *** instead of a value; the null check on
		// myApplication guards only this step.
		if (myApplication != null && !myApplication.getStaticUserInfo().isHaveLimit(0)) {
			hiddenAmountText.setText("***");
		}
		// StockTotalHandler is stored in the inherited handler field and given this activity,
		// after every input and spinner has been configured.
		handler = new StockTotalHandler(this);
	}

}
