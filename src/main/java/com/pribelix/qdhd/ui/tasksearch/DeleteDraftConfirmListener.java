/*
 * Confirm button of the draft delete dialog: it removes the draft at the stored position from the
 * database and refreshes the list.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.content.DialogInterface;
import android.content.Intent;

import com.pribelix.qdhd.dao.DlyndxDao;
import com.pribelix.qdhd.datainfo.entity.DlyndxEntity;
import com.pribelix.qdhd.ui.base.ReceiverManager;

class DeleteDraftConfirmListener implements DialogInterface.OnClickListener {

    final Activity_selectDraft owner;
    private final int position;

    DeleteDraftConfirmListener(Activity_selectDraft owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DlyndxDao dlyndxDao = new DlyndxDao(owner.myApplication);
        DlyndxEntity entity = (DlyndxEntity) owner.resultList.elementAt(position);
        // The list is searched again only when the delete succeeds. Both broadcasts are sent and
        // the dialog closes in either case, so other task screens are told to refresh regardless
        // of the outcome.
        if (dlyndxDao.deleteDlyndx(owner.myApplication, entity)) {
            owner.searchDraft();
        }
        owner.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_INPUT));
        owner.sendBroadcast(new Intent(ReceiverManager.ACTION_TASK_SEARCH));
        dialog.dismiss();
    }
}
