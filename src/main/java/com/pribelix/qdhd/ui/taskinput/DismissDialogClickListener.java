/*
 * Click handler that closes the activity's popup window, doing nothing if no popup has been
 * created yet.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    DismissDialogClickListener(Activity_editGoods activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (activity.popupWindow != null)
            activity.popupWindow.dismiss();
    }

    final Activity_editGoods activity;
}
