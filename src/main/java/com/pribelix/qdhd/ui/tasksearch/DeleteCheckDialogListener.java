/*
 * Confirm-button handler of the delete dialog for one stock check. It deletes the entry at
 * position in the activity's resultList and re-runs the search only if the DAO reports success. It
 * always broadcasts the task-input and task-search actions, then dismisses the dialog.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.dao.StockCheckDao;
import com.pribelix.qdhd.datainfo.entity.StockCheckEntity;
import com.pribelix.qdhd.ui.base.ReceiverManager;

class DeleteCheckDialogListener implements DialogInterface.OnClickListener {
    final Activity_selectCheck activity;
    private final int position;

    DeleteCheckDialogListener(Activity_selectCheck activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StockCheckDao dao = new StockCheckDao(activity.myApplication);
        // position must still index the current resultList, which a newer search may have
        // replaced.
        if (dao.deleteStockCheckEntity((StockCheckEntity) activity.resultList.elementAt(position)))
            activity.searchCheck();
        activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
        activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
        dialog.dismiss();
    }

}
