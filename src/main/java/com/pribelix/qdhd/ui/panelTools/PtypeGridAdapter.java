/*
 * Supplies goods rows to a GridView and keeps a vector of selection flags that must stay
 * index-aligned with the item list, one flag per item. Each method that adds, removes or replaces
 * items also adds, shifts or resets flags. changeState toggles flags freely in multi-select mode;
 * otherwise it allows one selection at a time, tracked in selectedPosition. getView shows a check
 * image only in multi-select mode, builds the stock and change lines from the stock description or
 * a fallback label, and lets serial mode replace those views with the serial number.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PtypeGridAdapter extends BaseAdapter {
	private List<PtypeEntity> items = new ArrayList<PtypeEntity>();
	private Context context;
	private boolean multiSelect;
	private Vector<Boolean> selectionStates = new Vector<Boolean>();
	private Bitmap checkedBitmap, uncheckedBitmap;
	GridView gridView;

	private boolean selectSerial;
	/**
	 * -1 means no row is held as the single selection; this index is only updated outside
	 * multi-select mode.
	 */
	private int selectedPosition = -1;

	public PtypeGridAdapter(GridView gridView, MyApplication application,
			List<PtypeEntity> list, boolean multiSelect) {
		context = application.getContext();
		if (list != null) {
			this.items.clear();
			this.items.addAll(list);
		}
		this.multiSelect = multiSelect;
		this.gridView = gridView;

		selectionStates.clear();
		initSelectionStates(items);

		// The check bitmaps are decoded only in multi-select mode, the only mode in which getView
		// shows the check image.
		if (multiSelect) {
			checkedBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.list_btn_check_buttonless_on);
			uncheckedBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.list_btn_check_buttonless_off);
		}
	}

	private Bitmap getStateBitmap(boolean state) {
		return state ? checkedBitmap : uncheckedBitmap;
	}

	private void initSelectionStates(List<PtypeEntity> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++)
				selectionStates.add(false);
		}
	}

	/**
	 * New flags are added before the items, so both lists grow at the end by the same count.
	 */
	public void appendToList(List list) {
		if (list != null) {
			initSelectionStates(list);
			this.items.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Prepending shifts existing indices, so the held selection moves by the number of new items;
	 * e.g. a selection at 2 with 3 items prepended becomes 5.
	 */
	public void appendToTopList(List list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++)
				selectionStates.add(0, false);
			if (selectedPosition != -1)
				selectedPosition += list.size();
			this.items.addAll(0, list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * In single-select mode the previous selection is cleared and then the tapped flag is toggled.
	 * Tapping the row already selected at 2 therefore sets flag 2 to false and toggles it back to
	 * true, so the row stays selected. The position must be a valid index, or elementAt throws.
	 */
	public void changeState(int position) {
		if (multiSelect) {
			boolean state = !selectionStates.elementAt(position);
			selectionStates.setElementAt(state, position);
		} else {
			if (selectedPosition != -1)
				selectionStates.setElementAt(false, selectedPosition);
			selectionStates.setElementAt(!selectionStates.elementAt(position),
					position);
			selectedPosition = position;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Flags, the held selection and the items are reset together to keep them aligned.
	 */
	public void clear() {
		this.selectionStates.clear();
		selectedPosition = -1;

		this.items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List getList() {
		return this.items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ptype_grid, null);
			PtypeViewHolder tag = new PtypeViewHolder(this);
			tag.nameView = (TextView) convertView
					.findViewById(R.id.ptypegrid_name);
			tag.codeView = (TextView) convertView
					.findViewById(R.id.ptypegrid_code);
			tag.checkView = (ImageView) convertView
					.findViewById(R.id.ptypegrid_check);
			tag.typeView = (TextView) convertView
					.findViewById(R.id.ptypegrid_type);
			tag.stockView = (TextView) convertView
					.findViewById(R.id.ptypegrid_stock);
			tag.serialView = (TextView) convertView
					.findViewById(R.id.ptypegrid_serialnum);
			tag.changeView = (TextView) convertView
					.findViewById(R.id.ptypegrid_change);
			tag.update();
			convertView.setTag(tag);
		}

		PtypeViewHolder map = (PtypeViewHolder) convertView.getTag();

		PtypeEntity pt = items.get(position);

		// In multi-select mode, rows with a positive psonnum get no check image; other rows show
		// the image for their flag.
		if (multiSelect) {
			if (pt.getPsonnum() > 0) {
				map.checkView.setVisibility(View.GONE);
			} else {
				map.checkView.setVisibility(View.VISIBLE);

				map.checkView.setImageBitmap(getStateBitmap(selectionStates
						.elementAt(position)));
			}
		} else {
			map.checkView.setVisibility(View.GONE);
		}

		map.nameView.setText(StringUtil.toTrim(items.get(position)
				.getPfullname()));
		map.codeView.setText(StringUtil.toTrim(items.get(position)
				.getPusercode()));

		map.codeView.setTag(position);
		map.nameView.setTag(convertView);
		map.serialView.setText(StringUtil.toTrim(items.get(position)
				.getSerialNum()));

		String type = items.get(position).getType();
		String punit = items.get(position).getPunitname();
		// Type and unit name are combined: if the type is empty the unit is used alone, otherwise
		// the unit is appended after a comma, e.g. "A" and "box" give "A,box".
		if (type == null || type.equals(""))
			type = punit;
		else if (punit != null && !punit.equals(""))
			type += "," + punit;

		int psonnum = items.get(position).getPsonnum();
		map.stockView.setTextColor(Color.RED);
		// Stock and change lines appear only for rows whose psonnum is zero or less; a null, empty
		// or ALLSTOCK_EMPTY stock description falls back to the alldepartment label.
		if (psonnum <= 0) {
			double stock = items.get(position).getpStockcount();
			double change = items.get(position).getQtyChangedInLocal();
			if (items.get(position).getKfullnameDes() == null
					|| items.get(position).getKfullnameDes()
							.equals("")
					|| items.get(position).getKfullnameDes()
							.equals("ALLSTOCK_EMPTY")) {
				map.stockView
						.setText(context.getText(R.string.alldepartment)
								+ ":" + stock);
				map.changeView
						.setText(context
								.getText(R.string.alldepartment)
								+ "\u53d8\u52a8:" + change);
			} else {
				map.stockView.setText(items.get(position).getKfullnameDes()
						+ ":" + stock);
				map.changeView.setText(items.get(position).getKfullnameDes()
						+ "\u53d8\u52a8:" + change);
			}

			map.stockView.setVisibility(View.VISIBLE);
			map.changeView.setVisibility(View.VISIBLE);
		} else {
			map.stockView.setVisibility(View.GONE);
			map.changeView.setVisibility(View.GONE);
		}

		map.typeView.setText(type);
		map.typeView.setTag(position);
		// Serial mode is applied last, so it overrides the visibility set above: it hides the
		// check, stock and change views and shows the serial number.
		if (selectSerial) {
			map.checkView.setVisibility(View.GONE);
			map.stockView.setVisibility(View.GONE);
			map.changeView.setVisibility(View.GONE);
			map.serialView.setVisibility(View.VISIBLE);
		} else {
			map.serialView.setVisibility(View.GONE);
		}

		return convertView;
	}

	public boolean isSelectSerial() {
		return selectSerial;
	}

	/**
	 * Does not call notifyDataSetChanged, so the flag takes effect when rows are next bound in
	 * getView.
	 */
	public void setSelectSerial(boolean selectSerial) {
		this.selectSerial = selectSerial;
	}

	/**
	 * Flags are rebuilt from the new list before the items are replaced. The list must not be
	 * null: initSelectionStates skips null, but items.addAll would throw.
	 */
	public void update(List list) {
		selectionStates.clear();
		selectedPosition = -1;
		initSelectionStates(list);

		this.items.clear();
		this.items.addAll(list);
		notifyDataSetChanged();
	}

}
