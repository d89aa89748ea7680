/*
 * Click handler that closes the activity's operatePopup and does nothing else.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;

class HangOrderDismissListener implements View.OnClickListener {

    final Activity_selectHangOrder activity;

    HangOrderDismissListener(Activity_selectHangOrder  pParent){
        activity = pParent;
    }

    @Override
    public void onClick(View v) {
        activity.operatePopup.dismiss();
    }
}
