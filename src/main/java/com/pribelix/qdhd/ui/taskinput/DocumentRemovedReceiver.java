/*
 * On a broadcast carrying a DocumentEntity, removes the first list entry with the same bill main
 * id from the activity's document list and then refreshes the adapter.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribelix.qdhd.datainfo.entity.DocumentEntity;

class DocumentRemovedReceiver extends BroadcastReceiver {

    final Activity_WaitForCheck activity;

    DocumentRemovedReceiver(Activity_WaitForCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DocumentEntity entity = (DocumentEntity) intent.getSerializableExtra("DocumentEntity");
        if (activity.docList != null) {
            for (int i = 0; i < activity.docList.size(); i++) {
                DocumentEntity doc = activity.docList.get(i);
                if (doc.getBillMainId().equals(entity.getBillMainId())) {
                    activity.docList.remove(doc);

                    // Stopping after the first match means at most one entry is removed and the
                    // loop never continues over the shifted list.
                    break;
                }
            }
        }
        if (activity.docAdapter != null)
            activity.docAdapter.setData(activity.docList);
    }

}
