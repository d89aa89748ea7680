/*
 * Confirm-button handler for deleting a hung order. It deletes the row at the position captured at
 * construction, then broadcasts ACTION_TASK_INPUT and ACTION_TASK_SEARCH so listening screens can
 * refresh.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.ui.base.ReceiverManager;

class HangOrderDeleteConfirmListener implements DialogInterface.OnClickListener {


    private final int position;

    final Activity_selectHangOrder activity;

    HangOrderDeleteConfirmListener(Activity_selectHangOrder pParent,int positions){
        activity = pParent;
        position = positions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       // The position is fixed when the listener is built, so the list must not shift while the
       // dialog is open.
       activity.deleteGoods(position);
        activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
        activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
        dialog.dismiss();
    }
}
