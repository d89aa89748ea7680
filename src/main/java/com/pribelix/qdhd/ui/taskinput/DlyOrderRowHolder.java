/*
 * Builds the widgets of one order goods row from the adapter's goods detail config and sends edits
 * made in them back into adapter.entities. createView runs once, after container is set; every
 * later method assumes its widgets exist. Each widget's tag carries its row position as text, read
 * by position(), so a reused holder always writes to the row it shows now. Edits arrive at
 * onListener keyed by the sender's view id, blank numbers are refilled from the entity,
 * adapter.uiToEnity copies the widget into the entity, and the list is redrawn. Fold state lives
 * in adapter.checkStates by row position and the fold bar flips it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.ComboBox;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.android.widget.MySpinner;
import com.pribelix.qdhd.datainfo.entity.BakDlyOrderEntity;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitPriceEntity;
import com.pribelix.qdhd.util.ItemEventListener;
import com.pribelix.qdhd.util.NumberUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * One goods row of DlyOrderDetailAdapter (the order documents). Like GoodsRowView, each field
 * widget gets its goods detail config key as its view id, and the adapter's onListener and
 * uiToEnity switch on those same numbers:
 * 0 编号, 1 名称, 2 单价, 3 数量, 4 单位, 5 规格, 6 备注, 7 折扣, 8 折后单价, 10 金额, 12 条码,
 * 15 批号, 16 生产日期.
 * container gets the field rows two per line, then the row with the scan button (hiddenView) and
 * the assist quantity (hiddenView2), and last the fold bar; the adapter folds every child between
 * the first two and the last.
 */
class DlyOrderRowHolder implements ItemEventListener, View.OnClickListener {
	/**
	 * Owning adapter: source of goodsDetailConfig, entities, checkStates, listView and the
	 * activity that the actions here call.
	 */
	final DlyOrderDetailAdapter adapter;

	LinearLayout container;
	TextView rowNumberView, beforeDiscountView, labelView, styleView, assistNumView;
	Button deleteButton, copyButton;
	/**
	 * createView assigns all of these, since FIELD_KEYS puts every one of their keys into the
	 * layout even when the config lacks it.
	 */
	MyEditText codeView, nameView, qtyView, discountView, discountPriceView,
			totalView, batchNumView, produceTimeView;
	EditText commentView;
	ComboBox priceView;
	MySpinner unitView, barcodeView;
	/** 折叠图标 */
	ImageView toggleView;
	/** hiddenView: 扫码按钮; hiddenView2: 辅助数量 (the same view as assistNumView) */
	View hiddenView, hiddenView2;
	RelativeLayout foldBar;

	/**
	 * The watcher attached now, kept so it can be detached; null until setTextValue first runs.
	 */
	private TextWatcher commentWatcher;

