package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.DepartmentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over its own list of departments (部门). The list passed in is copied, not kept.
 */
public class DepartmentAdapter extends BaseAdapter {
	private List<DepartmentEntity> items = new ArrayList<DepartmentEntity>();
	private Context context;

	public DepartmentAdapter(Context context, List<DepartmentEntity> departments) {
		this.context = context;
		if (departments != null) {
			items.addAll(departments);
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
			convertView = View.inflate(context, R.layout.department_adpter, null);
			holder = new RowHolder();
			holder.numberText = (TextView) convertView.findViewById(R.id.department_number);
			holder.nameText = (TextView) convertView.findViewById(R.id.department_name);
			holder.codeText = (TextView) convertView.findViewById(R.id.department_code);
			convertView.setTag(holder);
		} else
			holder = (RowHolder) convertView.getTag();
		// Row numbers are 1-based.
		DepartmentEntity item = items.get(i);
		holder.numberText.setText((i + 1) + "");
		holder.nameText.setText(item.getDfullname());
		holder.codeText.setText(item.getDusercode());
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
