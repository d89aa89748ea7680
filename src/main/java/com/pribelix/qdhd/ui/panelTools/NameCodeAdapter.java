/*
 * Base adapter that keeps a private ArrayList and binds each row by position. getView inflates
 * layoutId only when no view is recycled, caches the three TextViews in a RowHolder tag, then
 * writes the row number and the getName and getCode results. clear and update replace the contents
 * and call notifyDataSetChanged so the grid redraws.
 */
package com.pribelix.qdhd.ui.panelTools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over its own list of rows showing a 1-based row number, a name and a code. The list passed in is copied, not kept.
 * Subclasses give the row layout with its three text views and say what each item shows as name and code.
 */
public abstract class NameCodeAdapter<T> extends BaseAdapter {
	private List<T> items = new ArrayList<T>();
	private Context context;
	private int layoutId, numberId, nameId, codeId;

	protected NameCodeAdapter(Context context, List<T> list, int layoutId, int numberId, int nameId, int codeId) {
		this.context = context;
		this.layoutId = layoutId;
		this.numberId = numberId;
		this.nameId = nameId;
		this.codeId = codeId;
		// A null list gives an empty adapter with a count of 0.
		if (list != null) {
			items.addAll(list);
		}
	}

	/**
	 * Text of the name column for the item.
	 */
	protected abstract String getName(T item);

	/**
	 * Text of the code column for the item.
	 */
	protected abstract String getCode(T item);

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
		// A recycled convertView's tag must be a RowHolder, which holds as long as only views
		// inflated here come back.
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
			holder = new RowHolder();
			holder.numberText = (TextView) convertView.findViewById(numberId);
			holder.nameText = (TextView) convertView.findViewById(nameId);
			holder.codeText = (TextView) convertView.findViewById(codeId);
			convertView.setTag(holder);
		} else
			holder = (RowHolder) convertView.getTag();
		// Row numbers are 1-based.
		T item = items.get(i);
		// Example: position 0 shows "1" and position 9 shows "10".
		holder.numberText.setText((i + 1) + "");
		holder.nameText.setText(getName(item));
		holder.codeText.setText(getCode(item));
		return convertView;
	}

	/**
	 * The list must be non-null here, unlike the constructor.
	 */
	public void update(List list) {
		// Clearing and refilling this adapter's own list keeps it independent of the caller's
		// list.
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class RowHolder {
		TextView numberText, nameText, codeText;
	}
}
