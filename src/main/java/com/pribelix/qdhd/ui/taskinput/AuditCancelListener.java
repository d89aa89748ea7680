/*
 * When the audit dialog is cancelled while it is showing, this marks the selected document with
 * audit result 2, stores the dialog's text as its description, dismisses the dialog and calls
 * check_Doc.
 */
package com.pribelix.qdhd.ui.taskinput;

import com.pribelix.qdhd.android.widget.dialog.CancelCallback;

class AuditCancelListener implements CancelCallback {
    final Activity_WaitForCheck activity;

    AuditCancelListener(Activity_WaitForCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        if (activity.auditDialog != null && activity.auditDialog.isShowing()) {
            activity.selectedDoc.setAuditResult(2);
            activity.selectedDoc.setAuditDes(activity.auditDialog.getContentStr());
            activity.auditDialog.dismiss();
            // 开始授权业务
            activity.check_Doc();
        }
    }

}
