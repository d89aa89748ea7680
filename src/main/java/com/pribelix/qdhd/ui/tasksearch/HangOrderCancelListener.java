/*
 * Click handler that closes the activity's operatePopup and leaves the list and its data
 * unchanged.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;

class HangOrderCancelListener implements View.OnClickListener {


    final Activity_selectHangOrder activity;

    HangOrderCancelListener(Activity_selectHangOrder pParent){
        activity = pParent;
    }
    @Override
    public void onClick(View v) {
        activity.operatePopup.dismiss();
    }
}
