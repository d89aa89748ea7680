/*
 * Click handler that closes the activity's popupWindow and leaves the order list unchanged.
 */
package com.pribelix.qdhd.ui.tasksearch;

import android.view.View;

class OrderCancelListener implements View.OnClickListener {


    final Activity_selectOrder activity;

    OrderCancelListener(Activity_selectOrder pParent ){
        activity = pParent;
    }
    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
