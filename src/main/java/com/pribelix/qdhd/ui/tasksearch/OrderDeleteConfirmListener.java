/*
 * Confirm-button handler that deletes the order at the stored position through DlyNdxOrderDao and
 * reruns searchOrder only when the delete reports success. Both refresh broadcasts are sent and
 * the dialog is closed either way.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.dao.DlyNdxOrderDao;
import com.pribelix.qdhd.datainfo.entity.DlyNdxOrderEntity;
import com.pribelix.qdhd.ui.base.ReceiverManager;

class OrderDeleteConfirmListener implements DialogInterface.OnClickListener {


    private final int position;

    final Activity_selectOrder activity;

    OrderDeleteConfirmListener(Activity_selectOrder pParent,int positions){
        activity = pParent;
        position = positions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DlyNdxOrderDao dlyndxDao = new DlyNdxOrderDao(activity.myApplication);
        // position indexes orderList as it stood when this listener was built.
        if (dlyndxDao.deleteDlyndxOrder((DlyNdxOrderEntity) activity.orderList.elementAt(position))) {
            activity.searchOrder();
        }
        activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
        activity.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
        dialog.dismiss();
    }
}
