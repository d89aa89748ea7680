/*
 * Caches one price row's name label and price field so PriceListAdapter can skip findViewById on
 * recycled rows.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.widget.EditText;
import android.widget.TextView;

class PriceViewHolder {

    PriceViewHolder(PriceListAdapter adapter) {
        this.adapter = adapter;
    }

    TextView nameView;
    EditText priceEdit;
    final PriceListAdapter adapter;
}
