/*
 * A TextWatcher bound to one row's view holder. After each edit it reads the row index stored in
 * the value field's tag and copies the whole text into that row's print setting value in the
 * owner's items. Only afterTextChanged does any work.
 */
package com.pribelix.qdhd.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes the typed value into the print setting of the row the value field shows.
 */
class PrintSettingValueWatcher implements TextWatcher {
    final PrintSettingViewHolder holder;

    PrintSettingValueWatcher(PrintSettingViewHolder ph) {
        holder = ph;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The field's tag holds the row position set in getView.
        Object pos = holder.valueEdit.getTag();
        // An untagged field is skipped.
        if (pos == null) {
            return;
        }
        int index = Integer.parseInt(pos.toString());
        // A stale tag past the end of the list is ignored instead of throwing.
        if (index < holder.owner.items.size()) {
            holder.owner.items.elementAt(index).setSettingValue(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
