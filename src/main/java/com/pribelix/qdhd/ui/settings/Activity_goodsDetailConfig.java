/*
 * Lets the user pick which goods-detail fields are enabled with 17 check boxes, and stores the
 * choice through SettingsStore as an array of 1s and 0s. onCreate inflates the layout, initView
 * gathers the boxes into checkBoxes, and setData wires the buttons and restores saved values.
 * Saving reads the boxes back in that same order, so array index and list index must stay matched.
 */
package com.pribelix.qdhd.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.common.dialog.ToastUtil;
import com.pribelix.qdhd.dao.SettingsStore;
import com.pribelix.qdhd.datainfo.entity.GoodsDetailConfigEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;

import java.util.Vector;

public class Activity_goodsDetailConfig extends BaseActivity {

	private Vector<CheckBox> checkBoxes = new Vector<CheckBox>();

	/**
	 * Returns null after a toast when neither cb1 nor cb2 is checked, so one of those two must be
	 * on to save. Otherwise it returns one entry per box; for example, with only cb1 on the result
	 * is [1,0,...,0] of length 17.
	 */
	private int[] collectConfig() {
		int[] configs = null;
		CheckBox cb1 = (CheckBox) findViewById(R.id.cb1);
		CheckBox cb2 = (CheckBox) findViewById(R.id.cb2);
		if (cb1.isChecked() || cb2.isChecked()) {
			configs = new int[checkBoxes.size()];
			for (int i = 0, j = configs.length; i < j; i++) {
				configs[i] = (checkBoxes.elementAt(i).isChecked() ? 1 : 0);
			}
		} else
			ToastUtil.showToasShort(this, R.string.config_goodsDetail_toast);
		return configs;
	}

	@Override
	public void exit() {
		finish();
	}

	@Override
	public void initView() {
		CheckBox cb1 = (CheckBox) findViewById(R.id.cb1);
		CheckBox cb2 = (CheckBox) findViewById(R.id.cb2);
		CheckBox cb3 = (CheckBox) findViewById(R.id.cb3);
		CheckBox cb4 = (CheckBox) findViewById(R.id.cb4);
		CheckBox cb5 = (CheckBox) findViewById(R.id.cb5);
		CheckBox cb6 = (CheckBox) findViewById(R.id.cb6);
		CheckBox cb7 = (CheckBox) findViewById(R.id.cb7);
		CheckBox cb8 = (CheckBox) findViewById(R.id.cb8);
		CheckBox cb9 = (CheckBox) findViewById(R.id.cb9);
		CheckBox cb10 = (CheckBox) findViewById(R.id.cb10);
		CheckBox cb11 = (CheckBox) findViewById(R.id.cb11);
		CheckBox cb12 = (CheckBox) findViewById(R.id.cb12);
		CheckBox cb13 = (CheckBox) findViewById(R.id.cb13);
		CheckBox cb14 = (CheckBox) findViewById(R.id.cb14);
		CheckBox cb15 = (CheckBox) findViewById(R.id.cb15);
		CheckBox cb16 = (CheckBox) findViewById(R.id.cb16);
		CheckBox cb17 = (CheckBox) findViewById(R.id.cb17);
		// 根据版本类型禁用 cb9、cb17 两项
		if (myApplication.getStaticGlobalInfo().getVersion_type() == 0) {
			cb9.setChecked(false);
			cb9.setEnabled(false);
			cb17.setChecked(false);
			cb17.setEnabled(false);
		}
		// The list order differs from the numbering: cb10 sits at index 8 ahead of cb9 at 9, and
		// cb14 at 12 ahead of cb13 at 13. Stored arrays follow this order.
		checkBoxes.addElement(cb1);
		checkBoxes.addElement(cb2);
		checkBoxes.addElement(cb3);
		checkBoxes.addElement(cb4);
		checkBoxes.addElement(cb5);
		checkBoxes.addElement(cb6);
		checkBoxes.addElement(cb7);
		checkBoxes.addElement(cb8);
		checkBoxes.addElement(cb10);
		checkBoxes.addElement(cb9);
		checkBoxes.addElement(cb11);
		checkBoxes.addElement(cb12);
		checkBoxes.addElement(cb14);
		checkBoxes.addElement(cb13);
		checkBoxes.addElement(cb15);
		checkBoxes.addElement(cb16);
		checkBoxes.addElement(cb17);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			int[] configs = collectConfig();
			// A null result means validation failed and has already shown a toast. The screen
			// closes only when the store also reports a successful insert.
			if (configs != null && new SettingsStore(myApplication).insertGoodsDetailConfig(configs)) {
				ToastUtil.showToasShort(this, R.string.config_save_successToast);
				exit();
			}
			break;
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
		setContentView(R.layout.activity_config_goodsdetail);
		initView();
		setData();
	}

	/**
	 * Applies the stored array by index only when it has no more entries than there are boxes. A
	 * shorter array leaves the remaining boxes untouched, and a longer one is ignored entirely;
	 * any value other than 1 unchecks a box.
	 */
	public void setConfig() {
		SettingsStore settingsStore = new SettingsStore(myApplication);
		GoodsDetailConfigEntity entity = settingsStore.selectGoodsDetailConfig();
		int len = entity.getConfig().length;
		if (len <= checkBoxes.size()) {
			for (int i = 0; i < len; i++) {
				checkBoxes.elementAt(i).setChecked(entity.getConfig()[i] == 1 ? true : false);
			}
		}
	}

	@Override
	public void setData() {
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		setConfig();
	}

}
