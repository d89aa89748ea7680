/*
 * Handles the buttons of the activity's exit dialog. The neutral button only closes the dialog,
 * the positive one calls the activity's exit, and any other button does nothing here.
 */
package com.pribelix.qdhd.ui.taskinput;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 退出窗口点击事件监听接口
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
    final Activity_datainput activiyt;

    ExitDialogListener(Activity_datainput ad) {
        this.activiyt = ad;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_NEUTRAL: {
                dialog.dismiss();
                break;
            }
            case AlertDialog.BUTTON_POSITIVE: {
                this.activiyt.exit();
                break;
            }
            default:
                break;
        }
    }
}
