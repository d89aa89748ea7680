/*
 * Shows the stored server configuration in a list. onCreate inflates the layout and initView finds
 * the ListView. setData then wires the exit button, and setConfig attaches a ServerConfigAdapter
 * built on this activity and loads rows from SettingsStore into configRows.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.ui.base.BaseActivity;

/**
 * 服务器配置显示类
 */
public class Activity_serverConfig extends BaseActivity {

	/**
	 * 服务器配置列名
	 */
	final static String[] configKeys = { "quantityDecimal", "priceDecimal" };

	private ServerConfigAdapter adapter;
	private ListView listView;
	/**
	 * Starts as an empty array so it is never null before setConfig replaces it with the stored
	 * rows.
	 */
	String[][] configRows = {};

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			exit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_serverconfig_layout);
		initView();
		setData();
	}

	public void setConfig() {
		adapter = new ServerConfigAdapter(this);
		listView.setAdapter(adapter);

		SettingsStore settingsStore = new SettingsStore(myApplication);
		configRows = settingsStore.selectServerConfig();
	}

	@Override
	public void setData() {
		findViewById(R.id.exit).setOnClickListener(this);
		setConfig();
	}

}
