/*
 * BaseAdapter over a private copy of category entities. setData replaces the copy, attaches the
 * panel to the activity's popupGrid when needed, and notifies the grid. getView reuses convertView
 * and shows only pfullname. getItem returns the entity itself, unlike NameCodeAdapter, which
 * returns the position.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.conf.MyApplication;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;
import com.pribelix.qdhd.ui.taskinput.Activity_editGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类选择面板：把一级分类显示在商品编辑页弹出窗口的分类表格中。
 * The grid's positions follow the list given to setData, so the page's item click can read the
 * same list by position.
 */
public class CategoryPanel extends BaseAdapter {
	private final MyApplication app;
	private final Activity_editGoods activity;
	private List<PtypeEntity> categories = new ArrayList<PtypeEntity>();

	public CategoryPanel(MyApplication app, Activity_editGoods activity) {
		this.app = app;
		this.activity = activity;
	}

	/**
	 * Shows the given categories; the grid gets this panel as its adapter on the first call.
	 */
	public void setData(List<PtypeEntity> list) {
		// Clearing first means a null list empties the grid rather than keeping the old entries.
		categories.clear();
		if (list != null) {
			categories.addAll(list);
		}
		// The identity check avoids calling setAdapter again on later calls; a null popupGrid
		// skips the attach while the data is still stored and notified.
		if (activity.popupGrid != null && activity.popupGrid.getAdapter() != this) {
			activity.popupGrid.setAdapter(this);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// findViewById runs on every call, since no holder is kept on the view.
			convertView = View.inflate(activity, R.layout.goods_category_grid, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.category_name);
		nameView.setText(categories.get(position).getPfullname());
		return convertView;
	}
}
