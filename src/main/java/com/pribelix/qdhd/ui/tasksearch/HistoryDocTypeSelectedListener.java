/*
 * Spinner listener that copies the bill type id found at the chosen position of
 * Activity_selectHistory.billTypeIds into the search condition's doc type.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.AdapterView;

class HistoryDocTypeSelectedListener implements AdapterView.OnItemSelectedListener {


    final Activity_selectHistory activity;

    HistoryDocTypeSelectedListener(Activity_selectHistory pParent){
        activity = pParent;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of billTypeIds are ignored, so the previous doc type stays in
        // place.
        if(position<Activity_selectHistory.billTypeIds.length){
            int billTypeId =Activity_selectHistory.billTypeIds[position];
            activity.searchCondition.setDocType(billTypeId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
