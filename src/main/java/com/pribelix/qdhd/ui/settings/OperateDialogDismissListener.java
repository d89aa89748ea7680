/*
 * Click listener that dismisses the confirmPopup of ActivityOperateSettings, acting the same as
 * OperateDialogCancelListener.
 */
package com.pribelix.qdhd.ui.settings;

import android.view.View;

class OperateDialogDismissListener implements View.OnClickListener {
    final ActivityOperateSettings activity;
    
    OperateDialogDismissListener(ActivityOperateSettings a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.confirmPopup.dismiss();
    }
}
