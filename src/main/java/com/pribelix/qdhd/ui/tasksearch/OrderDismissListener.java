/*
 * Click handler that closes the activity's popupWindow and does nothing else.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;

class OrderDismissListener implements View.OnClickListener {


    final Activity_selectOrder activity;

    OrderDismissListener(Activity_selectOrder pParent){
        activity = pParent;
    }
    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
