/*
 * Feeds activity.configRows to a list, one row per entry, with columns code, value and title. Each
 * row shows its title plus either the value as red text or an icon. A code that is null or listed
 * in configKeys shows the text. Any other code shows one icon for value "1" and another icon for
 * every other value. Row views are recycled through the ViewHolder kept in each view's tag.
 */
package com.pribelix.qdhd.ui.settings;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelix.qdhd.R;

/**
 * 配置项的显示item.
 */
class ServerConfigAdapter extends BaseAdapter {
	final Activity_serverConfig activity;
	private LayoutInflater inflater;

	public ServerConfigAdapter(Activity_serverConfig activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return activity.configRows.length;
	}

	/**
	 * Items are identified only by position; callers read configRows directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Linear search over configKeys; a null code always gives false.
	 */
	public boolean isInArray(String bizCode) {
		boolean flag = false;

		for (int i = 0; i < Activity_serverConfig.configKeys.length; i++) {
			if (bizCode != null
					&& bizCode.equals(Activity_serverConfig.configKeys[i])) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and looked up only for new rows; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(2130903149,
					parent, false);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.listitem_serverconfig_title);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.listitem_serverconfig_rightvalue);
			// Red text is set once at inflation and stays on recycled rows.
			holder.statusView.setTextColor(Color.RED);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.listitem_serverconfig_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Column indexes: 0 is the code, 1 is the value, 2 is the title.
		String bizCode = activity.configRows[position][0];
		String title = activity.configRows[position][2];
		String value = activity.configRows[position][1];
		if (title == null) {// invalid id
			title = "";
		}
		if (value == null) {
			value = "";
		}
		holder.titleView.setText(title);
		if (bizCode == null || isInArray(bizCode)) {// no code, or a code from
													// the key array: display
													// the value directly
			holder.iconView.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(value);
		} else {
			// For example, a code missing from configKeys with value "1" shows the first icon and
			// hides the text, while value "0" or "" shows the other icon.
			holder.iconView.setVisibility(View.VISIBLE);
			if (value != null && value.equals("1")) {
				holder.iconView
						.setBackgroundResource(2130837765);
			} else {
				holder.iconView
						.setBackgroundResource(2130837914);
			}
			holder.statusView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
