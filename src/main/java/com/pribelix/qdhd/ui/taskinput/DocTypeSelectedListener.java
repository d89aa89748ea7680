/*
 * Maps the selected spinner position to a document type from the static docTypeValues table and
 * sets that type on the activity's search entity.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.AdapterView;

class DocTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final Activity_WaitForCheck activity;

    DocTypeSelectedListener(Activity_WaitForCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of the table are ignored, which keeps the previous document type.
        if (position < Activity_WaitForCheck.docTypeValues.length) {
            int docType = Activity_WaitForCheck.docTypeValues[position];
            activity.searchEntity.setDocType(docType);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
