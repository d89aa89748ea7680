/*
 * Binds PtypeEntity search results to rows that show code, name, unit, standard and type. Like the
 * company adapter, it keeps its own vector, filled in the constructor and replaced through
 * setViewData, which notifies the list to redraw. Views are looked up once per new row and kept in
 * a GoodsViewHolder tag for recycled rows.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeEntity;

import java.util.Vector;

// 数据绑定
class GoodsListAdapter extends BaseAdapter {
	private Vector<PtypeEntity> goodsList = new Vector<PtypeEntity>();
	final Activity_SearchGoods activity;

	public GoodsListAdapter(Activity_SearchGoods activity, Vector goods) {
		this.activity = activity;
		goodsList.removeAllElements();
		goodsList.addAll(goods);

	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		goodsList.elementAt(arg0);
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		GoodsViewHolder holder;
		// Only a null convertView is inflated; recycled rows take their holder from the tag.
		if (arg1 == null) {
			holder = new GoodsViewHolder(this);
			arg1 = activity.getLayoutInflater().inflate(
					R.layout.row_goods_list_layout, null);
			holder.codeView = (TextView) arg1
					.findViewById(2131493609);
			holder.nameView = (TextView) arg1.findViewById(2131493608);
			holder.unitView = (TextView) arg1.findViewById(R.id.row_unitname);
			holder.standardView = (TextView) arg1.findViewById(R.id.standard);
			holder.typeView = (TextView) arg1.findViewById(R.id.type);
			arg1.setTag(holder);
		} else {
			holder = (GoodsViewHolder) arg1.getTag();
		}

		PtypeEntity goods = goodsList.elementAt(arg0);
		String code = goods.getPusercode();
		String name = goods.getPfullname();
		String unit = goods.getPunitname();
		String standard = goods.getStandard();
		String type = goods.getType();
		// Only the code and name views are disabled; unit, standard and type stay enabled.
		holder.codeView.setEnabled(false);
		holder.nameView.setEnabled(false);
		holder.codeView.setText(code);
		holder.nameView.setText(name);
		holder.unitView.setText(unit);
		holder.standardView.setText(standard == null ? "" : standard);
		holder.typeView.setText(type == null ? "" : type);
		return arg1;

	}

	/**
	 * Clears and refills before notifying so getCount and getView see the new list on the next
	 * layout pass.
	 */
	public void setViewData(Vector<PtypeEntity> list) {
		goodsList.removeAllElements();
		goodsList.addAll(list);
		notifyDataSetChanged();
	}

}
