/*
 * Click listener that closes the confirmPopup of ActivityOperateSettings. It keeps the activity
 * only to reach that popup.
 */
package com.pribelix.qdhd.ui.settings;

import android.view.View;

class OperateDialogCancelListener implements View.OnClickListener {
    final ActivityOperateSettings activity;
    
    OperateDialogCancelListener(ActivityOperateSettings a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        this.activity.confirmPopup.dismiss();
    }

}
