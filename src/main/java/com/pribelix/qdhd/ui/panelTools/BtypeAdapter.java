package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.BtypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over its own list of companies (往来单位). The list passed in is copied, not kept.
 */
public class BtypeAdapter extends BaseAdapter {
	private List<BtypeEntity> items = new ArrayList<BtypeEntity>();
	GridView gridView;
	private Context context;

	public BtypeAdapter(GridView gridView, Context context, List<BtypeEntity> btypes) {
		this.gridView = gridView;
		this.context = context;
		if (btypes != null) {
			items.addAll(btypes);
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

	/**
	 * Returns the position, not the entity.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.btype_adpter, null);
			holder = new RowHolder();
			holder.numberText = (TextView) convertView.findViewById(R.id.btype_number);
			holder.nameText = (TextView) convertView.findViewById(R.id.btype_name);
			holder.codeText = (TextView) convertView.findViewById(R.id.btype_code);
			convertView.setTag(holder);
		} else
			holder = (RowHolder) convertView.getTag();
		// Row numbers are 1-based.
		BtypeEntity item = items.get(i);
		holder.numberText.setText((i + 1) + "");
		holder.nameText.setText(item.getBfullname());
		holder.codeText.setText(item.getBusercode());
		return convertView;
	}

	/**
	 * The list must be non-null here, unlike the constructor.
	 */
	public void update(List list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	private static class RowHolder {
		TextView numberText, nameText, codeText;
	}
}
