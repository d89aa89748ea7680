/*
 * A long press stores the pressed document as selectedDoc and calls ShowDialog. Returning false
 * reports the long click as not consumed.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.AdapterView;

/** 弹出授权对话框 */
class DocLongClickListener implements AdapterView.OnItemLongClickListener {
    final Activity_WaitForCheck activity;

    DocLongClickListener(Activity_WaitForCheck activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedDoc = activity.docList.get(position);
        activity.ShowDialog();
        return false;
    }

}
