/*
 * Feeds a Vector of PrintSettingEntity into a list in which each row edits a name, a value and a
 * header or footer type. The adapter keeps its own copy of the entities in items. Row listeners
 * write edits straight back into those entities by position, and setData replaces the copy and
 * redraws.
 */
package com.pribelix.qdhd.ui.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PrintSettingEntity;

import java.util.Vector;

class PrintSettingsAdapter extends BaseAdapter {
    final ActivityPrintSettings activity;
    Vector<PrintSettingEntity> items = new Vector<PrintSettingEntity>();

    /**
     * Copies the given elements into items rather than keeping the caller's Vector. Later changes
     * to that Vector show only after setData is called.
     */
    public PrintSettingsAdapter(ActivityPrintSettings a, Vector objects) {
        activity = a;
        items.clear();
        items.addAll(objects);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        PrintSettingViewHolder viewHolder = null;
        View v = convertView;
        if (convertView == null) {
            viewHolder = new PrintSettingViewHolder(this);
            v = activity.getLayoutInflater().inflate(R.layout.listitem_printsetting, null);
            viewHolder.nameEdit = (EditText) v.findViewById(R.id.nameEdit);
            viewHolder.valueEdit = (EditText) v.findViewById(R.id.valueEdit);
            viewHolder.typeSpinner = (Spinner) v.findViewById(R.id.typeSpinner);

            v.setTag(viewHolder);
        } else {
            viewHolder = (PrintSettingViewHolder) v.getTag();
        }

        PrintSettingEntity entity = items.elementAt(position);
        // Each view is tagged with the current position because a recycled row can now show a
        // different entity. The listeners read these tags to know which item to update.
        viewHolder.nameEdit.setTag(position);
        viewHolder.valueEdit.setTag(position);
        viewHolder.typeSpinner.setTag(position);
        viewHolder.nameEdit.setText(entity.getSettingName());
        viewHolder.valueEdit.setText(entity.getSettingValue());
        viewHolder.typeSpinner.setAdapter(viewHolder.typeAdapter);
        // The listener is detached while setSelection applies the stored type, so restoring the
        // value is not written back as a user choice. It is then reattached for real selections.
        viewHolder.typeSpinner.setOnItemSelectedListener(null);
        viewHolder.typeSpinner.setSelection(entity.getSettingType());
        viewHolder.typeSpinner.setOnItemSelectedListener(viewHolder.typeListener);

        viewHolder.nameEdit.addTextChangedListener(viewHolder.nameWatcher);
        viewHolder.valueEdit.addTextChangedListener(viewHolder.valueWatcher);

        return v;
    }

    public void setData(Vector<PrintSettingEntity> objects) {
        items.clear();
        items.addAll(objects);
        notifyDataSetChanged();
    }
}
