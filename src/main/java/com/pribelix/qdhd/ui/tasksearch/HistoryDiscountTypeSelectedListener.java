/*
 * Maps a spinner choice to the history search's discount type by adding one to the position, so
 * position 0 sets type 1 and position 2 sets type 3; clearing the selection changes nothing.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.AdapterView;

class HistoryDiscountTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    final Activity_selectHistory activity;

    HistoryDiscountTypeSelectedListener(Activity_selectHistory pParent){
        activity = pParent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.searchCondition.setDiscountType(position+1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
