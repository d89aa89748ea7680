/*
 * Adapter for the quantity screen that splits a total quantity across a product's units. setData
 * copies the units into the activity's units vector and rebuilds its items vector, one
 * CheckNumItem per unit holding the unit name, a whole count and the rate as description text.
 * getView binds those items into rows whose number field is a MyEditText tagged with its position
 * and wired to the activity's touch handling. The activity's vectors are the data source, so
 * getCount and getItem read them directly.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.android.widget.MyEditText;
import com.pribelix.qdhd.common.MyConst;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitEntity;

import java.util.Vector;

class UnitListAdapter extends BaseAdapter {
    final Activity_checkNum checkNumActivity;     //定义外部类
    public UnitListAdapter(Activity_checkNum checkNumActivity,
                           Vector vector, double num) {
        this.checkNumActivity = checkNumActivity;

        setData(vector, num);
    }

    @Override
    public int getCount() {
        return checkNumActivity.items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return checkNumActivity.items.elementAt(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        UnitViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so the row has no layout params from the list.
            view = checkNumActivity.getLayoutInflater().inflate(R.layout.listview_item_unit, null);

            holder = new UnitViewHolder(this);
            holder.nameView = (TextView) view
                    .findViewById(R.id.unitNameTextView);
            holder.numEdit = (MyEditText) view
                    .findViewById(R.id.unitNumEditText);
            holder.describeView = (TextView) view
                    .findViewById(R.id.unitDescribeTextView);


            view.setTag(holder);
        } else {
            holder = (UnitViewHolder) view.getTag();
        }

        CheckNumItem item = (CheckNumItem) checkNumActivity.items.elementAt(position); // 每项的数据源
        holder.nameView.setText(item.getName());

        // The position tag lets the activity's touch handling find which unit row was edited.
        holder.numEdit.setTag(position);
        holder.numEdit.setText(item.getNum() + "");
        holder.numEdit.addTouchListener(checkNumActivity, checkNumActivity);
        holder.numEdit.setSearchType(MyConst.SEARCH_TYPE.NUMBER);

        holder.describeView.setText(item.getDescribe());
        return view;
    }

    public void setData(Vector<PtypeUnitEntity> vector, double num) {
        // Both vectors are emptied before units is refilled, so a repeated call does not stack
        // entries.
        checkNumActivity.units.removeAllElements();
        checkNumActivity.items.removeAllElements();
        checkNumActivity.units.addAll(vector);


        Vector<CheckNumItem> tempItems = new Vector<CheckNumItem>();

        double tempNum = 0;

        // Walks the units from last to first and gives each as many whole units as fit into what
        // is left. For example, with rates 1 and 12 and num 30, the last unit gets 2 (24 used) and
        // the first gets 6.
        for (int i = checkNumActivity.units.size() - 1; i >= 0; i--) {
            PtypeUnitEntity unit = vector.elementAt(i);
            // unit and unit1 are the same element.
            PtypeUnitEntity unit1 = vector.elementAt(i);

            CheckNumItem item = new CheckNumItem(checkNumActivity);
            item.setName(unit.getUnit1());
            // The cast truncates toward zero, so 2.5 becomes 2.
            item.setNum((int) ((num - tempNum) / unit1
                    .getURate()));
            // Only whole units count toward tempNum; a remainder smaller than the first unit's
            // rate goes into no item, e.g. 5 with a single rate of 2 gives count 2 with 1 left
            // over.
            tempNum += (int) (item.getNum())
                    * unit1.getURate();
            item.setDescribe(unit1.getURate() + "");

            tempItems.addElement(item);
        }

        // items is replaced by a new Vector rather than refilled, so any holder of the old
        // reference keeps the emptied vector.
        checkNumActivity.items = new Vector<CheckNumItem>();


        // Reverses the list back so items follow the order of the units vector.
        for (int i = tempItems.size() - 1; i >= 0; i--) {
            checkNumActivity.items.addElement(tempItems.elementAt(i));
        }
    }
}
