/*
 * Opens a tapped history row. If the row's bill type can be opened, a new DocumentEntity carrying
 * the row's main id and bill type is stored on the activity and OpenDocumentTask loads it; any
 * other type only shows a short toast.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pribelix.qdhd.datainfo.entity.DocumentEntity;
import com.pribelix.qdhd.datainfo.entity.ReportHistoryEntity;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final Activity_selectHistory activity;

    HistoryItemClickListener(Activity_selectHistory pParent){
        activity = pParent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ReportHistoryEntity entity= (ReportHistoryEntity) activity.historyList.get(position);
        if(ReportHistoryEntity.isCanOpen(entity.getBillTypeId())){
            activity.document=new DocumentEntity();
            activity.document.setBillMainId(entity.getBillMainId());
            // The row holds the bill type id as a string, so it is parsed here; a non-numeric
            // value throws NumberFormatException.
            activity.document.setBillTypeId(Integer.parseInt(entity.getBillTypeId()));
            new OpenDocumentTask(activity).execute();
        }
        else {
            Toast.makeText(activity,"暂时不支持打开此种类型单据!",0).show();
        }
    }
}
