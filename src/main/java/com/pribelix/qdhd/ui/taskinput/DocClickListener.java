/*
 * Tapping a row in the document list makes that document the activity's selectedDoc and starts a
 * DocDetailTask for it.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;
import android.widget.AdapterView;

// 获取单据明细列表
class DocClickListener implements AdapterView.OnItemClickListener {
    final Activity_WaitForCheck activity;

    DocClickListener(Activity_WaitForCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.selectedDoc = activity.docList.get(position);
        new DocDetailTask(activity).execute();
    }

}
