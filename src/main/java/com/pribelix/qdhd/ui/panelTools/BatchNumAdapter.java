package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.BatchNumEnity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over its own list of batch numbers with their produce dates and stock quantity. The list passed in is copied, not kept.
 */
public class BatchNumAdapter extends BaseAdapter {
	private List<BatchNumEnity> items = new ArrayList<BatchNumEnity>();
	GridView gridView;
	private Context context;

	public BatchNumAdapter(GridView gridView, MyApplication app, List<BatchNumEnity> batchNums) {
		this.gridView = gridView;
		this.context = gridView.getContext();
		if (batchNums != null) {
			items.addAll(batchNums);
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
			convertView = View.inflate(context, R.layout.batchnum_adpter, null);
			holder = new RowHolder();
			holder.numberText = (TextView) convertView.findViewById(R.id.batchnum_number);
			holder.nameText = (TextView) convertView.findViewById(R.id.batchnum_name);
			holder.codeText = (TextView) convertView.findViewById(R.id.batchnum_code);
			convertView.setTag(holder);
		} else
			holder = (RowHolder) convertView.getTag();
		// Row numbers are 1-based.
		BatchNumEnity item = items.get(i);
		holder.numberText.setText((i + 1) + "");
		holder.nameText.setText(item.getBatchNum() + "  " + (item.getDatetime_produce() == null ? "" : item.getDatetime_produce()));
		holder.codeText.setText("数量: " + item.getQty());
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
