/*
 * Search screen for receivable and payable balances of trading units. The code and name fields
 * open a company picker, and the chosen BtypeEntity comes back through onListener to fill both
 * fields. The search button clears entities and starts ReceivePaySearchTask with the two field
 * texts. The list adapter is built over the same entities Vector that the chart builder reads, and
 * the report button turns that Vector into a two-series bar chart opened through
 * Report_StackedBar. onCreate must call initView before setData, since setData uses the views that
 * initView looks up.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.dialog.LongToast;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.report.Report_StackedBar;
import com.pribelix.qdhd.ui.report.report_entity.Entity_HorizontalBar;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Activity_selectReceivePay extends BaseActivity implements View.OnClickListener {

	private MyEditText codeInput;
	private MyEditText nameInput;
	private Spinner typeSpinner;
	private ImageView clearFirstIcon;
	private ImageView clearSecondIcon;
	/**
	 * Result rows. The same Vector object is handed to the list adapter in setResultValue and read
	 * by getNameValueArrayById, so clearing it empties the source of both.
	 */
	Vector<BtypeEntity> entities = new Vector<BtypeEntity>();
	ListView resultList;
	ReceivePayPartnerAdapter resultAdapter;
	View footerView;
	/**
	 * Compared with entities.size() on the load-more click; when the two match, no further page is
	 * requested.
	 */
	int lastCount = 0;
	/**
	 * Zero-based page number: a new search resets it to 0, and each accepted load-more click
	 * raises it by one.
	 */
	int pageIndex = 0;
	int pageSize = 0;

	@Override
	public void exit() {
		finish();
	}

	/**
	 * 设置条形图数据
	 */
	@SuppressLint("ResourceAsColor")
	public Entity_HorizontalBar getNameValueArrayById(Context context) {
		// Builds two series over shared x labels: the first key holds each entity's APTotal and
		// the second its ARTotal, in entities order. With three entities, map_value gets two
		// arrays of three values and xLabels gets the three full names.
		Entity_HorizontalBar bar = new Entity_HorizontalBar();
		HashMap<String, Double[]> map_value = bar.getMap_value();
		Vector<String> vector_legend = bar.getVector_legend();
		List<String> xLabels = bar.getXLabels();
		String key = "";
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				key = "应付余额";
			} else {
				key = "应收余额";
			}
			vector_legend.addElement(key);
			bar.setVector_legend(vector_legend);
			int count = entities.size();
			Double[] yValues = new Double[count];
			for (int j = 0; j < count; j++) {
				BtypeEntity entity = entities.elementAt(j);
				String xLabel = entity.getBfullname();
				yValues[j] = i == 0 ? entity.getAPTotal() : entity.getARTotal();
				// A label is added only on its first appearance, so the second pass adds nothing
				// when it meets the same names as the first.
				if (!xLabels.contains(xLabel)) {
					xLabels.add(xLabel);
				}
			}
			map_value.put(key, yValues);
		}
		bar.setBgColor(context.getResources().getColor(R.color.chart_color_1));
		bar.setTitle("应收应付");
		bar.setYTitle("数值");
		bar.setXTitle("");
		// An empty entities list leaves xLabels empty and yields null, which onClick treats as no
		// data.
		if (xLabels.size() == 0) {
			return null;
		}
		return bar;
	}

	@Override
	public void initView() {
		findViewById(R.id.arg_id_iv_back).setOnClickListener(this);
		findViewById(R.id.arg_id_bt_search).setOnClickListener(this);
		findViewById(R.id.arg_id_bt_report).setOnClickListener(this);
		clearFirstIcon = (ImageView) findViewById(R.id.arg_id_iv_clear_first);
		clearSecondIcon = (ImageView) findViewById(R.id.arg_id_iv_clear_second);
		clearFirstIcon.setOnClickListener(this);
		clearSecondIcon.setOnClickListener(this);
		codeInput = (MyEditText) findViewById(R.id.arg_id_et_code);
		codeInput.setHint("不输入则显示全部");
		nameInput = (MyEditText) findViewById(R.id.arg_id_et_name);
		nameInput.setHint("不输入则显示全部");
		resultList = (ListView) findViewById(R.id.arg_id_lv_result);
		typeSpinner = (Spinner) findViewById(R.id.arg_id_sp_method);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arg_id_iv_back: // 返回
			exit();
			break;
		case R.id.arg_id_bt_search: // 搜索
			// A new search starts at page zero with an empty list, so old rows are not mixed with
			// the new results.
			pageIndex = 0;
			entities.removeAllElements();
			searchReceivePay();
			break;
		case R.id.arg_id_bt_report: // 报表
			// The empty-list check and the null-chart check both end in the same no-data toast.
			if (entities.size() == 0) {
				ToastUtil.showToasShort(this, "没有数据！");
				return;
			}
			Entity_HorizontalBar nameAndValue = getNameValueArrayById(this);
			if (nameAndValue == null) {
				ToastUtil.showToasShort(this, "没有数据！");
				return;
			}
			Intent report = new Report_StackedBar(nameAndValue).execute(this);
			startActivity(report);
			break;
		// Load-more click: the page index advances only when the list size differs from lastCount;
		// otherwise a toast says there is nothing more.
		case R.id.id_tv_more:
			/* 没有更多数据 */
			if (entities.size() == lastCount) {
				ToastUtil.showToasShort(this, R.string.arg_str_toast_no_more_message);
				return;
			}
			pageIndex++;
			searchReceivePay();
			break;
		// Either clear icon empties both fields and hides both icons, since onListener always
		// fills the two fields together from one chosen unit.
		case R.id.arg_id_iv_clear_first:
			codeInput.setText("");
			nameInput.setText("");
			clearFirstIcon.setVisibility(View.GONE);
			clearSecondIcon.setVisibility(View.GONE);
			break;
		case R.id.arg_id_iv_clear_second:
			codeInput.setText("");
			nameInput.setText("");
			clearFirstIcon.setVisibility(View.GONE);
			clearSecondIcon.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_payment_method);
		// initView has to run first, because setData and setResultValue use the fields and views
		// it looks up.
		initView();
		setData();
	}

	/**
	 * 监听返回的选择的目标单位或部门
	 */
	@Override
	public void onListener(Object... params) {
		super.onListener(params);
		// params[0] is the input view that opened the picker and params[1] the chosen entity; a
		// null choice shows a no-data toast and changes nothing.
		if (params != null) {
			if (params.length >= 2 && params[1] == null) {
				LongToast toast = LongToast.getInstance(Activity_selectReceivePay.this);
				toast.setText(R.string.const_no_data_error);
				toast.show();
				return;
			}
			switch (((View) params[0]).getId()) {
			case R.id.arg_id_et_code:
			case R.id.arg_id_et_name: {
				BtypeEntity entity = (BtypeEntity) params[1];
				String btypeName = entity.getBfullname(); // 获取选中的单位或部门名称
				// Appending an empty string turns the user code into text for the field.
				String btypeCode = entity.getBusercode() + "";// 获取选中的单位或部门编号
				codeInput.setText(btypeCode);
				nameInput.setText(btypeName);
				clearFirstIcon.setVisibility(View.VISIBLE);
				clearSecondIcon.setVisibility(View.VISIBLE);
			}
				break;
			}
		}
	}

	/**
	 * 
	 * @Title: searchReceivePay 
	 * @Description: 查询往来 
	 * @return void    返回类型 
	 */
	public void searchReceivePay() {
		// Both field texts go to the task as its two string arguments; the hints tell users that
		// leaving a field empty shows all.
		String code = codeInput.getText().toString();
		String sortField = nameInput.getText().toString();
		new ReceivePaySearchTask(this).execute(code, sortField);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void setData() {
		codeInput.addTouchListener(this, this);
		// Both inputs use the company search type, and onListener handles a pick from either one
		// the same way.
		codeInput.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
		nameInput.addTouchListener(this, this);
		nameInput.setSearchType(MyConst.SEARCH_TYPE.SEARCH_COMPANY);
		String[] content = this.getResources().getStringArray(R.array.arg_str_select_receive_pay_method);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, content);
		typeSpinner.setAdapter(arrayAdapter);
		typeSpinner.setOnItemSelectedListener(new ReceivePayTypeSelectedListener(this));
		// The list is bound to entities last, after the inputs and the spinner are ready.
		setResultValue();
	}

	/** 
	 * @Title: setResultValue 
	 * @Description: 为列表赋值 
	 * @return void    返回类型 
	 */
	public void setResultValue() {
		resultAdapter = new ReceivePayPartnerAdapter(this, entities);
		// The footer is added before setAdapter and then removed, so the list wraps the adapter in
		// a form that lets the footer be added again later. On older Android versions, calling
		// addFooterView after setAdapter throws.
		footerView = getLayoutInflater().inflate(R.layout.more_button, null);
		footerView.setOnClickListener(this);
		resultList.addFooterView(footerView, null, false);
		resultList.setAdapter(resultAdapter);
		resultList.removeFooterView(footerView);
	}
}
