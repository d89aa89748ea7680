package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.EmployeeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over its own list of employees (经手人); the code column shows the employee code. The list passed in is copied, not kept.
 */
public class EmployeeAdapter extends BaseAdapter {
	private List<EmployeeEntity> items = new ArrayList<EmployeeEntity>();
	GridView gridView;
	private Context context;

	public EmployeeAdapter(GridView gridView, Context context, List<EmployeeEntity> employees) {
		this.gridView = gridView;
		this.context = context;
		if (employees != null) {
			items.addAll(employees);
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
			convertView = View.inflate(context, R.layout.employee_adpter, null);
			holder = new RowHolder();
			holder.numberText = (TextView) convertView.findViewById(R.id.employee_number);
			holder.nameText = (TextView) convertView.findViewById(R.id.employee_name);
			holder.codeText = (TextView) convertView.findViewById(R.id.employee_code);
			convertView.setTag(holder);
		} else
			holder = (RowHolder) convertView.getTag();
		// Row numbers are 1-based.
		EmployeeEntity item = items.get(i);
		holder.numberText.setText((i + 1) + "");
		holder.nameText.setText(item.getEfullname());
		holder.codeText.setText(item.getEusercode());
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
