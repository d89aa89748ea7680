package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.taskinput.Activity_newCompany;

import java.util.Vector;

/**
 * 客户清单: 按编号、名称(或拼音)查找往来单位, 每次取 5 条, "更多"取下一页; 点一行打开编辑, 也可新增.
 */
public class Activity_SearchCompany extends BaseActivity implements
		View.OnClickListener {

	EditText codeEdit;
	EditText nameEdit;
	ListView listView;
	View footerView;
	CompanyListAdapter adapter;

	/** 已取到的往来单位 */
	Vector<BtypeEntity> resultList = new Vector<BtypeEntity>();
	/** 符合条件的总数 */
	int lastCount = 0;
	/** 当前页, 每页 5 条 */
	int pageIndex = 0;

	private String searchCode = "";
	private String searchName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_company);
		initView();
		setData();
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		findViewById(R.id.searchcompany_back).setOnClickListener(this);
		findViewById(R.id.searchcompany_add).setOnClickListener(this);
		findViewById(R.id.searchcompany_search).setOnClickListener(this);
		codeEdit = (EditText) findViewById(R.id.searchcompany_code);
		nameEdit = (EditText) findViewById(R.id.searchcompany_name);
		listView = (ListView) findViewById(R.id.searchcompany_listview);
		footerView = getLayoutInflater().inflate(R.layout.linearylayout_more,
				null);
		((Button) footerView.findViewById(R.id.more_button))
				.setOnClickListener(this);
	}

	@Override
	public void setData() {
		adapter = new CompanyListAdapter(this, resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CompanyItemClickListener(this));
		search();
	}

	/**
	 * 按输入的条件从第一页重新查找
	 */
	void search() {
		searchCode = codeEdit.getText().toString().trim();
		searchName = nameEdit.getText().toString().trim();
		pageIndex = 0;
		resultList.removeAllElements();
		new CompanySearchTask(this).execute(searchCode, searchName);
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
			// 已取完时不再查找
			if (resultList.size() < lastCount) {
				pageIndex++;
				new CompanySearchTask(this).execute(searchCode, searchName);
			} else {
				listView.removeFooterView(footerView);
			}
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
