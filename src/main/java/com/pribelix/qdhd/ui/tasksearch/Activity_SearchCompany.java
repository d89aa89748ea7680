/*
 * Company list screen built on the paged search base. onCreate sets the layout, binds the views,
 * attaches the adapter over the shared resultList and runs the first search. Row clicks go to
 * CompanyItemClickListener, and "add" opens the new-company screen with request code 2. Any
 * RESULT_OK return re-runs the search from page 0, so edits and additions appear.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.ui.taskinput.Activity_newCompany;

/**
 * 客户清单: 按编号、名称(或拼音)查找往来单位, 每次取 5 条, "更多"取下一页; 点一行打开编辑, 也可新增.
 */
public class Activity_SearchCompany extends AbsPagedSearchActivity<BtypeEntity> {

	CompanyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_company);
		initView();
		setData();
	}

	@Override
	public void initView() {
		initSearchViews(R.id.searchcompany_back, R.id.searchcompany_add, R.id.searchcompany_search,
				R.id.searchcompany_code, R.id.searchcompany_name, R.id.searchcompany_listview);
	}

	@Override
	public void setData() {
		// The adapter wraps resultList itself, so rows appended by the search task show up without
		// passing it a new list.
		adapter = new CompanyListAdapter(this, resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CompanyItemClickListener(this));
		search();
	}

	@Override
	void startSearchTask(String code, String name) {
		// The task receives the code and the name as its first and second parameters.
		new CompanySearchTask(this).execute(code, name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchcompany_back:
			exit();
			break;
		case R.id.searchcompany_search:
			search();
			break;
		case R.id.searchcompany_add:
			startActivityForResult(new Intent(this, Activity_newCompany.class), 2);
			break;
		case R.id.more_button:
			searchMore();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 编辑(1)或新增(2)后重新查找
		if (resultCode == RESULT_OK) {
			search();
		}
	}
}
