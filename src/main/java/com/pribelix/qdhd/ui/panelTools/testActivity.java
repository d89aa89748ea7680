/*
 * Activity that shows the stock transfer layout, requests the SearchPanel instance for the
 * application, and attaches click listeners to the source and target stock fields. exit, initView
 * and setData are empty, so all setup happens in onCreate.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.os.Bundle;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.ui.base.BaseActivity;

public class testActivity extends BaseActivity {

	MyEditText fromEditText;
	MyEditText toEditText;
	BaseActivity activity;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_transfer);
		fromEditText = (MyEditText) findViewById(R.id.transfer_editStock);
		toEditText = (MyEditText) findViewById(R.id.transfer_editStockTo);
		activity = this;
		context = this;
		// The panel instance is requested before either listener is attached, and the returned
		// value is not kept.
		SearchPanel.getInstance((MyApplication) getApplication());
		fromEditText.setOnClickListener(new StockEditClickListener(this));
		toEditText.setOnClickListener(new StockToEditClickListener(this));
	}

	@Override
	public void exit() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void setData() {
	}

}
