/*
 * Builds and drives one goods row of a delivery list for DeliveryItemAdapter. createView lays out
 * one field for each key of the adapter's goodsDetailConfig map, two visible fields to a
 * horizontal line, and gives each input view its config key as id. setButtonListener,
 * setTextValue, setUnits and setBarcode then wire the click listeners, the text watcher and the
 * spinners. Edited values come back through onListener, which picks the field by the sender's id
 * and reads the row position from the sender's tag. It writes the value into that field and lets
 * adapter.uiToEnity copy it into the BakDlyEntity at that position.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitPriceEntity;
import com.pribelix.qdhd.util.ItemEventListener;
import com.pribelix.qdhd.util.NumberUtil;
import com.pribelix.qdhd.util.StringUtil;

import java.util.HashMap;
import java.util.Vector;

class GoodsRowView implements ItemEventListener {
	/**
	 * Supplies the activity, the entities vector, vchType, editable and the field config; it is
	 * fixed for the whole life of the row.
	 */
	final DeliveryItemAdapter adapter;
	/**
	 * Parent that createView adds the field lines and rootView to. The constructor leaves it null,
	 * so it must be assigned before createView runs.
	 */
	LinearLayout container;
	RelativeLayout rootView;
	ImageView extraIcon;
	/**
	 * The field views below are assigned by createView only when their key is in the config map,
	 * so any of them may stay null.
	 */
	EditText textEdit;
	TextView titleView, nameView, codeView, serialsLabel, forwardView;
	ComboBox priceEdit;
	MyEditText totalEdit, qtyEdit, numberEdit, produceDateEdit, barcodeEdit,
			discountEdit, discountPriceEdit, noteEdit, serialEdit;
	CheckBox asPresentBox;
	Button confirmButton, deleteButton;

	/**
	 * serialsIcon comes from key 9 and clearDateIcon from key 16, which is why setButtonListener
	 * checks both for null.
	 */
	ImageView serialsIcon, clearDateIcon;
	MySpinner unitSpinner, barcodeSpinner;
	/**
	 * The watcher that setTextValue adds to textEdit; removeAllListener needs this same instance
	 * to detach it.
	 */
	TextWatcher textWatcher;

	GoodsRowView(DeliveryItemAdapter adapter) {
		this.adapter = adapter;
		this.container = null;
	}

	public void createView(int position) {
		final int columnNum = 2;
		HashMap<Integer, Integer> configs = adapter.goodsDetailConfig.getMap();
		// Every line and field gets MATCH_PARENT width with weight 1, so the fields shown in one
		// horizontal line split its width equally.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0F);
		LinearLayout layout = null;
		for (int key : configs.keySet()) {
			int id = key;
			// A config value of 0 makes the field GONE and any other value shows it. Hidden fields
			// are still inflated, so the field reference is set either way.
			boolean visible = (Integer) configs.get(id) != 0;
			// A new horizontal line starts for the first key and whenever the count from
			// NumberUtil.getChildCount_Visible for the current line is a multiple of columnNum.
			// For example, a count of 2 after two fields starts a new line. Fields follow the
			// map's key iteration order.
			if (layout == null
					|| NumberUtil.getChildCount_Visible(layout) % columnNum == 0) {
				layout = new LinearLayout(adapter.activity);
				layout.setLayoutParams(params);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(layout);
			}
			final LayoutInflater layoutInflater = adapter.activity
					.getLayoutInflater();
			LinearLayout child = null;
			// Each case inflates a labelled field layout, keeps its input view in a field and sets
			// that view's id to the config key; onListener switches on those same ids to tell
			// which field sent a value.
			switch (id) {
			case 3:
				child = (LinearLayout) layoutInflater.inflate(
						2130903142, null);
				child.setLayoutParams(params);
				qtyEdit = (MyEditText) child.findViewById(R.id.EditText_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165700);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				qtyEdit.setId(id);
				layout.addView(child);
				break;

			case 0:
				child = (LinearLayout) layoutInflater.inflate(
						2130903142, null);
				child.setLayoutParams(params);
				numberEdit = (MyEditText) child.findViewById(R.id.EditText_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165698);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				numberEdit.setId(id);
				layout.addView(child);
				break;

			case 6:
				child = (LinearLayout) layoutInflater.inflate(
						2130903141, null);
				child.setLayoutParams(params);
				textEdit = (EditText) child.findViewById(2131493650);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165709);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				textEdit.setId(id);
				layout.addView(child);
				break;

			case 5:
				child = (LinearLayout) layoutInflater.inflate(
						2130903145, null);
				child.setLayoutParams(params);
				titleView = (TextView) child.findViewById(R.id.TextView_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165704);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				titleView.setId(id);
				layout.addView(child);
				break;

			case 10:
				child = (LinearLayout) layoutInflater.inflate(
						2130903142, null);
				child.setLayoutParams(params);
				totalEdit = (MyEditText) child.findViewById(R.id.EditText_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165697);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				totalEdit.setId(id);
				layout.addView(child);
				break;

			case 2:
				child = (LinearLayout) layoutInflater.inflate(
						2130903140, null);
				child.setLayoutParams(params);
				priceEdit = (ComboBox) child.findViewById(R.id.ComboBox_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165707);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				priceEdit.setId(id);
				layout.addView(child);
				break;

			case 4:
				child = (LinearLayout) layoutInflater.inflate(
						2130903144, null);
				child.setLayoutParams(params);
				unitSpinner = (MySpinner) child.findViewById(R.id.Spinner_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165701);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				unitSpinner.setId(id);
				layout.addView(child);
				break;

			case 7:
				child = (LinearLayout) layoutInflater.inflate(
						2130903142, null);
				child.setLayoutParams(params);
				discountEdit = (MyEditText) child
						.findViewById(R.id.EditText_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165703);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				discountEdit.setId(id);
				layout.addView(child);
				break;

			case 8:
				child = (LinearLayout) layoutInflater.inflate(
						2130903142, null);
				child.setLayoutParams(params);
				discountPriceEdit = (MyEditText) child
						.findViewById(R.id.EditText_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165708);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				discountPriceEdit.setId(id);
				layout.addView(child);
				break;

			case 9:

				child = (LinearLayout) layoutInflater.inflate(
						2130903143, null);
				child.setLayoutParams(params);
				serialEdit = (MyEditText) child.findViewById(R.id.EditText_Info);
				serialsLabel = ((TextView) child.findViewById(R.id.TextView_Title));
				serialsLabel.setText(2131165694);
				serialsLabel.setTextColor(0xffffffff);
				serialsLabel.setGravity(Gravity.CENTER);
				serialsLabel.setBackgroundResource(2130837896);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				serialEdit.setId(id);
				// Id 1000 lies outside the config keys, so the label can be told apart from
				// serialEdit (id 9), while onListener still routes both to serialEdit.
				serialsLabel.setId(1000);
				serialsIcon = ((ImageView) child.findViewById(R.id.ImageView_Info));
				serialsIcon
						.setBackgroundResource(2130837508);
				serialsIcon.setVisibility(View.VISIBLE);
				layout.addView(child);
				break;

			case 1:
				child = (LinearLayout) layoutInflater.inflate(
						2130903142, null);
				child.setLayoutParams(params);
				noteEdit = (MyEditText) child.findViewById(R.id.EditText_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165699);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				noteEdit.setId(id);
				layout.addView(child);
				break;

			case 12:
				child = (LinearLayout) layoutInflater.inflate(
						2130903144, null);
				child.setLayoutParams(params);
				this.barcodeSpinner = (MySpinner) child
						.findViewById(R.id.Spinner_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165775);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				barcodeSpinner.setId(id);
				layout.addView(child);
				break;

			case 13:
				child = (LinearLayout) layoutInflater.inflate(
						2130903139, null);
				child.setLayoutParams(params);
				asPresentBox = (CheckBox) child.findViewById(R.id.CheckBox_Info);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165923);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				asPresentBox.setId(id);
				layout.addView(child);
				break;

			case 15:
				child = (LinearLayout) layoutInflater.inflate(
						2130903142, null);
				child.setLayoutParams(params);
				barcodeEdit = (MyEditText) child
						.findViewById(R.id.EditText_Info);
				// Not focusable, so the barcode can't be typed in; its text is set by onListener
				// case 15.
				barcodeEdit.setFocusable(false);
				barcodeEdit.setFocusableInTouchMode(false);
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165924);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				barcodeEdit.setId(id);
				layout.addView(child);
				break;

			case 16:
				child = (LinearLayout) layoutInflater.inflate(
						2130903143, null);
				child.setLayoutParams(params);
				produceDateEdit = (MyEditText) child
						.findViewById(R.id.EditText_Info);
				// Not focusable, so the date can't be typed in; onListener case 16 fills it and
				// ClearProduceDateListener empties it.
				produceDateEdit.setFocusable(false);
				produceDateEdit.setFocusableInTouchMode(false);
				clearDateIcon = ((ImageView) child
						.findViewById(R.id.ImageView_Info));
				((TextView) child.findViewById(R.id.TextView_Title))
						.setText(2131165925);
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
				// The clear icon starts hidden; onListener case 16 and setButtonListener decide
				// when it appears.
				clearDateIcon.setVisibility(View.INVISIBLE);

				produceDateEdit.setId(id);
				produceDateEdit.inputType = 4;
				layout.addView(child);
			default:
				break;
			}
		}

		// rootView is inflated after all the fields, so it is added last to container.
		// ToggleSelectListener reads its tag as the row position.
		this.rootView = ((RelativeLayout) adapter.activity.getLayoutInflater()
				.inflate(2130903157, null));

		this.extraIcon = ((ImageView) this.rootView
				.findViewById(R.id.ImageView_ItemInfo_Fold));

		this.container.addView(this.rootView);
	}

	@Override
	public void onListener(Object... params) {
		// params[0] must be the sending View and params[1] its value: an Integer index for the
		// spinner ids 4 and 12, and otherwise an object whose toString is the new text. For the
		// text cases the sender's tag must hold the row position as an Integer.
		View sender = (View) params[0];
		BakDlyEntity e = null;
		int pos;
		switch (sender.getId()) {
		case 12:
			setSpinnerBarcodeSelect((Integer) params[1]);
			break;

		case 7:
			pos = (Integer) sender.getTag();
			String str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			// A blank or whitespace value puts back the entity's current discount. For example,
			// blank input with a discount of 0.9 shows "0.9" before uiToEnity reads the field.
			// Cases 8, 2, 3 and 10 do the same with discount price, price, qty and total.
			if (StringUtil.toTrim(str).equals("")) {
				double discount = e.getDiscount();
				discountEdit.setText(discount + "");
			} else
				discountEdit.setText(str);
			adapter.uiToEnity(this, discountEdit, pos);
			break;

		case 8:
			pos = (Integer) sender.getTag();
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			if (StringUtil.toTrim(str).equals("")) {
				double discountPrice = e.getDiscountPrice();
				discountPriceEdit.setText(discountPrice + "");
			} else
				discountPriceEdit.setText(str);
			adapter.uiToEnity(this, discountPriceEdit, pos);
			break;

		case 15:
			pos = (Integer) sender.getTag();
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			barcodeEdit.setText(str);
			adapter.uiToEnity(this, barcodeEdit, pos);
			break;

		case 2:
			pos = (Integer) sender.getTag();
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			if (StringUtil.toTrim(str).equals("")) {
				double price = e.getPrice();
				priceEdit.setText(price + "");
			} else
				priceEdit.setText(str);
			adapter.uiToEnity(this, priceEdit, pos);
			break;

		case 4:
			setSpinnerUnitsSelect((Integer) params[1]);
			break;

		case 16:
			pos = (Integer) sender.getTag();
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			produceDateEdit.setText(str);
			// After a date is set, the clear icon is shown only for vchType 2 or 7.
			if (adapter.vchType == 2
					|| adapter.vchType == 7)
				clearDateIcon.setVisibility(View.VISIBLE);
			adapter.uiToEnity(this, produceDateEdit, pos);
			break;

		case 3:
			pos = (Integer) sender.getTag();
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			if (StringUtil.toTrim(str).equals("")) {
				double qty = e.getQty();
				qtyEdit.setText(qty + "");
			} else
				qtyEdit.setText(str);
			adapter.uiToEnity(this, qtyEdit, pos);
			break;

		case 9:
		// 9 is serialEdit and 1000 the serials label, so a value from either lands in serialEdit.
		case 1000:
			pos = (Integer) sender.getTag();
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			serialEdit.setText(str);
			adapter.uiToEnity(this, serialEdit, pos);
			break;

		case 10:
			pos = (Integer) sender.getTag();
			str = params[1].toString();
			e = adapter.entities.elementAt(pos);
			if (StringUtil.toTrim(str).equals("")) {
				double total = e.getTotal();
				totalEdit.setText(total + "");
			} else
				totalEdit.setText(str);
			adapter.uiToEnity(this, totalEdit, pos);
			break;

		default:
			break;
		}
		// Runs after every case, including unknown ids, so the list redraws from the entities.
		adapter.notifyDataSetChanged();
	}

	public void removeAllListener() {
		// Detaches only the watcher stored by the latest setTextValue call, so setTextValue must
		// have run first on the same textEdit.
		textEdit.removeTextChangedListener(textWatcher);
	}

	public void setBarcode(String[] barcodes) {
		// Fills the barcode spinner and passes this row as its ItemEventListener; onListener's
		// case 12 matches the id createView gives this spinner.
		barcodeSpinner.setMyOption(barcodes, this);
	}

	/**
	 * deleteButton, confirmButton, asPresentBox, forwardView and rootView must be set before this
	 * call. serialsLabel, serialsIcon and clearDateIcon may be null and are skipped then. For
	 * vchType 2 or 7 the clear icon is GONE while the date is empty. Otherwise it is VISIBLE
	 * when editable and GONE when not.
	 */
	public void setButtonListener() {
		deleteButton.setOnClickListener(new DeleteClickListener2(this));
		if (clearDateIcon != null) {
			if (adapter.vchType == 2 || adapter.vchType == 7) {
				if (produceDateEdit.getText().length() == 0)
					clearDateIcon.setVisibility(View.GONE);
				else
					clearDateIcon
							.setVisibility((adapter.editable ? View.VISIBLE
									: View.GONE));
			}
			clearDateIcon.setOnClickListener(new ClearProduceDateListener(this));
		}
		confirmButton.setOnClickListener(new ConfirmClickListener2(this));
		asPresentBox.setOnClickListener(new AsPresentClickListener(this));
		if (serialsLabel != null)
			serialsLabel.setOnClickListener(new SerialsTextClickListener(this));
		if (serialsIcon != null)
			serialsIcon.setOnClickListener(new SerialsClickListener(this));
		forwardView.setOnClickListener(new ForwardClickListener(this));
		// A click anywhere on rootView flips this row's folded flag in the adapter.
		rootView.setOnClickListener(new ToggleSelectListener(this));
	}

	public void setSpinnerBarcodeSelect(int position) {
		// The spinner's tag must hold the row position as text that parses as an int.
		int p = Integer.parseInt(barcodeSpinner.getTag().toString());
		BakDlyEntity e = adapter.entities.elementAt(p);
		// The unit vector is copied into the barcode vector first, so the selected index picks a
		// barcode by its place in the unit list.
		e.setVector_barcode(e.getVector());
		e.setBarcodeByIndex(position);
		adapter.uiToEnity(this, barcodeSpinner, p);
	}

	public void setSpinnerUnitsSelect(int position) {
		int p = Integer.parseInt(unitSpinner.getTag().toString());
		BakDlyEntity e = adapter.entities.elementAt(p);
		// A negative position only resets priceEdit's text to the entity's price; the entity is
		// left alone and uiToEnity is skipped.
		if (position < 0)
			priceEdit.setText(e.getPrice() + "");
		else {
			Vector<PtypeUnitEntity> uentities = e.getVector();
			e.setVector_barcode(uentities);
			e.setBarcodeByIndex(position);
			Vector<PtypeUnitPriceEntity> pentities = uentities.elementAt(
					position).getPrices();
			// For vchType 6 or 7 an as-present entity gets price 0 and keeps its discount.
			// Otherwise the unit's first price entry supplies price and discount, with 0 and 1
			// when its price list is empty. For example, an empty list gives price 0 and discount
			// 1.
			if (adapter.vchType == 6 || adapter.vchType == 7) {
				if (e.getIsAsPresent())
					e.setPrice(0);
				else {
					e.setPrice(pentities.size() > 0 ? pentities.elementAt(0)
							.getPrice() : 0);
					e.setDiscount(pentities.size() > 0 ? pentities.elementAt(0)
							.getDiscount() : 1);
				}
			} else {
				e.setPrice(pentities.size() > 0 ? pentities.elementAt(0)
						.getPrice() : 0);
				e.setDiscount(pentities.size() > 0 ? pentities.elementAt(0)
						.getDiscount() : 1);
			}
			adapter.uiToEnity(this, unitSpinner, p);
		}
	}

	public void setTextValue() {
		// Each call makes a new InputTextWatcher and overwrites the stored one, so a second call
		// without removeAllListener in between leaves the earlier watcher on textEdit.
		textWatcher = new InputTextWatcher(this);
		textEdit.addTextChangedListener(textWatcher);
	}

	public void setUnits(String[] units) {
		// Fills the unit spinner and passes this row as its ItemEventListener; onListener's case 4
		// matches the id createView gives this spinner.
		unitSpinner.setMyOption(units, this);
	}
}
