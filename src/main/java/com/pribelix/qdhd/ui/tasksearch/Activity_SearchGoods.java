/*
 * Goods lookup screen on the paged search base, following the same flow as the company list. It
 * searches on create, fetches further pages with "more", and searches afresh after any RESULT_OK
 * return. "Add" opens the goods editor with an empty img_array list and request code 2. clipURL
 * turns a server image address into a path relative to the service root.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.ui.taskinput.Activity_editGoods;

import java.util.ArrayList;

/**
 * 商品查询: 按编号、名称(或拼音)查找商品, 每次取 5 条, "更多"取下一页; 点一行取服务器上的商品图片后打开商品编辑,
 * 也可新增商品.
 */
public class Activity_SearchGoods extends AbsPagedSearchActivity<PtypeEntity> {

	GoodsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_goods);
		initView();
		setData();
	}

	@Override
	public void initView() {
		initSearchViews(R.id.searchgoods_back, R.id.searchgoods_add, R.id.searchgoods_search,
				R.id.searchgoods_code, R.id.searchgoods_name, R.id.searchgoods_listview);
	}

	@Override
	public void setData() {
		adapter = new GoodsListAdapter(this, resultList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GoodsItemClickListener(this));
		search();
	}

	@Override
	void startSearchTask(String code, String name) {
		new GoodsSearchTask(this).execute(code, name);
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
		// A matching root takes priority over the scheme check, so any path part inside the root
		// is removed with it.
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
			// The editor receives an image list with no entries.
			intent.putExtra("img_array", new ArrayList<Object>());
			startActivityForResult(intent, 2);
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
		// GoodsImageLoadTask 打开编辑时隐藏了列表
		listView.setVisibility(View.VISIBLE);
		if (resultCode == RESULT_OK) {
			search();
		}
	}
}
