/*
 * Writes a spinner choice back into the adapter's items. The row index comes from the spinner's
 * position tag, and the chosen entry (0 for header, 1 for footer) becomes that entity's setting
 * type. Clearing the selection changes nothing.
 */
package com.pribelix.qdhd.ui.settings;

import android.view.View;
import android.widget.AdapterView;

class SettingTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final PrintSettingViewHolder holder;

    SettingTypeSelectedListener(PrintSettingViewHolder ph) {
        holder = ph;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long arg3) {
        String pos = holder.typeSpinner.getTag().toString();
        int index = Integer.parseInt(pos);
        holder.owner.items.elementAt(index).setSettingType(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
