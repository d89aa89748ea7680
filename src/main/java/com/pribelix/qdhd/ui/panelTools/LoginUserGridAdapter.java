/*
 * Feeds a GridView with login user rows from a private list; each row shows its 1-based position,
 * the full name passed through NumberFormatUtil.ToSBC, and the user id. A row's views are looked
 * up once, when a new view is inflated, and kept in a LoginUserViewHolder. That holder's listener
 * later reads the position and row tags set in getView to make paired cells the same height. The
 * list can be replaced, appended to at either end or cleared, and each of these notifies the grid.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.LoginUserEntity;
import com.pribelix.qdhd.util.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginUserGridAdapter extends BaseAdapter {
	private List<LoginUserEntity> users = new ArrayList<LoginUserEntity>();
	private Context context;
	GridView gridView;

	/**
	 * The entries of the given list are added to the adapter's own list, so later changes to the
	 * caller's list are not seen; null leaves the adapter empty.
	 */
	public LoginUserGridAdapter(GridView gridView, Context context,
			List<LoginUserEntity> list) {
		this.gridView = gridView;
		this.context = context;
		if (list != null) {
			this.users.clear();
			this.users.addAll(list);
		}
	}

	public void appendToList(List list) {
		if (list != null) {
			this.users.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	public void appendToTopList(List list) {
		if (list != null) {
			this.users.addAll(0, list);
			this.notifyDataSetChanged();
		}
	}

	public void clear() {
		this.users.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it show only
	 * after notifyDataSetChanged.
	 */
	public List getList() {
		return this.users;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.loginusers_grid, null);
			LoginUserViewHolder tag = new LoginUserViewHolder(this);
			tag.indexView = (TextView) convertView
					.findViewById(R.id.loginusersgrid_index);
			tag.nameView = (TextView) convertView
					.findViewById(R.id.loginusersgrid_name);
			tag.useridView = (TextView) convertView
					.findViewById(R.id.loginusersgrid_userid);

			convertView.setTag(tag);
			// The holder's views must be assigned before update, because update registers its
			// listener on useridView.
			tag.update();
		}

		LoginUserViewHolder map = (LoginUserViewHolder) convertView.getTag();
		map.indexView.setText(Integer.toString(position + 1));
		String name = NumberFormatUtil.ToSBC(users.get(position).getEfullname());
		map.nameView.setText(name);
		map.useridView.setText(users.get(position).getUserid());

		// These tags feed RowHeightPreDrawListener: the index view carries the position, and the
		// name view carries the row view whose height is compared.
		map.indexView.setTag(position);
		map.nameView.setTag(convertView);
		return convertView;
	}

	public void update(List list) {
		this.users.clear();
		this.users.addAll(list);
		notifyDataSetChanged();
	}

}
