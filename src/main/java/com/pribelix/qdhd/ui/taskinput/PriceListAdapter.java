/*
 * Adapts the price list of the activity's current unit to a ListView, one row per price showing
 * its name and amount in an editable field. Rows are recycled through a PriceViewHolder kept in
 * each view's tag. Every call reads activity.unitEntity afresh, so replacing that entity and
 * notifying the adapter is enough to refresh the list.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelix.qdhd.R;
import com.pribelix.qdhd.datainfo.entity.PtypeUnitPriceEntity;

import java.util.Vector;

class PriceListAdapter extends BaseAdapter {

    public PriceListAdapter(Activity_editGoods activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // Requires unitEntity and its price vector to be non-null whenever the list asks for its
        // size.
        return activity.unitEntity.getPrices().size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself rather than the price entity.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        PriceViewHolder holder;
        if (view == null) {
            holder = new PriceViewHolder(this);
            view = inflater.inflate(R.layout.item_editunit_priceelement, viewgroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.elementName);
            holder.priceEdit = (EditText) view.findViewById(R.id.price);
            view.setTag(holder);
        } else {
            holder = (PriceViewHolder) view.getTag();
        }

        Vector<PtypeUnitPriceEntity> prices = activity.unitEntity.getPrices();
        String priceElement = prices.elementAt(position).getPRName();
        String price = (new StringBuilder()).append(prices.elementAt(position).getPrice()).toString();
        holder.nameView.setText(priceElement);
        // Text typed into priceEdit is not written back here, and a recycled row's field is reset
        // from the entity.
        holder.priceEdit.setText(price);
        return view;
    }

    private LayoutInflater inflater;
    final Activity_editGoods activity;
}
