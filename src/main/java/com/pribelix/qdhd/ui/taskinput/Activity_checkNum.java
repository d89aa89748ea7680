/*
 * Splits one row's quantity across a product's units and sums it back. setData reads the row
 * entity from the extras, sorts a copy of its unit list and gives UnitListAdapter the quantity
 * converted to base units. onListener stores each count typed on the number keyboard into items by
 * the tagged row index. setUnitNum and setUnitNumDescrible, used on confirm, read items alongside
 * units and divide by unitRate to return to the row's own unit.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.ui.base.BaseActivity;
import com.pribelix.qdhd.util.NumberUtil;

import java.util.Vector;

/**
 * 辅助数量：按商品的各个单位录入一行的数量。
 * Started for a result with "index" (the row), "entityType" (1 BakDlyEntity under "BakDlyEntity",
 * 2 BakDlyOrderEntity under "BakDlyOrderEntity"). The row's quantity is split into whole counts
 * per unit; on confirm the counts are summed back into the row's own unit and returned as "num"
 * (text), with "des" (the per-unit description, e.g. "2箱6个") and "position".
 */
public class Activity_checkNum extends BaseActivity {

	/** 商品行号 */
	int position;
	/** 商品的单位，与items按下标对应 */
	Vector<PtypeUnitEntity> units = new Vector<PtypeUnitEntity>();
	Vector<CheckNumItem> items = new Vector<CheckNumItem>();

	private UnitListAdapter adapter;
	private ListView listView;
	private TextView titleView;
	/** 当前行所用单位的单位率 */
	private double unitRate = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assistnum);
		initView();
		setData();
	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.assistnum_title);
		listView = (ListView) findViewById(R.id.assistnum_list);
		findViewById(R.id.assistnum_confirm).setOnClickListener(new CheckNumConfirmListener(this));
		findViewById(R.id.assistnum_cancel).setOnClickListener(new CheckNumCancelListener(this));
	}

	@Override
	public void setData() {
		position = getIntent().getIntExtra("index", 0);
		// Any value other than 2, including a missing extra, reads a BakDlyEntity.
		int entityType = getIntent().getIntExtra("entityType", 1);
		Vector<PtypeUnitEntity> vector = new Vector<PtypeUnitEntity>();
		double qty = 0;
		String name = "";
		if (entityType == 2) {
			BakDlyOrderEntity entity = (BakDlyOrderEntity) getIntent().getSerializableExtra("BakDlyOrderEntity");
			if (entity != null) {
				vector = entity.getVector();
				qty = entity.getQty();
				unitRate = entity.getUnitRate();
				name = entity.getPfullname();
			}
		} else {
			BakDlyEntity entity = (BakDlyEntity) getIntent().getSerializableExtra("BakDlyEntity");
			if (entity != null) {
				vector = entity.getVector();
				qty = entity.getQty();
				unitRate = entity.getUnitRate();
				name = entity.getPfullname();
			}
		}
		// The adapter splits from the smallest unit up; the row's own list (scanned unit first) stays as it is.
		vector = vector == null ? new Vector<PtypeUnitEntity>() : new Vector<PtypeUnitEntity>(vector);
		PtypeUnitEntity.orderByUnit(vector);
		// A zero or negative rate would divide by zero or flip signs in setUnitNum, so it falls
		// back to 1.
		if (unitRate <= 0) {
			unitRate = 1;
		}
		titleView.setText(name == null ? "" : name);
		// The row's quantity is in its own unit; the split works in base units.
		adapter = new UnitListAdapter(this, vector, qty * unitRate);
		listView.setAdapter(adapter);
	}

	/**
	 * The count typed for a unit row comes back from the number keyboard with the row's edit box
	 * (tagged with its position) and the text.
	 */
	@Override
	public void onListener(Object... params) {
		super.onListener(params);
		if (params == null || params.length < 2) {
			return;
		}
		View view = (View) params[0];
		// Only the per-unit edit boxes are handled, and their tag carries the row index.
		// NumberUtil.isValidDoubleNumber turns the text into a number, and negatives are clamped
		// to 0.
		if (view.getId() == R.id.unitNumEditText && view.getTag() != null) {
			int index = Integer.parseInt(view.getTag().toString());
			// A stale index past the end of items is ignored.
			if (index < items.size()) {
				double num = params[1] == null ? 0 : NumberUtil.isValidDoubleNumber(params[1].toString());
				items.elementAt(index).setNum(num < 0 ? 0 : num);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 汇总各单位的数量，换算为该行所用单位的数量
	 */
	public double setUnitNum() {
		double base = 0;
		// Stops at the shorter of items and units, pairing count i with rate i. Example: 2 of a
		// rate-12 unit plus 6 of a rate-1 unit give 30 base units, and with unitRate 12 the row
		// gets 2.5.
		for (int i = 0; i < items.size() && i < units.size(); i++) {
			base += items.elementAt(i).getNum() * units.elementAt(i).getURate();
		}
		return base / unitRate;
	}

	/**
	 * 各单位数量的说明，如 "2箱6个"(大单位在前，单位按单位率由小到大排列)；数量为0的单位不写
	 */
	public String setUnitNumDescrible(double num) {
		StringBuilder des = new StringBuilder();
		// Walks from the end, where sorting put the largest rate, so bigger units come first.
		// Whole counts print without a decimal (2.0 as 2), while 1.5 stays 1.5.
		for (int i = items.size() - 1; i >= 0; i--) {
			CheckNumItem item = items.elementAt(i);
			if (item.getNum() != 0) {
				double n = item.getNum();
				des.append(n == Math.floor(n) ? String.valueOf((long) n) : String.valueOf(n));
				des.append(item.getName() == null ? "" : item.getName());
			}
		}
		return des.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only finishes; no result is set here.
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void exit() {
		finish();
	}
}