	/** Keys every row needs, whether the config shows them or not. */
	private static final int[] FIELD_KEYS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 12, 15, 16 };

	DlyOrderRowHolder(DlyOrderDetailAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * container must be set first. The fields are placed two per horizontal row, in the key
	 * order of the goods detail config; a key with config value 0 is created but hidden.
	 */
	public void createView() {
		// Two visible cells per horizontal row.
		final int columnNum = 2;
		// Config keys come first, then any FIELD_KEYS entry the config lacks is appended; e.g. a
		// config of 0, 1, 3, 9 yields 0, 1, 3, 9, 2, 4, 5, 6, 7, 8, 10, 12, 15, 16, with 9 skipped
		// below and the appended keys hidden.
		HashMap<Integer, Integer> configs = adapter.goodsDetailConfig.getMap();
		ArrayList<Integer> keys = new ArrayList<Integer>();
		for (int key : configs.keySet()) {
			keys.add(key);
		}
		for (int key : FIELD_KEYS) {
			if (!keys.contains(key))
				keys.add(key);
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F);
		final LayoutInflater inflater = adapter.activity.getLayoutInflater();
		LinearLayout layout = null;
		for (int id : keys) {
			Integer value = configs.get(id);
			// A key with no config value or a value of 0 still gets its widget, but hidden, so the
			// other methods can always use it.
			boolean visible = value != null && value != 0;
			// Config keys outside FIELD_KEYS get no widget at all.
			if (!isField(id))
				continue;
			// A new horizontal row starts whenever NumberUtil.getChildCount_Visible reports an
			// even count for the current one.
			if (layout == null
					|| NumberUtil.getChildCount_Visible(layout) % columnNum == 0) {
				layout = new LinearLayout(adapter.activity);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(layout);
			}
			LinearLayout child;
			View field;
			// Price gets a combo box, unit and barcode get spinners, spec gets a plain text view,
			// the comment a plain EditText, and every other key a MyEditText.
			switch (id) {
			case 2:
				child = (LinearLayout) inflater.inflate(R.layout.layout_tablecell_child_combox, null);
				priceView = (ComboBox) child.findViewById(R.id.ComboBox_Info);
				field = priceView;
				break;
			case 4:
			case 12:
				child = (LinearLayout) inflater.inflate(R.layout.layout_tablecell_child_spinner, null);
				MySpinner spinner = (MySpinner) child.findViewById(R.id.Spinner_Info);
				if (id == 4)
					unitView = spinner;
				else
					barcodeView = spinner;
				field = spinner;
				break;
			case 5:
				child = (LinearLayout) inflater.inflate(R.layout.layout_tablecell_child_textview, null);
				styleView = (TextView) child.findViewById(R.id.TextView_Info);
				field = styleView;
				break;
			case 6:
				child = (LinearLayout) inflater.inflate(R.layout.layout_tablecell_child_editext, null);
				commentView = (EditText) child.findViewById(2131493650);
				field = commentView;
				break;
			default:
				child = (LinearLayout) inflater.inflate(R.layout.layout_tablecell_child_myeditext, null);
				MyEditText edit = (MyEditText) child.findViewById(R.id.EditText_Info);
				switch (id) {
				case 0:
					codeView = edit;
					break;
				case 1:
					nameView = edit;
					break;
				case 3:
					qtyView = edit;
					break;
				case 7:
					discountView = edit;
					break;
				case 8:
					discountPriceView = edit;
					break;
				case 10:
					totalView = edit;
					break;
				case 15:
					batchNumView = edit;
					break;
				case 16:
					produceTimeView = edit;
					// 默认用日期控件输入，有商品时由适配器改为查询生产日期
					edit.inputType = 4;
					edit.setFocusable(false);
					edit.setFocusableInTouchMode(false);
					break;
				}
				field = edit;
				break;
			}
			// Every cell shares the same weight-1 params, so the two cells in a row split its
			// width evenly.
			child.setLayoutParams(params);
			((TextView) child.findViewById(R.id.TextView_Title)).setText(titleOf(id));
			// GONE, not INVISIBLE, so a hidden field takes no space in its row.
			child.setVisibility(visible ? View.VISIBLE : View.GONE);
			// This id is what the adapter's onListener and uiToEnity switch on.
			field.setId(id);
			layout.addView(child);
		}

		// 扫码与辅助数量
		LinearLayout buttonRow = new LinearLayout(adapter.activity);
		buttonRow.setLayoutParams(params);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		Button scanButton = new Button(adapter.activity);
		scanButton.setId(R.id.tv_goods_scan);
		scanButton.setText("扫一扫");
		scanButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		buttonRow.addView(scanButton);
		assistNumView = new TextView(adapter.activity);
		assistNumView.setId(R.id.tv_goods_serial);
		assistNumView.setHint("辅助数量");
		assistNumView.setLayoutParams(params);
		buttonRow.addView(assistNumView);
		container.addView(buttonRow);
		hiddenView = scanButton;
		hiddenView2 = assistNumView;

		// Added last, so the fold bar always stays visible.
		foldBar = (RelativeLayout) inflater.inflate(R.layout.listview_item_forgoods, null);
		toggleView = (ImageView) foldBar.findViewById(R.id.ImageView_ItemInfo_Fold);
		container.addView(foldBar);
	}

	private static boolean isField(int id) {
		// Linear scan of the thirteen keys; this decides which keys get widgets.
		for (int key : FIELD_KEYS) {
			if (key == id)
				return true;
		}
		return false;
	}

	/**
	 * The column titles, the same strings GoodsRowView shows for the same keys.
	 */
	private static int titleOf(int id) {
		// Only FIELD_KEYS reach here, so the default case is the title for key 16.
		switch (id) {
		case 0:
			return 2131165698;
		case 1:
			return 2131165699;
		case 2:
			return 2131165707;
		case 3:
			return 2131165700;
		case 4:
			return 2131165701;
		case 5:
			return 2131165704;
		case 6:
			return 2131165709;
		case 7:
			return 2131165703;
		case 8:
			return 2131165708;
		case 10:
			return 2131165697;
		case 12:
			return 2131165775;
		case 15:
			return 2131165924;
		default:
			return 2131165925;
		}
	}

	private int position(View view) {
		// Throws if the tag is missing or not an integer string, so tags must be set before any
		// event fires.
		return Integer.parseInt(view.getTag().toString());
	}

	/**
	 * params[0] is the sending view, params[1] the new value: a spinner index for ids 4 and 12, a
	 * BatchNumEnity or text for 15 and 16, otherwise text. Blank numeric input restores the
	 * entity's current value. uiToEnity then copies the widget into the entity.
	 */
	@Override
	public void onListener(Object... params) {
		// The switch below picks the action from the sender's view id, which createView set to its
		// config key.
		View sender = (View) params[0];
		int pos;
		String str;
		BakDlyOrderEntity e;
		switch (sender.getId()) {
		case 4:
			// params[1] must be an Integer here; the cast fails for anything else.
			setSpinnerUnitsSelect((Integer) params[1]);
			break;
		case 12:
			// Uses barcodeView's own tag, not the sender's.
			pos = position(barcodeView);
			adapter.uiToEnity(this, barcodeView, pos);
			break;
		case 15:
		case 16:
			pos = position(sender);
			// Picking a batch fills both batch number and production date and copies both; plain
			// text updates only the field that sent it.
			if (params[1] instanceof BatchNumEnity) {
				BatchNumEnity bt = (BatchNumEnity) params[1];
				batchNumView.setText(bt.getBatchNum() == null ? "" : bt.getBatchNum());
				produceTimeView.setText(bt.getDatetime_produce() == null ? "" : bt.getDatetime_produce());
				adapter.uiToEnity(this, batchNumView, pos);
				adapter.uiToEnity(this, produceTimeView, pos);
			} else {
				MyEditText edit = sender.getId() == 15 ? batchNumView : produceTimeView;
				// Null text is stored as an empty string.
				edit.setText(params[1] == null ? "" : params[1].toString());
				adapter.uiToEnity(this, edit, pos);
			}
			break;
		case 2:
			pos = position(sender);
			str = params[1].toString();
			// elementAt throws if the tag position is past the end of entities.
			e = adapter.entities.elementAt(pos);
			// Blank or spaces-only input is replaced by the entity's current value, so clearing a
			// number field never stores an empty value.
			if (StringUtil.toTrim(str).equals(""))
				priceView.setText(e.getPrice() + "");
			else
				priceView.setText(str);
			adapter.uiToEnity(this, priceView, pos);
			break;
		case 3:
			pos = position(sender);
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			if (StringUtil.toTrim(str).equals(""))
				qtyView.setText(e.getQty() + "");
			else
				qtyView.setText(str);
			adapter.uiToEnity(this, qtyView, pos);
			break;
		case 7:
			pos = position(sender);
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			if (StringUtil.toTrim(str).equals(""))
				discountView.setText(e.getDiscount() + "");
			else
				discountView.setText(str);
			adapter.uiToEnity(this, discountView, pos);
			break;
		case 8:
			pos = position(sender);
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			if (StringUtil.toTrim(str).equals(""))
				discountPriceView.setText(e.getDiscountPrice() + "");
			else
				discountPriceView.setText(str);
			adapter.uiToEnity(this, discountPriceView, pos);
			break;
		case 10:
			pos = position(sender);
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			if (StringUtil.toTrim(str).equals(""))
				totalView.setText(e.getTotal() + "");
			else
				totalView.setText(str);
			adapter.uiToEnity(this, totalView, pos);
			break;
		default:
			break;
		}
		// Runs for every id, unknown ones included.
		adapter.notifyDataSetChanged();
	}

	/**
	 * A negative position only puts the entity's price back. Otherwise the price and discount
	 * come from the chosen unit's first price entry (0 and 1 when it has none).
	 */
	public void setSpinnerUnitsSelect(int position) {
		// The row comes from the unit spinner's tag, not from the argument, which is the chosen
		// unit index.
		int p = position(unitView);
		BakDlyOrderEntity e = adapter.entities.elementAt(p);
		// With a negative index the price text is refilled and nothing is copied.
		if (position < 0) {
			priceView.setText(e.getPrice() + "");
			return;
		}
		Vector<PtypeUnitEntity> units = e.getVector();
		// E.g. unit 1 whose first price entry holds price 12.5 and discount 0.9 sets both on the
		// entity; a unit with no entries sets 0 and 1; an index past the units list changes
		// neither.
		if (position < units.size()) {
			Vector<PtypeUnitPriceEntity> prices = units.elementAt(position).getPrices();
			e.setPrice(prices.size() > 0 ? prices.elementAt(0).getPrice() : 0);
			e.setDiscount(prices.size() > 0 ? prices.elementAt(0).getDiscount() : 1);
		}
		// Copies the unit widget into the entity even when the index was past the units list.
		adapter.uiToEnity(this, unitView, p);
	}

	/**
	 * Undoes setTextValue.
	 */
	public void removeAllListener() {
		// commentView is non-null whenever a watcher exists, since setTextValue attaches it there.
		if (commentWatcher != null)
			commentView.removeTextChangedListener(commentWatcher);
	}

	/**
	 * Attaches the comment watcher after the row is filled, so filling it writes nothing back.
	 */
	public void setTextValue() {
		// Detaching first keeps at most one watcher on commentView however often rows are rebound.
		removeAllListener();
		commentWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				int pos = position(commentView);
				// A tag past the end, e.g. after rows were removed, is ignored.
				if (pos < adapter.entities.size())
					adapter.uiToEnity(DlyOrderRowHolder.this, commentView, pos);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		commentView.addTextChangedListener(commentWatcher);
	}

	/**
	 * deleteButton must already be assigned; the assist quantity text gets the same click handler
	 * as the scan button.
	 */
	public void setButtonListener() {
		deleteButton.setOnClickListener(this);
		hiddenView.setOnClickListener(this);
		hiddenView2.setOnClickListener(this);
		// Set from the delete button's visibility at this call; later visibility changes take
		// effect only when this runs again.
		hiddenView.setEnabled(deleteButton.getVisibility() == View.VISIBLE);
		foldBar.setOnClickListener(this);
	}

	public void setBarcode(String[] barcodes) {
		// The holder goes along with the options; onListener's cases 12 and 4 handle these two
		// widgets' ids.
		barcodeView.setMyOption(barcodes, this);
	}

	public void setUnits(String[] units) {
		unitView.setMyOption(units, this);
	}

	/**
	 * 删除交给适配器确认；扫码和辅助数量交给页面；折叠条切换该行的折叠状态
	 */
	@Override
	public void onClick(View v) {
		// Delete goes to the adapter, scan and assist quantity to the activity, and the fold bar
		// flips that row's entry: a missing entry becomes true, true becomes false, false becomes
		// true.
		if (v == deleteButton) {
			adapter.deleteGoods(v);
		} else if (v == hiddenView || v == hiddenView2) {
			adapter.activity.onListener(v);
		} else if (v == foldBar) {
			int pos = position(rowNumberView);
			Boolean folded = adapter.checkStates.get(pos);
			adapter.checkStates.put(pos, folded == null || !folded);
			adapter.notifyDataSetChanged();
		}
	}
}
