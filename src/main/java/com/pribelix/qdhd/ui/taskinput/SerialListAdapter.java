/*
 * Lists the serial numbers of one goods entity for DeliveryItemAdapter. The constructor copies the
 * given serials into this adapter's own vector, and getView binds each row's label and delete
 * icon. SerialDeleteClickListener then removes entries from both the entity and that copy. Delete
 * icons are visible and enabled only when the owner is editable.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.BakDlyEntity;

import java.util.Vector;

class SerialListAdapter extends BaseAdapter {

	BakDlyEntity entity;
	/**
	 * This is the adapter's own copy of the serials and is filled only in the constructor, so
	 * every deletion must update both this vector and the entity.
	 */
	Vector<String> serials = new Vector<String>();

	final DeliveryItemAdapter owner;

	public SerialListAdapter(DeliveryItemAdapter itemAdapter, Vector serialList,
			BakDlyEntity entity) {
		super();
		owner = itemAdapter;
		this.entity = entity;
		// The vector starts empty, and addAll copies references; a null serialList would throw a
		// NullPointerException.
		serials.clear();
		serials.addAll(serialList);
	}

	@Override
	public int getCount() {
		return serials.size();
	}

	@Override
	public Object getItem(int position) {
		return serials.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SerialViewHolder holder;
		if (convertView == null) {
			convertView = owner.activity.getLayoutInflater().inflate(
					2130903151, null);

			holder = new SerialViewHolder(this);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.id_serial_delete);
			holder.deleteIcon.setBackgroundResource(2130837588);
			holder.serialLabel = (TextView) convertView
					.findViewById(R.id.id_serial_value);
			// The editable state is read only when a row view is first inflated, so a recycled row
			// keeps the state it had when it was created.
			holder.deleteIcon.setEnabled(owner.editable);
			holder.deleteIcon
					.setVisibility(owner.editable ? View.VISIBLE : View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (SerialViewHolder) convertView.getTag();
		}
		// The position is re-tagged on every bind because recycled rows move between positions;
		// the delete listener reads it back.
		holder.deleteIcon.setTag(position);
		holder.serialLabel.setText(serials.elementAt(position));
		holder.deleteIcon.setOnClickListener(new SerialDeleteClickListener(
				this));

		return convertView;
	}

}
