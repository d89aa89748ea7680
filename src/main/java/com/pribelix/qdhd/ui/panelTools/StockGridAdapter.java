/*
 * Grid adapter for StockEntity items, each cell showing a 1-based number, the full name and the
 * user code. The adapter owns its item list: the constructor copies the given list, and
 * appendToList, appendToTopList, clear and update change it and call notifyDataSetChanged. Each
 * new row's StockViewHolder attaches a RowHeightAlignListener that keeps paired cells the same
 * height.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelix.qdhd.R;

import com.pribelix.qdhd.datainfo.entity.StockEntity;

import java.util.ArrayList;
import java.util.List;

public class StockGridAdapter extends BaseAdapter {
	private List<StockEntity> items = new ArrayList<StockEntity>();
	GridView gridView;

	private Context context;

	public StockGridAdapter(GridView gridView, Context context,
			List<StockEntity> goodsInfos) {
		this.context = context;
		if (goodsInfos != null) {
			items.clear();
			items.addAll(goodsInfos);
		}
		this.gridView = gridView;
	}

	public void appendToList(List list) {
		if (list != null) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Null lists are ignored; the new items go in ahead of the existing ones, shifting every
	 * existing position.
	 */
	public void appendToTopList(List list) {
		if (list != null) {
			items.addAll(0, list);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the adapter's own list, so changes made through it are not followed by
	 * notifyDataSetChanged.
	 */
	public List getList() {
		return items;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		StockViewHolder holder;
		if (convertView == null) {
			holder = new StockViewHolder(this);
			convertView = View.inflate((Activity)context, 2130903178, null);
			holder.numberText = (TextView) convertView.findViewById(R.id.text_number);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_item_name);
			holder.codeText = (TextView) convertView.findViewById(R.id.text_item_code);
			convertView.setTag(holder);
			// The height listener is attached once, when the row is inflated; reused rows keep the
			// listener they already have.
			holder.update();
		} else
			holder = (StockViewHolder) convertView.getTag();
		holder.numberText.setText((i + 1) + "");
		holder.nameText.setText(items.get(i).getKfullname());
		holder.codeText.setText(items.get(i).getKusercode());
		// RowHeightAlignListener reads these tags, the position from codeText to find the
		// neighbouring cell and the row view from nameText to measure and resize this one; they
		// are reset on every bind because reused rows change position.
		holder.codeText.setTag(i);
		holder.nameText.setTag(convertView);
		return convertView;
	}

	/**
	 * Unlike the append methods this has no null check; it replaces every item.
	 */
	public void update(List list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}
}
