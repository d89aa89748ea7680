/*
 * Builds and wires the views for one row of the stock-check goods list and writes user edits back
 * to the adapter's items. createView reads the table's goodsDetailConfig map and inflates one
 * labelled field per known key into container, two fields per horizontal row, then appends a
 * toggle header row. addListener attaches the delete, action, barcode-touch and toggle handlers.
 * setUnits, setBarcode and setTextValue register this panel, or a CommentWatcher, to receive
 * spinner and comment changes. Row positions travel through view tags, which index host.items.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.MySpinner;
import com.pribelix.qdhd.common.MyConst.SEARCH_TYPE;
import com.pribelix.qdhd.datainfo.entity.BakPtypeStockEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.util.ItemEventListener;
import com.pribelix.qdhd.util.NumberUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * 盘点任务（盘点核对）明细信息类
 *
 */
class CheckItemPanel implements ItemEventListener {
	final CheckGoodsAdapter host;
	LinearLayout container;
	MyEditText editBarcode;
	MyEditText editFirst;
	MyEditText editSecond;
	TextView dateView;
	EditText commentEdit;
	ImageView toggleIcon;
	MyEditText numberEdit;
	MyEditText readonlyEdit;
	Button actionButton;
	Button deleteButton;
	RelativeLayout toggleRow;
	MySpinner barcodeSpinner;
	MySpinner unitSpinner;
	TextWatcher commentWatcher;
	TextView labelView;

	CheckItemPanel(CheckGoodsAdapter ad) {
		this.host = ad;
		// container starts null and must be set to a LinearLayout before createView, which adds
		// every row to it.
		container = null;
	}

	/**
	 * Every view used here is dereferenced without a null check. toggleRow and editBarcode come
	 * from createView, and editBarcode only when the map has key 3. deleteButton and actionButton
	 * are not assigned in this class, so they must be set before this call.
	 */
	public void addListener() {
		this.deleteButton.setOnClickListener(new DeleteClickListener(this));
		this.actionButton.setOnClickListener(host.table);
		editBarcode.addTouchListener(host.activity, this.host.activity);
		editBarcode.setSearchType(SEARCH_TYPE.NUMBER);
		toggleRow.setOnClickListener(new ToggleClickListener(this)); // item click event
	}

