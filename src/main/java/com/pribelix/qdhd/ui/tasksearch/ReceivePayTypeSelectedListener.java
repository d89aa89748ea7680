/*
 * Spinner listener that sets the activity's pageSize to the chosen position for positions 0, 1 and
 * 2; picking the second item, for example, sets 1.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.AdapterView;

class ReceivePayTypeSelectedListener implements AdapterView.OnItemSelectedListener {


    final Activity_selectReceivePay activity;

    ReceivePayTypeSelectedListener(Activity_selectReceivePay pParent){
        activity = pParent;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any position above 2 leaves pageSize unchanged.
        if (position == 0) {
            activity.pageSize = 0;

        } else if (position == 1) {
            activity.pageSize = 1;
        } else if (position == 2) {
            activity.pageSize = 2;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
