/*
 * Shared base for paged lookup screens. initSearchViews binds the buttons, inputs and list and
 * builds the "more" footer. search() saves the trimmed criteria and restarts at page 0, and
 * searchMore() asks for the next page with the saved criteria. Subclasses implement
 * startSearchTask, whose task appends rows to resultList and sets lastCount to the total number of
 * matches. initSearchViews must run before search, because search reads the edits.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.util.Vector;

/**
 * 分页查找页(客户清单、商品查询)的共同部分: 按编号、名称(或拼音)查找, 每次取 5 条, "更多"取下一页.
 * 子类给出各自的界面、列表适配器和查找任务.
 */
public abstract class AbsPagedSearchActivity<T> extends BaseActivity implements
		View.OnClickListener {

	EditText codeEdit;
	EditText nameEdit;
	ListView listView;
	View footerView;

	/** 已取到的行 */
	Vector<T> resultList = new Vector<T>();
	/** 符合条件的总数 */
	int lastCount = 0;
	/** 当前页, 每页 5 条 */
	int pageIndex = 0;

	/**
	 * These are the criteria of the last search, so "more" pages follow them even if the inputs
	 * were edited since.
	 */
	private String searchCode = "";
	private String searchName = "";

	@Override
	public void exit() {
		finish();
	}

	/**
	 * 返回、新增、查找按钮与编号、名称输入框、列表, 以及列表底部的"更多"按钮
	 */
	void initSearchViews(int backId, int addId, int searchId, int codeId,
			int nameId, int listViewId) {
		findViewById(backId).setOnClickListener(this);
		findViewById(addId).setOnClickListener(this);
		findViewById(searchId).setOnClickListener(this);
		codeEdit = (EditText) findViewById(codeId);
		nameEdit = (EditText) findViewById(nameId);
		listView = (ListView) findViewById(listViewId);
		// The footer is inflated and wired here but never added to the list by this class;
		// searchMore only removes it.
		footerView = getLayoutInflater().inflate(R.layout.linearylayout_more,
				null);
		((Button) footerView.findViewById(R.id.more_button))
				.setOnClickListener(this);
	}

	/**
	 * 按输入的条件从第一页重新查找
	 */
	void search() {
		searchCode = codeEdit.getText().toString().trim();
		searchName = nameEdit.getText().toString().trim();
		pageIndex = 0;
		// Clearing before the task starts makes page 0 replace the old rows instead of appending
		// to them.
		resultList.removeAllElements();
		startSearchTask(searchCode, searchName);
	}

	/**
	 * "更多": 按上次的条件取下一页
	 */
	void searchMore() {
		// 已取完时不再查找
		if (resultList.size() < lastCount) {
			pageIndex++;
			startSearchTask(searchCode, searchName);
		} else {
			// Once every match is loaded, e.g. 12 of 12, "more" removes the footer instead of
			// querying again.
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * 起一个查找任务, 取第 pageIndex 页放进 resultList
	 */
	abstract void startSearchTask(String code, String name);
}