	/**
	 * 生成盘点核对中的任务详细信息表中的每一行中的控件。
	 */
	public void createView(int t) {
		// Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT; weight 1 lets the fields in
		// one row share its width.
		LinearLayout.LayoutParams layout0 = new LinearLayout.LayoutParams(-1, -2, 1f);
		LinearLayout rowLinear = new LinearLayout(host.table);
		HashMap<Integer, Integer> map = host.table.goodsDetailConfig.getMap();
		// Fields are laid out in the HashMap's key iteration order. Each key picks both the layout
		// to inflate and the id given to the field's content view.
		for (int key : map.keySet()) {
			int value = map.get(key);
			// 保证每行有2个显示的控件
			if (rowLinear == null
					|| (NumberUtil.getChildCount_Visible(rowLinear)) % 2 == 0) {
				// A new row starts whenever NumberUtil.getChildCount_Visible returns an even count
				// for the current row. A count of 0 opens a row, 1 joins the current one, and 2
				// opens the next.
				rowLinear = new LinearLayout(host.table);
				rowLinear.setLayoutParams(layout0);
				rowLinear.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(rowLinear);
			}
			switch (key) {
			case 0: { // 0:编号
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.text_item, null);
				temp.setLayoutParams(layout0);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				label.setText(R.string.str_checkgoods_value_code);
				editFirst = (MyEditText) temp.findViewById(R.id.field_content);
				// A config value of 0 sets visibility 8 (View.GONE), which hides the field without
				// taking space; any other value keeps 0 (View.VISIBLE). Every case below uses the
				// same rule.
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				// Each content view takes its config key as its id, which is how onListener tells
				// the spinners apart.
				editFirst.setId(0);
				rowLinear.addView(temp);
				break;
			}
			case 1: { // 1:商品名称
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.text_item, null);
				temp.setLayoutParams(layout0);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				editSecond = (MyEditText) temp.findViewById(R.id.field_content);
				label.setText(R.string.str_checkgoods_value_name);
				editSecond.setId(1);
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				rowLinear.addView(temp);
				break;
			}
			case 3: { // 3:条码
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.text_item, null);
				temp.setLayoutParams(layout0);
				editBarcode = (MyEditText) temp.findViewById(R.id.field_content);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				label.setText(R.string.str_checkgoods_value_barcode);
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				editBarcode.setId(3);
				rowLinear.addView(temp);
				break;
			}
			case 4: { // 4：单位
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.check_spinner_item, null);
				temp.setLayoutParams(layout0);
				unitSpinner = (MySpinner) temp.findViewById(R.id.spinner_content);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				label.setText(R.string.str_checkgoods_value_unit);
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				unitSpinner.setId(4);
				rowLinear.addView(temp);
				break;
			}
			case 5: { // 5：日期
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.data_item, null);
				temp.setLayoutParams(layout0);
				dateView = (TextView) temp.findViewById(R.id.data_content);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				label.setText(R.string.str_checkgoods_value_date);
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				dateView.setId(5);
				// The date text cannot take focus, so it cannot be typed into; numberEdit and
				// readonlyEdit below are locked the same way.
				dateView.setFocusable(false);
				dateView.setFocusableInTouchMode(false);
				rowLinear.addView(temp);
				break;
			}
			case 6: { // 6：批注
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.package_text_item, null);
				temp.setLayoutParams(layout0);
				commentEdit = (EditText) temp.findViewById(R.id.pt_content);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				label.setText(R.string.str_checkgoods_value_comment);
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				commentEdit.setId(6);
				rowLinear.addView(temp);
				break;
			}
			case 12: { // 12：条码单位
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.check_spinner_item, null);
				temp.setWeightSum(3f);
				temp.setLayoutParams(layout0);
				barcodeSpinner = (MySpinner) temp.findViewById(R.id.spinner_content);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				label.setText(R.string.str_setting_choose_barcode_unit);
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				barcodeSpinner.setId(12);
				rowLinear.addView(temp);
				break;
			}
			case 15: { // 15：数量
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.text_item, null);
				temp.setLayoutParams(layout0);
				numberEdit = (MyEditText) temp.findViewById(R.id.field_content);
				numberEdit.setFocusable(false);
				numberEdit.setFocusableInTouchMode(false);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				label.setText(R.string.str_setting_goods_count);
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				numberEdit.setId(15);
				rowLinear.addView(temp);
				break;
			}
			case 16: { // 16:商品规格
				int index = 0;
				LinearLayout temp = (LinearLayout) host.activity.getLayoutInflater().inflate(R.layout.data_item, null);
				temp.setLayoutParams(layout0);
				readonlyEdit = (MyEditText) temp.findViewById(R.id.data_content);
				readonlyEdit.setFocusable(false);
				readonlyEdit.setFocusableInTouchMode(false);
				TextView label = (TextView) temp.findViewById(R.id.field_label);
				label.setText(R.string.str_setting_view_wellcode);
				if (value == 0) {
					index = 8;
				}
				temp.setVisibility(index);
				readonlyEdit.setId(16);
				rowLinear.addView(temp);
				break;
			}

				default:
					break;
			}
		}
		// The header row is added after all field rows. Its tag, set outside this method, is read
		// by ToggleClickListener as the key into selectionMap.
		toggleRow = (RelativeLayout) host.activity.getLayoutInflater().inflate(
				R.layout.table_item_title, null);
		toggleIcon = (ImageView) this.toggleRow.findViewById(R.id.img_titlebar_arrow);
		container.addView(toggleRow); // 控制是否显示
	}

	@Override
	public void onListener(Object... obj) {
		// The source view's id is its config key, so only the unit spinner (key 4) is handled.
		// Selections on the barcode spinner (key 12) also reach this method but fall to default.
		switch (((View) obj[0]).getId()) {
		case 4: // position 4 unit
		{
			// The spinner's tag holds the row position as text, used as an index into host.items.
			int index = Integer.parseInt(unitSpinner.getTag().toString());
			BakPtypeStockEntity PtypeStockEntity = (BakPtypeStockEntity) this.host.items
					.elementAt(index);
			// The barcode list and index are first set from obj[1], then set again from the
			// spinner's selected position, so the spinner position is what remains. The unit name,
			// id (ordid parsed as an int) and rate come from the unit at that same position.
			PtypeStockEntity.setVector_barcode(PtypeStockEntity.getVector());
			PtypeStockEntity.setBarcodeByIndex((Integer) obj[1]);
			int indexes = this.unitSpinner.getSelectItemPosition();
			Vector<PtypeUnitEntity> units = PtypeStockEntity.getVector();
			PtypeUnitEntity pue = units.elementAt(indexes);
			PtypeStockEntity.setUnit1(pue.getUnit1());
			PtypeStockEntity.setUnitId(Integer.parseInt(pue.getOrdid()));
			PtypeStockEntity.setUnitRate(pue.getURate());
			PtypeStockEntity.setVector_barcode(units);
			PtypeStockEntity.setBarcodeByIndex(indexes);
			// Notifying the table's adapter redraws the rows so the new unit shows.
			host.table.adapter.notifyDataSetChanged();
			break;
		}
			default:
				break;
		}
	}

	/**
	 * 设置条码信息。
	 *
	 * @param barcode 条码信息
	 */
	public void setBarcode(String[] barcode) {
		this.barcodeSpinner.setMyOption(barcode, this);
	}

	/**
	 * 为批注输入框设置文本监听事件。
	 */
	public void setTextValue() {
		// Each call creates a new watcher and adds it to commentEdit. commentEdit's tag must hold
		// the row position before any text changes, because the watcher parses it.
		this.commentWatcher = new CommentWatcher(this);
		this.commentEdit.addTextChangedListener(this.commentWatcher); // text edit
	}

	/**
	 * 设置单位信息。
	 *
	 * @param unit 表示单位信息的数组
	 */
	public void setUnits(String[] unit) {
		// Registers this panel as the listener, so a new unit selection arrives in onListener
		// under id 4.
		this.unitSpinner.setMyOption(unit, this);
	}

}
