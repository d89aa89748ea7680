package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.ui.taskinput.Activity_editGoods;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 商品查询: 按编号、名称(或拼音)查找商品, 每次取 5 条, "更多"取下一页; 点一行取服务器上的商品图片后打开商品编辑,
 * 也可新增商品.
 */
public class Activity_SearchGoods extends BaseActivity implements
		View.OnClickListener {

	EditText codeEdit;
	EditText nameEdit;
	ListView listView;
	View footerView;
	GoodsListAdapter adapter;

	/** 已取到的商品 */
	Vector<PtypeEntity> resultList = new Vector<PtypeEntity>();
	/** 符合条件的总数 */
	int lastCount = 0;
	/** 当前页, 每页 5 条 */
	int pageIndex = 0;

	private String searchCode = "";
	private String searchName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_goods);
		initView();
		setData();
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		findViewById(R.id.searchgoods_back).setOnClickListener(this);
		findViewById(R.id.searchgoods_add).setOnClickListener(this);
		findViewById(R.id.searchgoods_search).setOnClickListener(this);
		codeEdit = (EditText) findViewById(R.id.searchgoods_code);
		nameEdit = (EditText) findViewById(R.id.searchgoods_name);
		listView = (ListView) findViewById(R.id.searchgoods_listview);
		footerView = getLayoutInflater().inflate(R.layout.linearylayout_more,
				null);
		((Button) footerView.findViewById(R.id.more_button))
				.setOnClickListener(this);
	}

	@Override
	public void setData() {
		adapter = new GoodsListAdapter(this, resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GoodsItemClickListener(this));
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
		new GoodsSearchTask(this).execute(searchCode, searchName);
	}

	/**
	 * 服务器给出的图片地址去掉服务根地址(或协议与主机)和开头的 "~", "./", "/" 等, 成为相对服务根目录的路径;
	 * 商品编辑界面再在前面加上服务根地址.
	 */
	public String clipURL(String url) {
		if (url == null)
			return "";
		String path = url.trim().replace('\\', '/');
		String root = myApplication.getStaticGlobalInfo().getWsAddressRoot();
		if (root != null && root.length() > 0 && path.startsWith(root)) {
			path = path.substring(root.length());
		} else if (path.startsWith("http://") || path.startsWith("https://")) {
			int index = path.indexOf('/', path.indexOf("//") + 2);
			path = index < 0 ? "" : path.substring(index);
		}
		while (path.startsWith("~") || path.startsWith(".")
				|| path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchgoods_back:
			exit();
			break;
		case R.id.searchgoods_search:
			search();
			break;
		case R.id.searchgoods_add:
			Intent intent = new Intent(this, Activity_editGoods.class);
			intent.putExtra("img_array", new ArrayList<Object>());
			startActivityForResult(intent, 2);
			break;
		case R.id.more_button:
			// 已取完时不再查找
			if (resultList.size() < lastCount) {
				pageIndex++;
				new GoodsSearchTask(this).execute(searchCode, searchName);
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
		// GoodsImageLoadTask 打开编辑时隐藏了列表
		listView.setVisibility(View.VISIBLE);
		if (resultCode == RESULT_OK) {
			search();
		}
	}
}
